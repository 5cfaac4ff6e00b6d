package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.viewers.IFilter;

/**
 * Accepts admin objects (AdminObjectTO) and model domains (ModelDomainTO), but
 * only if the user has the FunctionalRight: properties:general
 *
 */
@SuppressWarnings("javadoc")
public class GeneralPropertiesFilter implements IFilter {

    @Override
    public boolean select(Object toTest) {
        // The functional right is checked first, so no object is accepted without it, whatever its
        // type.
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_GENERAL))
            return false;
        if (!(toTest instanceof AdminObjectTO) && !(toTest instanceof ModelDomainTO))
            return false;
        return true;
    }

}
