/*
 * Adds to the shared detail fields the user circle linked to a group, carried as a browser
 * transfer object.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

public class AUGroupDetailPropertiesTO extends AUDetailPropertiesTO {

    private static final long serialVersionUID = 1L;

    private UserCircleBrowserTO userCircle;

    public UserCircleBrowserTO getUserCircle() {
        return userCircle;
    }

    public void setUserCircle(UserCircleBrowserTO userCircle) {
        this.userCircle = userCircle;
    }
}
