package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

/**
 * The <tt>AUUserCircleTOFilter</tt> class implements the filter for the displaying of the whole properties tab for a UserCircle
 * object.
 */
public class AUUserCircleTOFilter extends BaseAUPropertyFilterTyped<UserCircleBrowserTO> {

    /**
     * Constructor
     */
    public AUUserCircleTOFilter() {
        // Pairs the browser type with its element kind for the typed base filter.
        super(UserCircleBrowserTO.class, ElementKind.USER_CIRCLE);
    }

}
