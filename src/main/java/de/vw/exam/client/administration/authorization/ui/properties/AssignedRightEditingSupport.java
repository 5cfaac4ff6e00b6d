/*
 * Lets a table column toggle one AuthRight on each RightAssignment row with a checkbox. Editing is
 * allowed only while the IRightsAccess handler reports it can write. An edit writes the new value
 * into the row, redraws that row, and then tells the handler which assigned object and right
 * changed and to what value.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.ui.authorization.IRightsAccess;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * The <tt>AssignedRightEditingSupport</tt> implements the editing support of a single right of a
 * <tt>RightAssignment</tt>.
 * 
 */
public class AssignedRightEditingSupport extends EditingSupport {

    private ColumnViewer viewer;
    private IRightsAccess handler;
    /**
     * right is the single right this column edits; every read and write on a row goes through it.
     */
    private final AuthRight right;

    /**
     * @param viewer
     * @param handler
     * @param right
     */
    public AssignedRightEditingSupport(ColumnViewer viewer, IRightsAccess handler, AuthRight right) {
        super(viewer);
        this.viewer = viewer;
        this.handler = handler;
        this.right = right;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return new CheckboxCellEditor();
    }

    @Override
    protected boolean canEdit(Object element) {
        return handler.canWrite();
    }

    @Override
    protected Object getValue(Object element) {
        return getValue((RightAssignment) element);
    }

    protected boolean getValue(RightAssignment userRight) {
        return userRight.isRightAssigned(right);
    }

    protected void setValue(RightAssignment userRight, boolean value) {
        userRight.setRightAssigned(right, value);
    }

    @Override
    protected void setValue(Object element, Object value) {
        RightAssignment ur = (RightAssignment) element;
        // Only the Boolean.TRUE instance counts as true; any other value, null included, clears
        // the right.
        boolean newValue = value == Boolean.TRUE;

        setValue(ur, newValue);
        // The row is redrawn before the handler is notified, so the cell already shows the new
        // state when rightChanged runs.
        viewer.update(element, null);

        handler.rightChanged(ur.getAssigned(), right, newValue);
    }

}
