/*
 * Gives toolbox entries their text and icon. Users show their full name and either an emergency
 * icon or the normal user icon. Circles get the circle icon, and other objects show their name
 * text.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * EXAM.
 * <p>
 * Class: {@link AdminToolboxLabelProvider}<br>
 *
 */
public class AdminToolboxLabelProvider extends LabelProvider {

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element) {
        // The user check comes first, so a user is labelled by UsernameUtil.getFullName rather
        // than getNameText, even if it is also an ObjectTO.
        if (element instanceof UserBrowserTO) {
            UserBrowserTO user = (UserBrowserTO) element;
            return UsernameUtil.getFullName(user);
        }
        if (element instanceof ObjectTO) {
            ObjectTO obj = (ObjectTO) element;
            return obj.getNameText();
        }
        // Anything else falls back to LabelProvider, which uses toString, or an empty string for
        // null.
        return super.getText(element);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.BaseLabelProvider#getImage(java.lang.Object)
     */
    @Override
    public Image getImage(Object element) {
        if (element instanceof UserBrowserTO) {
            // The emergency icon takes precedence over the generic user icon.
            if (((UserBrowserTO) element).isEmergencyUser()) {
                return ImageHelper.getImage(ImageConstants.EMERGENCY_USER);
            }
            return ImageHelper.getImage(EnumPresentation.getIcon(ElementKind.USER));
        }
        if (element instanceof UserCircleTO) {
            return ImageHelper.getImage(EnumPresentation.getIcon(ElementKind.USER_CIRCLE));
        }
        // Elements that are neither users nor circles get the LabelProvider default, which has no
        // image.
        return super.getImage(element);
    }

}
