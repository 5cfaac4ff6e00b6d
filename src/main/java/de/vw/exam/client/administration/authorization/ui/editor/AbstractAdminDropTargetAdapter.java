/*
 * Connects an admin member editor's table to drag and drop of local selections. validateDrop
 * accepts a drag only while the editor is writable, the transfer is a LocalSelectionTransfer and
 * every dragged element passes the subclass's checkType. performDrop then hands the dropped
 * selection, as a list, to the editor's editContents. dragEnter forces a move as the operation,
 * and the editor given to the constructor is the state every callback reads.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.client.utilities.util.log.Log;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

///////////////////////////////////////////////////////////////////////////////
//
/**
 * A common base class for drop target handling in the AbstractAdminObjectEditor based editors.
 *
 */
//
///////////////////////////////////////////////////////////////////////////////
public abstract class AbstractAdminDropTargetAdapter extends ViewerDropAdapter
{

    /**
     * The editor whose writable flag gates drops and whose editContents receives the dropped
     * elements.
     */
    private final AbstractAdminObjectEditor editor;

    public AbstractAdminDropTargetAdapter(final Viewer viewer, final AbstractAdminObjectEditor editor)
    {
        super(viewer);
        this.editor = editor;

    }

    ////////////////////////////////////////////////////////////////////////////
    //
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
     */
    public boolean performDrop(final Object data)
    {

        // Only structured selections are handled; returning false tells ViewerDropAdapter that no
        // drop took place.
        if (!(data instanceof IStructuredSelection))
        {
            //nothing we are interested in
            return false;
        }
        final List<Object> toDrop = ((IStructuredSelection) data).toList();
        // Server or remote errors from editContents are logged and swallowed, so the drop still
        // reports true even when nothing was added.
        try
        {
            this.editor.editContents(toDrop);
        }
        catch (Exception e)
        {
            Log.logger(this).error(e.getMessage(), e);
        }
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
     */
    public boolean validateDrop(Object target, int operation, TransferData transferType)
    {
        // A read-only crowd rejects every drag before the dragged data is looked at.
        if (!this.editor.isWritable())
        {
            return false;
        }
        final DropTargetEvent event = getCurrentEvent();
        // The data type comes from the event being processed; any transfer other than a local
        // selection is refused.
        if (!LocalSelectionTransfer.getTransfer().isSupportedType(event.currentDataType))
        {
            return false;
        }
        // LocalSelectionTransfer keeps the dragged selection in process, so validation reads it
        // from there instead of from the event.
        final Object data = LocalSelectionTransfer.getTransfer().getSelection();
        final Object[] toDrop = ((IStructuredSelection) data).toArray();
        // One element rejected by checkType rejects the whole drag, e.g. two users plus one
        // unsupported object gives false; an empty selection passes the loop and is accepted.
        for (Object element : toDrop)
        {
            if (!checkType(element))
            {
                return false;
            }
        }
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    /**
     * Checks whether the given element may be dropped onto the editor.
     *  
     * @param element the dragged element
     * @return true if the element is accepted
     */
    //
    ////////////////////////////////////////////////////////////////////////////
    protected abstract boolean checkType(Object element);

    ////////////////////////////////////////////////////////////////////////////
    //
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragEnter(DropTargetEvent event)
    {
        // Set before the super call so the adapter evaluates a move; both editors register their
        // drop targets for DND.DROP_MOVE only.
        event.detail = DND.DROP_MOVE;
        super.dragEnter(event);
    }

}
