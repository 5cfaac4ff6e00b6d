/*
 * Read-only section that shows the user circle of one selected user group. setInput remembers the
 * selected group and discards cached details when the group changes. createPropertiesTO then loads
 * the details from the server for that group, and synchModelToWidgets writes the circle's name
 * into a non-editable text field. Saving and editing are off: isReadOnly is true,
 * synchWidgetsToModel reports no change and saveChange does nothing.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.properties.pages.AbstractSynchronizingPropertySection;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AUGroupDetailPropertiesTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

@SuppressWarnings("javadoc")
public class GroupDetailsPropertySection extends AbstractSynchronizingPropertySection<AUGroupDetailPropertiesTO> {

    private Form form;
    private Section section;
    private Text circleLabel;
    private UserGroupBrowserTO group;
    /**
     * Cached details of group; set by createPropertiesTO and cleared by setInput when the
     * selection moves to another group or to none.
     */
    private AUGroupDetailPropertiesTO properties;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        form = factory.createForm(parent);
        form.setText("Group Details");
        form.setImage(ImageHelper.getImage(ImageConstants.USER_GROUP));
        GridLayout layout = new GridLayout();
        form.getBody().setLayout(layout);
        addHelpActionToToolBarManager(form, getClass());
        form.updateToolBar();
        section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
        section.setText("UserCircle");
        section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        Composite clientArea = factory.createComposite(section);
        section.setClient(clientArea);
        // Two columns, so the icon label and the text field sit side by side.
        layout = new GridLayout();
        layout.numColumns = 2;
        clientArea.setLayout(layout);
        clientArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        factory.paintBordersFor(clientArea);
        createSectionControls(factory, clientArea);
    }

    private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
        CLabel l = factory.createCLabel(clientArea, "UserCircle"); //$NON-NLS-1$
        l.setImage(ImageHelper.getImage(ImageConstants.USER_CIRCLE));
        l.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // The second argument is the initial text; editing is turned off because the section never
        // saves.
        circleLabel = factory.createText(clientArea, null);
        circleLabel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        circleLabel.setEditable(false);
    }

    @Override
    protected boolean isCorrectObjectToSave() {
        return true;
    }

    @Override
    protected boolean synchWidgetsToModel(Widget trigger) {
        // Never effective, since this page cannot be modified
        return false;
    }

    @Override
    protected void synchModelToWidgets() {
        // Needs properties and its user circle to be non-null.
        circleLabel.setText(properties.getUserCircle()
                                      .getName());
    }

    @Override
    protected void synchNullToWidgets() {
        circleLabel.setText("");
    }

    @Override
    protected void saveChange() {
        // never saves
    }

    @Override
    protected void enableDisableControls(boolean readOnly) {
        // does nothing
    }

    @Override
    protected boolean isReadOnly() {
        return true;
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // The previous group is kept so that the finally block can tell whether the selection
        // changed.
        UserGroupBrowserTO old = group;
        try {
            IStructuredSelection structuredSelection = (IStructuredSelection)selection;
            // An empty selection or more than one element clears the base input and the group and
            // returns early; the finally block still runs and drops properties.
            if (structuredSelection == null || structuredSelection.size() != 1) {
                super.setInput(part, null);
                group = null;
                return;
            }
            super.setInput(part, selection);
            Object input = structuredSelection.getFirstElement();
            // A single element that is not a UserGroupBrowserTO leaves group as it was, so the
            // cached properties remain in that case.
            if (input instanceof UserGroupBrowserTO) {
                group = (UserGroupBrowserTO)input;
            }
        } finally {
            // drop cached properties when the selected group changed
            if (group == null || !group.equals(old))
                properties = null;
        }

    }

    @Override
    protected AUGroupDetailPropertiesTO createPropertiesTO() {
        // Loading needs a group and a connected server; otherwise, or when the user is invalid,
        // null is returned, and remote or server errors are logged before returning null.
        ExamServer server = ExamServerRepo.INSTANCE.get();
        if (group != null && server != null && server.isConnected()) {
            try {
                // The result of loadDetailProperties is cast to the detail type and cached in
                // properties, which synchModelToWidgets then reads.
                properties = (AUGroupDetailPropertiesTO)server.auth()
                                                              .loadDetailProperties(group.getId());
                return properties;
            } catch (InvalidUserException e) {
                return null;
            } catch (RemoteException | ExamException e) {
                Log.logger(this)
                   .error("Unable to read properties from server.", e); //$NON-NLS-1$
                return null;
            }
        }
        return null;
    }

}
