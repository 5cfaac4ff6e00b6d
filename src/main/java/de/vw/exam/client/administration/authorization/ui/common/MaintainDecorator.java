package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Decorates {@link UserGroupBrowserTO} and {@link UserCircleBrowserTO} objects with an icon in order to indicate
 * that the user is allowed to maintain them.
 *
 */
public class MaintainDecorator extends LabelProvider implements ILightweightLabelDecorator {

	@Override
	public void decorate(Object element, IDecoration decoration) {
		// Only groups and circles flagged canMaintain get the overlay. It uses the bottom-right
		// corner, the same one as the invisible-element overlay.
		if(element instanceof UserGroupBrowserTO) {
			UserGroupBrowserTO grp = (UserGroupBrowserTO) element;
			if (grp.isCanMaintain())
				decorate(decoration);
		} else if(element instanceof UserCircleBrowserTO) {
			UserCircleBrowserTO circ = (UserCircleBrowserTO) element;
			if (circ.isCanMaintain())
				decorate(decoration);
		}
	}

	private static void decorate(IDecoration decoration) {
		// Add little icon to indicate that the group/circle may be maintained.
		decoration.addOverlay(ImageHelper.getImageDescriptor(ImageConstants.MAINTAIN_OVR), IDecoration.BOTTOM_RIGHT);
	}
}
