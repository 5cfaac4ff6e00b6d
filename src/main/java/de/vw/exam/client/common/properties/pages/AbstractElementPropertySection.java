/*
 * Serves property sections for a model element taken from the selection, either directly or
 * through an adapter from the adapter manager. setInput only records the element and drops loaded
 * properties when it changes. refresh then calls createPropertiesTO, which reads the properties
 * through the subclass's loadProperties. Edits reach saveChange, which stores the server's answer
 * as the new properties. Element images come from the workbench adapter and are held in a local
 * resource manager until dispose.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.Objects;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Property section of a model element (selected directly, or adapted to one, e.g. an EXAM
 * project), whose properties come from the server's {@link Properties} service.
 *
 * @param <P> the properties TO
 */
public abstract class AbstractElementPropertySection<P> extends AbstractSynchronizingPropertySection<P> {

    /** The loaded properties; null when none are loaded. */
    protected P properties;

    /** The selected model element; null when the selection has none. */
    protected ModelElementTO element;

    /**
     * Created on the first image request and released in dispose, so images handed out stay valid
     * until the section is disposed.
     */
    private LocalResourceManager resources;

    /** @return the selected model element, or null */
    public ModelElementTO getElement() {
        return element;
    }

    /** Takes the element from the selection's first object; nothing is loaded here. */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Only the first element of a multi-selection counts, and a selection that is not
        // structured gives no element.
        Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        ModelElementTO newElement = null;
        if (first instanceof ModelElementTO) {
            newElement = (ModelElementTO) first;
        } else if (first != null) {
            // Objects that are not TOs, such as an EXAM project, are turned into their model
            // element; without an adapter the section has no element.
            IElementTOAdapter adapter = (IElementTOAdapter) ExamAdapterManager.getAdapter(first, IElementTOAdapter.class);
            newElement = adapter != null ? adapter.adapt(first) : null;
        }
        // Compared by equals, so selecting the same element again keeps the loaded properties
        // until the next refresh reloads them.
        if (!Objects.equals(newElement, element)) {
            properties = null;
        }
        element = newElement;
    }

    /** @return the properties of the element, read from the server */
    protected abstract P loadProperties(Properties p) throws ExamException, RemoteException;

    /** @return the properties as saved by the server */
    protected abstract P saveProperties(Properties p) throws ExamException, RemoteException;

    /** Loads {@link #properties} (null without element or server, or on errors, which are logged). */
    @Override
    protected P createPropertiesTO() {
        // Cleared first so a missing element, missing server or failed load leaves null and not
        // the previous element's values; refresh then clears the widgets.
        properties = null;
        // getSafe can return null, which the check below turns into "nothing to show" instead of
        // an error.
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (element != null && server != null) {
            try {
                properties = loadProperties(server.properties());
            } catch (ExamException | RemoteException e) {
                Log.logger(this).error("Unable to read properties from server.", e); //$NON-NLS-1$
            }
        }
        return properties;
    }

    /** Saves {@link #properties}; on errors they are reported and the section is refreshed. */
    @Override
    protected void saveChange() {
        if (element == null || properties == null) {
            return;
        }
        try {
            // The server's answer replaces the local TO, so values it adjusted are used from then
            // on; srv() throws ExamException without a server, which the catch reports.
            properties = saveProperties(ExamServerRepo.INSTANCE.srv().properties());
        } catch (ExamException | RemoteException e) {
            Log.logger(this).error("Unable to save properties.", e); //$NON-NLS-1$
            // Some exceptions have no message, so the dialog falls back to the exception's text.
            MessageDialog.openError(getShell(), "Save failed", e.getMessage() != null ? e.getMessage() : e.toString()); //$NON-NLS-1$
            // Reloading from the server makes the widgets show what was actually stored, not the
            // edit that failed.
            refresh();
        }
    }

    /** @return the element's image from its workbench adapter, or null */
    protected Image getElementImageByAdapter() {
        if (element == null) {
            return null;
        }
        Object adapter = ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
        ImageDescriptor d = adapter instanceof IWorkbenchAdapter ? ((IWorkbenchAdapter) adapter).getImageDescriptor(element) : null;
        if (d == null) {
            return null;
        }
        if (resources == null) {
            resources = new LocalResourceManager(JFaceResources.getResources());
        }
        // The manager creates each image from the shared registry and keeps it until it is
        // disposed.
        return resources.create(d);
    }

    @Override
    public void dispose() {
        if (resources != null) {
            resources.dispose();
            resources = null;
        }
        // The resources go first, so their images are released even when no image was ever
        // requested after creation.
        super.dispose();
    }
}
