/*
 * Narrows the subject selection dialog to user circles, in single or multiple selection mode, and
 * filters its result down to UserCircleBrowserTO. Callers open the dialog and read
 * getSelectedCircles or getSelectedCircle after OK; before OK both return nothing.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Picks one or several user circles.
 */
public class SelectUserCircleDialog extends SelectUserOrGroupDialog {

    private final boolean multi;

    /**
     * @param shell parent shell
     * @param multi whether several circles may be selected
     * @param excluded ids of circles not to offer; may be null
     */
    public SelectUserCircleDialog(Shell shell, boolean multi, Set<String> excluded) {
        // No element id is given, so only the excluded set keeps circles out. The cast selects the
        // id-taking constructor, because a bare null would match the list-taking constructor as
        // well.
        super(shell, (String) null, EnumSet.of(ElementKind.USER_CIRCLE),
              multi ? "Select User Circles" : "Select User Circle", excluded); //$NON-NLS-1$ //$NON-NLS-2$
        // multi is assigned after super returns; isMultiSelection is read only when the dialog
        // area is created, which happens on open.
        this.multi = multi;
    }

    @Override
    protected boolean isMultiSelection() {
        return multi;
    }

    /** @return the circles selected when OK was pressed */
    public List<UserCircleBrowserTO> getSelectedCircles() {
        List<UserCircleBrowserTO> result = new ArrayList<>();
        for (AdminBrowserTO o : getSelectedObjects()) {
            // Selected objects of other kinds are dropped, so this list can be shorter than the
            // selection.
            if (o instanceof UserCircleBrowserTO) {
                result.add((UserCircleBrowserTO) o);
            }
        }
        return result;
    }

    /** @return the (first) selected circle, or null */
    public UserCircleBrowserTO getSelectedCircle() {
        List<UserCircleBrowserTO> circles = getSelectedCircles();
        return circles.isEmpty() ? null : circles.get(0);
    }
}
