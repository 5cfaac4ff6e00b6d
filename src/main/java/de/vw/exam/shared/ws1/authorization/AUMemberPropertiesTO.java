/*
 * Reuses AUCrowdCTO unchanged; its member list and writable flag carry the managers.
 */
package de.vw.exam.shared.ws1.authorization;

/** The managers of a user circle. */
public class AUMemberPropertiesTO extends AUCrowdCTO {

    private static final long serialVersionUID = 1L;
}
