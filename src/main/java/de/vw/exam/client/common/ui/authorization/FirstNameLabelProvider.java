/*
 * Shows a user's first name in a table cell; groups, circles and any other element get an empty
 * cell.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * First name of a user; empty for other rows.
 */
public class FirstNameLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        Object e = cell.getElement();
        cell.setText(e instanceof UserBrowserTO ? ((UserBrowserTO) e).getFirstname() : ""); //$NON-NLS-1$
    }
}
