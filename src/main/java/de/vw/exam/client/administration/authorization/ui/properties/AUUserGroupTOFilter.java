package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

/**
 * The <tt>AUUserGroupTOFilter</tt> class implements the filter for the displaying of the whole properties tab for a UserGroup
 * object.
 */
public class AUUserGroupTOFilter extends BaseAUPropertyFilterTyped<UserGroupBrowserTO> {

    /**
     * Constructor
     */
    public AUUserGroupTOFilter() {
        // Pairs the browser type with its element kind for the typed base filter.
        super(UserGroupBrowserTO.class, ElementKind.USER_GROUP);
    }

}
