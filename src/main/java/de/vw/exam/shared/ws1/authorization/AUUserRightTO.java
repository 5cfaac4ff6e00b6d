/*
 * Holds, for one subject, two independent sets of rights on an element: rights assigned directly
 * and rights inherited. A right can sit in both sets at once. Every query and setter treats a null
 * right as absent, so reading it gives false and setting it changes nothing.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.io.Serializable;
import java.util.EnumSet;

/** The rights one subject (user, group or circle) has on an element. */
public abstract class AUUserRightTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private AdminBrowserTO subject;
    /**
     * Both sets are final and start empty; the setters change them in place and never replace
     * them.
     */
    private final EnumSet<AuthRight> assigned = EnumSet.noneOf(AuthRight.class);
    private final EnumSet<AuthRight> inherited = EnumSet.noneOf(AuthRight.class);

    public AdminBrowserTO getSubject() {
        return subject;
    }

    public void setSubject(AdminBrowserTO subject) {
        this.subject = subject;
    }

    public boolean isRightAssigned(AuthRight right) {
        return right != null && assigned.contains(right);
    }

    public boolean isRightInherited(AuthRight right) {
        return right != null && inherited.contains(right);
    }

    public void setRightAssigned(AuthRight right, boolean value) {
        set(assigned, right, value);
    }

    public void setRightInherited(AuthRight right, boolean value) {
        set(inherited, right, value);
    }

    /**
     * Shared by both setters. Adding a right already present or removing one that is absent leaves
     * the set as it was.
     */
    private static void set(EnumSet<AuthRight> rights, AuthRight right, boolean value) {
        if (right == null) {
            return;
        }
        if (value) {
            rights.add(right);
        } else {
            rights.remove(right);
        }
    }
}
