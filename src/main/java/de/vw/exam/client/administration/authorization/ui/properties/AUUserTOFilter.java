package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

/**
 * The <tt>AUUserTOFilter</tt> class implements the filter for the displaying of the whole properties tab for a User object.
 */
public class AUUserTOFilter extends BaseAUPropertyFilterTyped<UserBrowserTO> {

    /**
     * Constructor
     */
    public AUUserTOFilter() {
        // Pairs the browser type with its element kind; the roles filter builds on this.
        super(UserBrowserTO.class, ElementKind.USER);
    }

}
