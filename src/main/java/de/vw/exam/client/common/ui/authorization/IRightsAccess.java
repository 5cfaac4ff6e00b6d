package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

/**
 * Access to an editable table of rights.
 */
public interface IRightsAccess {

    /** @return whether the rights may be changed */
    boolean canWrite();

    /**
     * Called after a right of a row was changed.
     *
     * @param subject the changed row
     * @param right the right
     * @param value the new value
     */
    void rightChanged(AUUserRightTO subject, AuthRight right, boolean value);
}
