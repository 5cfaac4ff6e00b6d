/*
 * Orders elements in browser viewers by a fixed category order and then by display name. compare
 * subtracts the categories first. When both elements are ObjectTO it then compares their names
 * ignoring case; otherwise it falls back to ViewerComparator's label-based comparison.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.base.UserGroupTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders browser elements: users, then groups, then circles, then anything else; within a
 * category by display name (case-insensitive). Elements that are no transfer objects are compared
 * by their viewer label.
 */
public class BrowserViewComparator extends ViewerComparator {

    @Override
    public int category(Object element) {
        if (element instanceof UserBrowserTO) {
            return 0;
        }
        if (element instanceof UserGroupTO) {
            return 1;
        }
        if (element instanceof UserCircleTO) {
            return 2;
        }
        return 3;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // Categories lie in 0..3. For example, a group (1) against a user (0) gives 1, so users
        // come first.
        int c = category(e1) - category(e2);
        if (c != 0) {
            return c;
        }
        if (e1 instanceof ObjectTO && e2 instanceof ObjectTO) {
            return name(e1).compareToIgnoreCase(name(e2));
        }
        // Elements of the same category that are not both ObjectTO use the default label
        // comparison.
        return super.compare(viewer, e1, e2);
    }

    private static String name(Object o) {
        if (o instanceof AdminBrowserTO) {
            return UsernameUtil.getDisplayName((AdminBrowserTO) o);
        }
        // Only ObjectTO reaches this cast, because compare checks both operands first.
        String n = ((ObjectTO) o).getNameText();
        return n == null ? "" : n; //$NON-NLS-1$
    }
}
