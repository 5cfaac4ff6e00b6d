/*
 * Decides whether the general properties tab appears: it accepts only AdminObjectTO instances, and
 * only while the current user holds the PROPERTIES_GENERAL functional right.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.viewers.IFilter;

public class AUObjectFilter implements IFilter {

    @Override
    public boolean select(Object toTest) {
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_GENERAL)) {
            return false;
        }
        if (toTest instanceof AdminObjectTO) {
            return true;
        }
        return false;
    }

}
