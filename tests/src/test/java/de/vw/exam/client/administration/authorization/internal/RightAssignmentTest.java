/*
 * Tests RightAssignment, one row of a rights table wrapping an AUAssignedRightTO. The row
 * remembers the flags it started with and writes edits into the wrapped transfer object. It
 * decides whether a right's effective value changed, taking inherited rights and the other rows
 * into account, and it allows removal only while some right is directly set. Rows are built from
 * the view flag and its inherited counterpart only, so every other flag starts false.
 */
package de.vw.exam.client.administration.authorization.internal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of a rights table row: starting state, effective rights with inheritance, removal. */
class RightAssignmentTest {

    /**
     * Sets only the view flag and its inherited flag; the assertions below show AuthRight.VISIBLE
     * mapping to the view flag and ADMIN to the manage flag.
     */
    private static RightAssignment row(boolean view, boolean viewInherited) {
        final AUAssignedRightTO to = new AUAssignedRightTO();
        to.setView(view);
        to.setViewInherited(viewInherited);
        return new RightAssignment(to);
    }

    @Test
    void keepsTheStartingFlagsAndWritesEditsThrough() {
        final RightAssignment r = row(true, false);
        r.setRightAssigned(AuthRight.VISIBLE, false);
        r.setRightAssigned(AuthRight.ADMIN, true);
        // A null right is accepted without effect, and its starting value reads as false.
        r.setRightAssigned(null, true);
        assertTrue(r.getRightAtBegin(AuthRight.VISIBLE));
        assertFalse(r.getRightAtBegin(AuthRight.ADMIN));
        assertFalse(r.getAssigned().isView());
        assertTrue(r.getAssigned().isManage());
        assertFalse(r.getRightAtBegin(null));
    }

    @Test
    void clearedRightStaysEffectiveWhileInheritedUnlessAnotherRowAssignsIt() {
        final RightAssignment inherited = row(true, true);
        final RightAssignment other = row(false, false);
        // Clearing a right that the row also inherits leaves it in effect, so this is no
        // modification. Once another row assigns the same right, both rows report a modification.
        inherited.setRightAssigned(AuthRight.VISIBLE, false);
        assertFalse(inherited.isRightModified(AuthRight.VISIBLE, List.of(inherited, other)));
        other.setRightAssigned(AuthRight.VISIBLE, true);
        assertTrue(inherited.isRightModified(AuthRight.VISIBLE, List.of(inherited, other)));
        assertTrue(other.isRightModified(AuthRight.VISIBLE, List.of(inherited, other)));

        // Without inheritance, clearing the view right is a modification, while a right that was
        // never touched is not.
        final RightAssignment plain = row(true, false);
        plain.setRightAssigned(AuthRight.VISIBLE, false);
        assertTrue(plain.isRightModified(AuthRight.VISIBLE, List.of(plain)));
        assertFalse(plain.isRightModified(AuthRight.READABLE, List.of(plain)));
    }

    @Test
    void onlyRowsWithARightNowCanBeRemoved() {
        // The row starts with view set and is removable. The inherited view flag does not count,
        // so once view is cleared removal is refused until another right, here WRITABLE, is set.
        final RightAssignment r = row(true, true);
        assertTrue(r.canRemove());
        r.setRightAssigned(AuthRight.VISIBLE, false);
        assertFalse(r.canRemove());
        r.setRightAssigned(AuthRight.WRITABLE, true);
        assertTrue(r.canRemove());
    }
}
