/*
 * Stateless factory with one shared instance, FACTORY. Each method returns a new, empty transfer
 * object of the named kind, so two calls never share an object.
 */
package de.vw.exam.shared.ws1.authorization;

/** Factory of the authorization transfer objects. */
public class AuthorizationMeta {

    public static final AuthorizationMeta FACTORY = new AuthorizationMeta();

    public AUSearchQueryTO createAUSearchQueryTO() {
        return new AUSearchQueryTO();
    }

    public AUAssignedRightTO createAUAssignedRightTO() {
        return new AUAssignedRightTO();
    }

    public CreateAUUserCircleTO createCreateAUUserCircleTO() {
        return new CreateAUUserCircleTO();
    }

    public CreateAUUserGroupTO createCreateAUUserGroupTO() {
        return new CreateAUUserGroupTO();
    }

    public CreateAUUserTO createCreateAUUserTO() {
        return new CreateAUUserTO();
    }
}
