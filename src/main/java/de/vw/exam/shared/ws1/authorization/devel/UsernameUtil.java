/*
 * Builds display strings for administration subjects from their browser objects.
 */
package de.vw.exam.shared.ws1.authorization.devel;

import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

public final class UsernameUtil {

    private UsernameUtil() {
    }

    /** @return "Firstname Lastname", or the user id when both are empty; never null */
    public static String getFullName(UserBrowserTO user) {
        // Relies on UserBrowserTO never returning null names: first "Ann" and last "" gives "Ann "
        // and is trimmed to "Ann"; both empty gives "".
        String name = (user.getFirstname() + " " + user.getLastname()).trim();
        // getUserId maps a null id to "", so the result is never null.
        return name.isEmpty() ? user.getUserId() : name;
    }

    /** @return the full name of a user, the name of any other subject; never null */
    public static String getDisplayName(AdminBrowserTO subject) {
        if (subject instanceof UserBrowserTO) {
            return getFullName((UserBrowserTO) subject);
        }
        // The subject must not be null, since only its name text is null-checked here.
        return subject.getNameText() == null ? "" : subject.getNameText();
    }
}
