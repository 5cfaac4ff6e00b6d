/*
 * Transfer object that exposes four fixed rights as boolean properties. Each getter and setter
 * maps to one AuthRight constant and delegates to the assigned or inherited flag kept in
 * AUUserRightTO. Changing the mapping therefore means changing one group of calls.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.basetypes.AuthRight;

/** The rights directly assigned to a subject on an element (view = VISIBLE, read = READABLE, write = WRITABLE, manage = ADMIN). */
public class AUAssignedRightTO extends AUUserRightTO {

    private static final long serialVersionUID = 1L;

    public boolean isView() {
        return isRightAssigned(AuthRight.VISIBLE);
    }

    public void setView(boolean value) {
        setRightAssigned(AuthRight.VISIBLE, value);
    }

    /**
     * Sets the inherited flag for VISIBLE. It is separate from the assigned flag that setView
     * changes, so the two can differ.
     */
    public void setViewInherited(boolean value) {
        setRightInherited(AuthRight.VISIBLE, value);
    }

    public boolean isRead() {
        return isRightAssigned(AuthRight.READABLE);
    }

    public void setRead(boolean value) {
        setRightAssigned(AuthRight.READABLE, value);
    }

    public void setReadInherited(boolean value) {
        setRightInherited(AuthRight.READABLE, value);
    }

    public boolean isWrite() {
        return isRightAssigned(AuthRight.WRITABLE);
    }

    public void setWrite(boolean value) {
        setRightAssigned(AuthRight.WRITABLE, value);
    }

    public void setWriteInherited(boolean value) {
        setRightInherited(AuthRight.WRITABLE, value);
    }

    /**
     * manage maps to ADMIN, not to a constant of its own name.
     */
    public boolean isManage() {
        return isRightAssigned(AuthRight.ADMIN);
    }

    public void setManage(boolean value) {
        setRightAssigned(AuthRight.ADMIN, value);
    }

    public void setManageInherited(boolean value) {
        setRightInherited(AuthRight.ADMIN, value);
    }
}
