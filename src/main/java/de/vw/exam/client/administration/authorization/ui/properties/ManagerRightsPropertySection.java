/*
 * Managers section for user circles: it supplies only the settings section name, the Rights title,
 * the user-circle icon and the element kind to AbstractManagersPropertySection.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

public class ManagerRightsPropertySection extends
        AbstractManagersPropertySection<UserCircleBrowserTO> {

    /**
     * Returned by getSectionName; equal to the class's simple name.
     */
    private static final String SECTION = "ManagerRightsPropertySection"; //$NON-NLS-1$

    @Override
    protected String getSectionName() {
        return SECTION;
    }

    @Override
    protected String getTitle() {
        return "Rights";
    }

    @Override
    protected ExamImageDescriptor getIcon() {
        return ImageConstants.USER_CIRCLE;
    }

    @Override
    protected ElementKind getKind() {
        return ElementKind.USER_CIRCLE;
    }

}
