/*
 * Label provider that fills a cell with the description of the subject of a RightAssignment.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

@SuppressWarnings("javadoc")
public class RightsDescriptionLabelProvider extends CellLabelProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        // Other elements get no text set, so the cell keeps whatever it held; the subject must be
        // non-null.
        if (element instanceof RightAssignment) {
            AdminBrowserTO user = ((RightAssignment)element).getSubject();
            cell.setText(user.getDescription());
        }
    }

}
