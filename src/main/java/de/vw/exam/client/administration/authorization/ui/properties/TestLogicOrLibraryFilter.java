/*
 * Property filter that admits ModelDomainTO elements of kind LIBRARY or TEST_LOGIC, but only for
 * users holding at least one of the CREATE_DOMAIN_LIB and CREATE_DOMAIN_MODEL rights.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * Returns true if the toTest element is a TestLogic or Library
 */
@SuppressWarnings("javadoc")
public class TestLogicOrLibraryFilter extends BasePropertyFilterTyped<ModelDomainTO> {

    public TestLogicOrLibraryFilter() {
        // The base class is configured for TEST_LOGIC, but select is overridden and checks both
        // kinds itself through the static helper.
        super(ModelDomainTO.class, ElementKind.TEST_LOGIC);
    }

    @Override
    public boolean select(Object toTest) {
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.CREATE_DOMAIN_LIB)
            && !FunctionalRightHelper.hasFunctionalRight(FunctionalRight.CREATE_DOMAIN_MODEL))
            return false;
        if (!BasePropertyFilterTyped.select(toTest, ModelDomainTO.class, ElementKind.LIBRARY)
            && !BasePropertyFilterTyped.select(toTest, ModelDomainTO.class, ElementKind.TEST_LOGIC))
            return false;
        return true;
    }
}
