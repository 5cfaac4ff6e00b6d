/*
 * Browser row for a subject. The description is never null, because it starts empty and the setter
 * turns null into an empty string.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.AdminObjectTO;

/** A user, user group or user circle as shown in the browsers. */
public abstract class AdminBrowserTO extends AdminObjectTO {

    private static final long serialVersionUID = 1L;

    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }
}
