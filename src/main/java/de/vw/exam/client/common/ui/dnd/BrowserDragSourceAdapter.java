/*
 * Drag source that hands a viewer's selection to drop targets in the same application through the
 * shared LocalSelectionTransfer singleton. The selection is stored at drag start, returned as the
 * drag data, and cleared again when the drag ends, whether it was dropped or cancelled.
 */
package de.vw.exam.client.common.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags the selection of a browser viewer through the {@link LocalSelectionTransfer}.
 */
public class BrowserDragSourceAdapter extends DragSourceAdapter {

    private final Viewer viewer;

    public BrowserDragSourceAdapter(Viewer viewer) {
        this.viewer = viewer;
    }

    /** Puts the viewer's selection into the transfer; an empty selection is not dragged. */
    @Override
    public void dragStart(DragSourceEvent event) {
        final ISelection selection = viewer.getSelection();
        // Setting doit to false cancels the drag, so nothing is stored in the transfer for an
        // empty selection.
        event.doit = !selection.isEmpty();
        if (event.doit) {
            LocalSelectionTransfer.getTransfer().setSelection(selection);
            // SWT event time is an unsigned 32-bit value in an int; the mask widens it to long
            // without sign extension, so -1 becomes 4294967295.
            LocalSelectionTransfer.getTransfer().setSelectionSetTime(event.time & 0xFFFFFFFFL);
        }
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
            event.data = LocalSelectionTransfer.getTransfer().getSelection();
        }
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        // Clears both values of the shared transfer so a later drop cannot read a stale selection.
        LocalSelectionTransfer.getTransfer().setSelection(null);
        LocalSelectionTransfer.getTransfer().setSelectionSetTime(0);
    }
}
