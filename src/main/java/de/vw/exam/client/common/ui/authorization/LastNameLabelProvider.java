/*
 * Shows a user's last name in a table cell, and optionally the display name of groups and circles.
 * update calls getText only for UserBrowserTO rows, so a subclass can override getText to change
 * the text shown for users.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Last name of a user, obtained through {@link #getText(UserBrowserTO)}.
 */
public class LastNameLabelProvider extends CellLabelProvider {

    /**
     * Fixed at construction; when false, every row that is not a user stays empty.
     */
    private final boolean showOtherSubjects;

    /** Shows users only; other rows stay empty. */
    public LastNameLabelProvider() {
        this(false);
    }

    /**
     * @param showOtherSubjects when true, rows that are not users (groups, circles) show their name
     */
    public LastNameLabelProvider(boolean showOtherSubjects) {
        this.showOtherSubjects = showOtherSubjects;
    }

    @Override
    public void update(ViewerCell cell) {
        Object e = cell.getElement();
        String text = null;
        if (e instanceof UserBrowserTO) {
            text = getText((UserBrowserTO) e);
        } else if (showOtherSubjects && e instanceof AdminObjectTO) {
            text = NameLabelProvider.getName((AdminObjectTO) e);
        }
        // A null last name and a row that matches no branch both end as an empty cell.
        cell.setText(text == null ? "" : text); //$NON-NLS-1$
    }

    /** @return the text shown for a user: the last name */
    protected String getText(UserBrowserTO user) {
        return user.getLastname();
    }
}
