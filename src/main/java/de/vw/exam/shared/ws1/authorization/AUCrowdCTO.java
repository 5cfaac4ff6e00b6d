/*
 * Serializable transfer object listing the members of a circle or group, with a flag for whether
 * the member list may be changed.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.ArrayList;
import java.util.List;

/** The members of a user circle or user group (id, type and name are those of the circle or group). */
public class AUCrowdCTO extends ObjectTO {

    private static final long serialVersionUID = 1L;

    /**
     * Final, and returned as is by getMembers, so callers fill or clear this live list rather than
     * replacing it; there is no setter.
     */
    private final List<AdminBrowserTO> members = new ArrayList<>();
    private boolean writable;

    public List<AdminBrowserTO> getMembers() {
        return members;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
