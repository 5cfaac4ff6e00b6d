/*
 * Publishes the current user's functional rights to the workbench's expression evaluation under
 * the single source name FUNCTIONAL_RIGHTS. It also answers single right checks for callers of
 * IFunctionalRightsService. Both paths go through FunctionalRightHelper, and the set of names is
 * rebuilt on every getCurrentState call.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.functionalrights.IFunctionalRightsService;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * Provides the variable {@value #FUNCTIONAL_RIGHTS}: the names of the current user's functional rights
 * (a Set of String, for expressions such as iterate/equals).
 */
public class FunctionalRightsSourceProvider extends AbstractSourceProvider implements IFunctionalRightsService {

    public static final String FUNCTIONAL_RIGHTS = "de.vw.exam.client.application.core.functionalRights";

    @Override
    public boolean hasFunctionalRight(FunctionalRight right) {
        return FunctionalRightHelper.hasFunctionalRight(right);
    }

    @Override
    public Map<String, Object> getCurrentState() {
        return Map.of(FUNCTIONAL_RIGHTS, rightNames());
    }

    @Override
    public String[] getProvidedSourceNames() {
        return new String[] { FUNCTIONAL_RIGHTS };
    }

    private static Set<String> rightNames() {
        // A TreeSet gives the names sorted with duplicates dropped; the set is empty when the
        // helper returns no rights.
        Set<String> names = new TreeSet<>();
        FunctionalRightHelper.getFunctionalRights().forEach(r -> names.add(r.name()));
        return names;
    }

    @Override
    public void dispose() {
    }
}
