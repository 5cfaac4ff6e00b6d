/*
 * Abstract toolbox plus helpers for its tree viewers. addDragSupport publishes the viewer
 * selection through the shared LocalSelectionTransfer, the same channel the browser drag source
 * uses. update and refreshViewer check for disposed controls first, so calls that arrive after
 * disposal do nothing.
 */
package de.vw.exam.client.common.ui.views;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A toolbox shown by the toolbox view for one editor type. The view calls
 * {@link #create(Composite, String)} once, {@link #activate()}/{@link #deactivate()} when the
 * toolbox is shown or hidden, {@link #update()} when the active editor changes, and
 * {@link #dispose()} at the end; it shows {@link #getControl()} and publishes
 * {@link #getSelectionProvider()}.
 */
public abstract class BaseToolbox {

    /** Whether the toolbox shows elements outside the current configuration. */
    protected boolean containsElementsOutsideCurrentConfig;

    /**
     * Creates the controls.
     *
     * @param parent the parent
     * @param editorId id of the editor the toolbox serves
     */
    public abstract void create(Composite parent, String editorId);

    /** @return the top control */
    public abstract Control getControl();

    /** @return the selection provider published by the host view */
    public abstract ISelectionProvider getSelectionProvider();

    /** Called when the toolbox becomes visible. */
    public abstract void activate();

    /** Called when the toolbox is hidden. */
    public abstract void deactivate();

    /** Gives focus to the toolbox. */
    public abstract void setFocus();

    /** Releases resources. */
    public abstract void dispose();

    /** Reloads the content for the current (active) editor. */
    protected abstract void updateToolboxContent();

    /** Called by the host when the active editor changed; reloads the content. */
    public void update() {
        // Content is reloaded only while a live control exists; before create and after dispose,
        // getControl is null or disposed and the call is ignored.
        Control c = getControl();
        if (c != null && !c.isDisposed()) {
            updateToolboxContent();
        }
    }

    /**
     * Makes the viewer a drag source: the selection is moved (DND.DROP_MOVE) through the
     * {@link LocalSelectionTransfer}, which the editors' drop targets read.
     *
     * @param viewer the viewer
     */
    protected void addDragSupport(final TreeViewer viewer) {
        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        // Only DROP_MOVE is offered, so drop targets see a move operation. The data travels as the
        // viewer's selection object in the local transfer.
        viewer.addDragSupport(DND.DROP_MOVE, new Transfer[] { transfer }, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                event.doit = !viewer.getSelection().isEmpty();
                // An empty selection cancels the drag and also clears any selection left in the
                // transfer.
                transfer.setSelection(event.doit ? viewer.getSelection() : null);
                // Masked to an unsigned value as in the browser drag source; the time is stored
                // even when the drag is cancelled.
                transfer.setSelectionSetTime(event.time & 0xFFFFFFFFL);
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                // Returns the selection stored at drag start, not the viewer's current one.
                event.data = transfer.getSelection();
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                // Only the selection is cleared; the set time stays as stored at drag start.
                transfer.setSelection(null);
            }
        });
    }

    /**
     * Refreshes the viewer unless its control is disposed.
     *
     * @param viewer the viewer
     */
    protected void refreshViewer(TreeViewer viewer) {
        // A null viewer is ignored, so callers may refresh before their viewer is created.
        if (viewer != null && !viewer.getControl().isDisposed()) {
            viewer.refresh();
        }
    }
}
