/*
 * Supplies the common behaviour of the EXAM editors. init takes the part name and tooltip from the
 * input. Subclasses call setDirty on edits, and doSave hands the work to saveContents, which must
 * clear the flag on success. Failures of saveContents are logged, shown in a dialog and signalled
 * through the monitor. hookContextMenu gives a subclass's viewer a popup menu that contributions
 * can extend.
 */
package de.vw.exam.client.common.editor;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base of the EXAM editors: dirty handling, saving through {@link #saveContents(IProgressMonitor)} with
 * error reporting, part name from the input and a registered context menu.
 */
public abstract class BaseAbstractExamEditor extends EditorPart {

    /**
     * Set only by setDirty; clearing it is left to saveContents.
     */
    protected boolean dirty;

    /** Stores site and input; the part name is the input's name. */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        // The tooltip joins the subclass's element type and the input name, e.g. "User Circle" and
        // "Sales" give "User Circle Sales".
        setTitleToolTip(getElementType() + " " + input.getName());
    }

    /** Marks the editor dirty. */
    public void setDirty() {
        dirty = true;
        // The event makes the workbench call isDirty again and update the title marker and save
        // actions.
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    /** Saves; a failure is logged, shown, and cancels the monitor so the editor stays open and dirty. */
    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            saveContents(monitor);
        } catch (ExamException | RemoteException e) {
            Log.logger(this).error("Could not save " + getElementType() + " '" + getPartName() + "'. "
                    + e.getMessage(), e);
            MessageDialog.openError(getSite().getShell(), "Save failed",
                    "Could not save " + getElementType() + " '" + getPartName() + "':\n" + e.getMessage());
            // Callers may pass no monitor, and then the failure is only logged and shown.
            if (monitor != null) {
                monitor.setCanceled(true);
            }
        }
    }

    @Override
    public void doSaveAs() {
        // not allowed
    }

    @Override
    public boolean isSaveAsAllowed() {
        // Together with the empty doSaveAs, this keeps Save As out of reach for these editors.
        return false;
    }

    /**
     * Gives the viewer's control a popup menu with an "additions" group, registered under the editor id
     * so menu contributions (popup:&lt;editor id&gt;) act on the viewer's selection.
     */
    protected void hookContextMenu(Viewer viewer) {
        final MenuManager menuManager = new MenuManager("#PopupMenu");
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        final Control control = viewer.getControl();
        control.setMenu(menuManager.createContextMenu(control));
        getSite().registerContextMenu(menuManager, viewer);
    }

    /** Sends the editor contents to the server and marks the editor clean. */
    protected abstract void saveContents(IProgressMonitor monitor) throws ExamException, RemoteException;

    /** @return the display name of the edited kind, e.g. "User Circle" */
    protected abstract String getElementType();
}
