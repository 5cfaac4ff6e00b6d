/*
 * Narrows AssignedRightsFilter: an id passes only if the base rules accept it and its element kind
 * is not TEST_SUITE.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class AssignedRightsCfgPerspFilter extends AssignedRightsFilter {

    @Override
    public boolean isIdValid(String id, ElementKind elementKind) {
        if ((elementKind != ElementKind.TEST_SUITE) && super.isIdValid(id, elementKind)) {
            return true;
        }
        return false;
    }

}
