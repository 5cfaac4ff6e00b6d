/*
 * Accepts an id only when it contains no underscore or hyphen and its kind is not
 * TEST_COMPOSITION, so "a_b" fails.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class AssignedRightsFilter extends RightsFilter {

    @Override
    public boolean isIdValid(String id, ElementKind elementKind) {
        if (!id.contains("_") && !id.contains("-")
                && (elementKind != ElementKind.TEST_COMPOSITION)) {
            return true;
        }
        return false;
    }

}
