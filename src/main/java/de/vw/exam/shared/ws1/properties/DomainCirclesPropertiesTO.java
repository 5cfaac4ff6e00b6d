/*
 * Carries the user circles of one domain, identified by its id, plus an admin flag. The circle
 * list is final and starts empty, so it is filled through getCircles. Circle equality rests on
 * class and id, so contains and remove on this list match circles by id.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user circles of a model domain. */
public class DomainCirclesPropertiesTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean admin;
    private final List<UserCircleBrowserTO> circles = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public List<UserCircleBrowserTO> getCircles() {
        return circles;
    }
}
