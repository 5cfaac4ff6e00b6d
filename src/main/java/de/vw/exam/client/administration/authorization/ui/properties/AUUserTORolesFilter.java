package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * The <tt>AUUserTORolesFilter</tt> class implements the filter for the displaying of the roles properties tab for a User object.
 */
public class AUUserTORolesFilter extends AUUserTOFilter {

    @Override
    public boolean select(Object toTest) {
        // Any one of these role-editing rights, including self-assigning the support role, shows
        // the roles tab; the user-type check still applies afterwards.
        if (FunctionalRightHelper.hasFunctionalRightOr(FunctionalRight.EDIT_ROLES, FunctionalRight.EDIT_ROLE_ADMIN,
                FunctionalRight.EDIT_ROLE_EMERGENCY, FunctionalRight.EDIT_ROLE_MODEL, FunctionalRight.EDIT_ROLE_OPERATE,
                FunctionalRight.EDIT_ROLE_SUPPORT, FunctionalRight.SELF_ASSIGN_ROLE_SUPPORT)) {
            return super.select(toTest);
        }
        return false;
    }

}
