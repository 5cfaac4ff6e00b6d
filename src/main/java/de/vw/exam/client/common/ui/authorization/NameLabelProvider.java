/*
 * Renders the name and icon of users, groups and circles in table cells, unwrapping rights rows to
 * their subject. Its static getName and getIcon are shared with the last-name and user-id
 * providers, the rights sorters and the selection dialog's search filter. Changing them therefore
 * changes the displayed text, the sort order and the search matches together. Subclasses can
 * override the two-argument update to render one subject differently.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Name and icon of a user, group or circle; rows may be the subjects themselves or rights rows
 * ({@link AUUserRightTO}), which show their subject.
 */
public class NameLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        Object e = cell.getElement();
        if (e instanceof AUUserRightTO) {
            update(cell, ((AUUserRightTO) e).getSubject());
        } else {
            // Elements of any other type are rendered as an empty cell without an image.
            update(cell, e instanceof AdminObjectTO ? (AdminObjectTO) e : null);
        }
    }

    /**
     * Renders one subject.
     *
     * @param cell the cell
     * @param obj the subject; null gives an empty cell
     */
    protected void update(ViewerCell cell, AdminObjectTO obj) {
        // getName needs a non-null object, so null is handled here; getIcon checks for null
        // itself.
        cell.setText(obj == null ? "" : getName(obj)); //$NON-NLS-1$
        cell.setImage(getIcon(obj));
    }

    /** @return the display name: full name of users, name of other objects; never null */
    static String getName(AdminObjectTO obj) {
        if (obj instanceof AdminBrowserTO) {
            // Browser objects, users among them, take UsernameUtil's display name; only a plain
            // AdminObjectTO falls back to its name text.
            return UsernameUtil.getDisplayName((AdminBrowserTO) obj);
        }
        return obj.getNameText() == null ? "" : obj.getNameText(); //$NON-NLS-1$
    }

    /** @return the icon of a user (emergency users have their own), group or circle; else null */
    static Image getIcon(AdminObjectTO obj) {
        if (obj == null) {
            return null;
        }
        // Emergency users get their own icon whatever their kind; every other object is looked up
        // by its element kind through EnumPresentation.
        ExamImageDescriptor d = obj instanceof UserBrowserTO && ((UserBrowserTO) obj).isEmergencyUser()
                ? ImageConstants.EMERGENCY_USER : EnumPresentation.getIcon(obj.getType());
        // A kind without an icon yields null, which leaves the cell without an image.
        return d == null ? null : ImageHelper.getImage(d);
    }
}
