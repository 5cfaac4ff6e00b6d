package de.vw.exam.client.application;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Title of the tabbed property sheet: name and icon of the selected element (through its workbench
 * adapter), or the number of selected elements.
 */
public class PropertyTitleLabelProvider extends LabelProvider {

    private final WorkbenchLabelProvider delegate = new WorkbenchLabelProvider();

    @Override
    public String getText(Object selection) {
        if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() > 1) {
            return ((IStructuredSelection) selection).size() + " elements selected";
        }
        Object element = element(selection);
        return element == null ? "" : delegate.getText(element);
    }

    @Override
    public Image getImage(Object selection) {
        Object element = element(selection);
        return element == null ? null : delegate.getImage(element);
    }

    private static Object element(Object selection) {
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection s = (IStructuredSelection) selection;
            return s.size() == 1 ? s.getFirstElement() : null;
        }
        return selection;
    }

    @Override
    public void dispose() {
        delegate.dispose();
        super.dispose();
    }
}
