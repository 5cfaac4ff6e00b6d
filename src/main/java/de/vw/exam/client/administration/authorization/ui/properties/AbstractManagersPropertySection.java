/*
 * Shows the managers of one selected admin object in a table and lets the user add or remove them.
 * Subclasses supply the settings section name, kind, title and icon. setInput records the selected
 * object and drops the cached properties when the object changes. createPropertiesTO then loads
 * the manager list from the server into properties, and synchModelToWidgets hands that list to the
 * table. add and remove edit the cached list, and saveChange sends it to the server and shows what
 * the server returns. createControls must run before setInput, remove or dispose touch mv and
 * viewer.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.administration.authorization.ui.common.IAddRemoveListener;
import de.vw.exam.client.administration.authorization.ui.common.MemberViewer;
import de.vw.exam.client.common.properties.pages.AbstractSynchronizingPropertySection;
import de.vw.exam.client.common.ui.authorization.SelectManagerDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AUMemberPropertiesTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public abstract class AbstractManagersPropertySection<T extends AdminObjectTO>
        extends AbstractSynchronizingPropertySection<AUMemberPropertiesTO> implements IAddRemoveListener {

    /**
     * The top-level form holding the section; it is created in createControls.
     */
    private Form form;

    private Section section;

    /**
     * The MemberViewer wraps the table; viewer is its TableViewer, kept for selection and refresh
     * calls.
     */
    protected MemberViewer mv;
    protected TableViewer viewer;

    /**
     * The single selected object whose managers are shown. It is null when the selection is empty
     * or holds more than one element.
     */
    protected T inputObject;
    /**
     * The cached manager list from the server. add, remove and saveChange change it in place, and
     * it is set to null when the input object changes.
     */
    protected AUMemberPropertiesTO properties;
    protected IDialogSettings settings;

    /**
     * Constructor
     */
    public AbstractManagersPropertySection() {
        // getSectionName is called from the constructor, before any subclass fields are
        // initialised, so implementations should return a constant rather than a field value.
        IDialogSettings pluginSettings = AuthorizationPlugin.getDefault().getDialogSettings();
        IDialogSettings sectionSettings = pluginSettings.getSection(getSectionName());

        // The settings section is created on first use and found by name afterwards, so every
        // instance with the same section name shares one stored state.
        if (sectionSettings == null) {
            sectionSettings = pluginSettings.addNewSection(getSectionName());
        }

        settings = sectionSettings;
    }

    protected abstract String getSectionName();

    protected abstract ElementKind getKind();

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);

        TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory();
        form = factory.createForm(parent);
        form.setText(getTitle());
        form.setImage(ImageHelper.getImage(getIcon()));
        GridLayout layout = new GridLayout();
        form.getBody().setLayout(layout);

        // add help action
        addHelpActionToToolBarManager(form, getClass());

        form.updateToolBar();

        // The expanded section has a title bar; its client area is a two-column grid that fills
        // the section, and the MemberViewer is built inside it.
        section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR
                | ExpandableComposite.EXPANDED);
        section.setText("Managers");
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite clientArea = factory.createComposite(section);
        section.setClient(clientArea);

        clientArea.setLayout(new GridLayout(2, false));
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        factory.paintBordersFor(clientArea);

        createSectionControls(factory, clientArea);
    }

    protected abstract String getTitle();

    protected abstract ExamImageDescriptor getIcon();

    private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
        // Registering this section as the add/remove listener sends the viewer's add and remove
        // requests to add() and remove() below.
        mv = new MemberViewer(clientArea, settings, true);
        mv.addAddRemoveListener(this);
        viewer = mv.getViewer();
    }

    @Override
    public void add() {
        // determine the already assigned managers
        List<AdminBrowserTO> members = properties.getMembers();
        Set<String> excluded = new HashSet<String>();
        for (AdminBrowserTO member : members) {
            excluded.add(member.getId());
        }

        SelectManagerDialog dlg = new SelectManagerDialog(this.getShell(), properties.getId(), excluded);
        int res = dlg.open();
        if (res == Window.OK) {
            List<AdminBrowserTO> selected = dlg.getSelectedObjects();
            // The chosen managers and the cached member list go to the viewer. saveChange then
            // sends properties to the server before the table is refreshed.
            mv.addObjects(selected, members);

            saveChange();

            viewer.refresh();
            ObjectChangedNotifier.notifyObjectModified(null);
        }
    }

    @Override
    public void remove() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        // A Set of the selection is compared with the member count. For example, if 2 managers
        // exist and both are selected, the sizes match and an error appears with nothing removed,
        // while selecting 1 of 2 goes ahead.
        Set<?> toRemove = new HashSet<Object>(selection.toList());

        if (properties.getMembers().size() == toRemove.size()) {
            MessageDialog.openError(getShell(), "Operation not allowed",
                                    "You cannot remove all Managers from the UserGroup/Circle!");
            return;
        }

        // The removal edits the cached list directly, and saveChange then sends that list to the
        // server.
        properties.getMembers().removeAll(toRemove);
        saveChange();

        viewer.refresh();

        ObjectChangedNotifier.notifyObjectModified(null);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // The sort column and direction are stored before the input changes.
        mv.saveSortColumnAndDirection();

        T oldObject = inputObject;
        try {
            IStructuredSelection sel = (IStructuredSelection) selection;
            // Only a single-element selection gives the section an input; empty, missing or
            // multiple selections clear it.
            if ((sel == null) || (sel.size() != 1)) {
                super.setInput(part, null);
                inputObject = null;
                return;
            }

            super.setInput(part, selection);

            Object input = sel.getFirstElement();
            try {
                inputObject = (T) input;
            }
            catch (ClassCastException e) {
                // not an admin object: the previous input object stays
            }
        }
        finally {
            // reset in some cases

            // 1. if the inputObject is not set but the oldObject
            // 2. if the inputObject and the oldObject are different
            // Otherwise this could leave an unused reference in the fields.
            if ((inputObject == null) || !inputObject.equals(oldObject)) {
                // When the selection is cleared or another object is chosen, the cached properties
                // are dropped so that they are loaded again for the new object. Reselecting an
                // equal object keeps the cache.
                properties = null;
            }
        }
    }

    @Override
    protected boolean synchWidgetsToModel(Widget source) {
        // do nothing
        return false;
    }

    @Override
    protected void synchModelToWidgets() {
        // properties must be non-null here; the table shows the live member list.
        viewer.setInput(properties.getMembers());
    }

    @Override
    protected void synchNullToWidgets() {
        viewer.setInput(null);
    }

    @Override
    protected boolean isCorrectObjectToSave() {
        return true;
    }

    protected void saveChange() {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // The save is skipped without notice when nothing is loaded, the properties are not
        // writable, or getSafe returns no server.
        if ((properties != null) && properties.isWritable() && (server != null)) {
            try {
                // The server's reply replaces the local copy, so the table then shows what was
                // actually stored.
                properties = server.auth().saveAdmins(properties);
                synchModelToWidgets();
            }
            catch (RemoteException | ExamException e) {
                Log.logger(this).error("Unable to save properties. Your changes might be lost.", e);
                // After a failed save, the error is logged and refresh() is called in place of
                // synchModelToWidgets.
                refresh();
            }
        }
    }

    @Override
    protected AUMemberPropertiesTO createPropertiesTO() {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if ((inputObject != null) && (server != null)) {
            try {
                // The loaded object is also cached in properties for add, remove and saveChange to
                // use. An InvalidUserException returns null without logging, while other server
                // errors are logged before returning null.
                properties = server.auth().loadAdmins(inputObject.getId());
                return properties;
            }
            catch (InvalidUserException e) {
                return null;
            }
            catch (RemoteException | ExamException e) {
                Log.logger(this).error("Unable to read properties from server.", e);
                return null;
            }
        }
        else {
            return null;
        }
    }

    @Override
    protected void enableDisableControls(boolean isReadOnly) {
        mv.enableDisableControls(isReadOnly);
    }

    protected boolean isReadOnly() {
        // The section is read-only when no object or properties are present. Otherwise it is
        // read-only exactly when the properties are not writable; for example, loaded properties
        // with isWritable() false give true.
        return ((inputObject == null) || (properties == null)) ? true : !properties.isWritable();
    }

    @Override
    public void dispose() {
        // mv is still null if createControls never ran, so the listener is removed only when the
        // viewer exists.
        if (mv != null) {
            mv.removeAddRemoveListener(this);
        }
        super.dispose();
    }
}
