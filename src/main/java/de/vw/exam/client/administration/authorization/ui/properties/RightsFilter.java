/*
 * Decides whether a rights property tab applies to a selected object, and first requires the
 * PROPERTIES_OTHER functional right. Open projects pass directly. Other objects are turned into a
 * ModelElementTO, directly or through an adapter, and must be visible with a non-null id before
 * the subclass's isIdValid has the final say.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

public abstract class RightsFilter implements IFilter {

    @Override
    public boolean select(Object toTest) {
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER))
            return false;
        if (toTest instanceof IProject) {
            IProject project = (IProject)toTest;
            if (project.isOpen())
                return true;
            return false;
        }
        ModelElementTO element = null;
        if (toTest instanceof ModelElementTO) {
            element = (ModelElementTO)toTest;
        } else {
            // Objects that are not model elements are adapted; with no adapter, or an adapter that
            // gives null, the object is rejected.
            IElementTOAdapter adapter = (IElementTOAdapter)ExamAdapterManager.getAdapter(toTest, IElementTOAdapter.class);
            if (adapter != null)
                element = adapter.adapt(toTest);
        }
        if (element != null
            && element.isVisible() && !IdUtil.isNull(element.getId())) {
            if (!isIdValid(element.getId(), element.getType()))
                return false;
            return true;
        }
        return false;
    }

    /**
     * Receives only ids that passed the IdUtil.isNull check, together with the element's kind.
     */
    public abstract boolean isIdValid(String id, ElementKind kind);

}
