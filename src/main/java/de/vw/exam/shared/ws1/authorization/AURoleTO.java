/*
 * Serializable bean pairing one UserRole with two flags: whether the role is assigned, and whether
 * that assignment may be changed.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.types.UserRole;

import java.io.Serializable;

public class AURoleTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserRole role;
    /**
     * Independent of writable. Both start false, and nothing here stops setAssigned on a role that
     * is not writable.
     */
    private boolean assigned;
    private boolean writable;

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
