/*
 * Fills a table cell with the description of a user, group or circle, first unwrapping a rights
 * row to its subject. The sorters also use the static getDescription, so the sort order follows
 * the shown text.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Description of a user, group or circle, or of the subject of a rights row.
 */
public class DescriptionLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        cell.setText(getDescription(cell.getElement()));
    }

    /** @return the description of a subject or of a rights row's subject; "" otherwise */
    static String getDescription(Object e) {
        // A rights row is replaced by its subject, so both row types go through the same
        // AdminBrowserTO check below.
        if (e instanceof AUUserRightTO) {
            e = ((AUUserRightTO) e).getSubject();
        }
        String d = e instanceof AdminBrowserTO ? ((AdminBrowserTO) e).getDescription() : null;
        // A missing description and any other element type both give an empty string, never null.
        return d == null ? "" : d; //$NON-NLS-1$
    }
}
