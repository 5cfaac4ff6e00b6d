/*
 * Shows the roles of one selected user as a single-column checkbox table and saves each role
 * change to the server as soon as it is checked or unchecked. setInput tracks the selected
 * UserBrowserTO and drops the cached AUUserRolesPropertiesTO when the user changes;
 * createPropertiesTO loads and caches the roles. Checking a writable role sets its assigned flag
 * and calls saveChange, which stores the server's answer and redraws the table, or reloads through
 * refresh on failure. Read-only mode comes from the loaded properties and is applied by attaching
 * a listener to the table rather than disabling it.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.ui.common.DisableCheckboxListener;
import de.vw.exam.client.administration.authorization.ui.common.DisableRoleCheckboxListener;
import de.vw.exam.client.administration.authorization.ui.common.RoleCheckStateProvider;
import de.vw.exam.client.administration.authorization.ui.common.RoleLabelProvider;
import de.vw.exam.client.common.properties.pages.AbstractSynchronizingPropertySection;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Shows and allows to change the roles of a user.
 */
public class UserRolesPropertySection extends AbstractSynchronizingPropertySection<AUUserRolesPropertiesTO> {
	
	/**
	 * Checkbox table bound to the role list of the cached properties.
	 */
	private CheckboxTableViewer viewer;
	
	private UserBrowserTO user;
	/**
	 * Roles loaded for user; null after a user change or a failed save.
	 */
	private AUUserRolesPropertiesTO properties;
	
	/**
	 * Kept in a field so that enableDisableControls adds and removes the same listener instance.
	 */
	private DisableCheckboxListener disableListener;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
		
		Form form = factory.createForm(parent);
		form.setText("User Roles");
		form.setImage(ImageHelper.getImage(ImageConstants.USER));
		
		GridLayout layout = new GridLayout();
		form.getBody().setLayout(layout);
		
		addHelpActionToToolBarManager(form, getClass());
		
		form.updateToolBar();

		Section section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		section.setText("Roles");
		section.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite clientArea = factory.createComposite(section);
		section.setClient(clientArea);

		clientArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		factory.paintBordersFor(clientArea);

		createSectionControls(factory, clientArea);
	}

	private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
		// The column layout sizes the single Role column by weight, so with weight 1 it takes the
		// available width.
		TableColumnLayout layout = new NotGrowingTableColumnLayout();
		clientArea.setLayout(layout);

		Table table = factory.createTable(clientArea, SWT.CHECK | SWT.FULL_SELECTION);
		// Passing null resets background and foreground to the system default colors.
		table.setBackground(null);
		table.setForeground(null);
		// This listener is registered in every mode, while disableListener is attached only while
		// the page is read-only.
		table.addListener(SWT.Selection, new DisableRoleCheckboxListener(table));
		disableListener = new DisableCheckboxListener(table);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		viewer = new CheckboxTableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setCheckStateProvider(new RoleCheckStateProvider());

		// Each check change is saved at once, one role at a time, instead of waiting for
		// synchWidgetsToModel.
		viewer.addCheckStateListener(event -> {
			// we handle the check of a role by directly synchronizing the change
			AURoleTO role = (AURoleTO) event.getElement();
			// For a role that is not writable the model is left unchanged and nothing is sent.
			if (role.isWritable()) {
				// change only if role is writable
				role.setAssigned(event.getChecked());
				saveChange();
			}
		});

		TableViewerColumn nameCol = new TableViewerColumn(viewer, SWT.NONE);
		nameCol.getColumn().setText("Role");
		nameCol.setLabelProvider(new RoleLabelProvider());
		layout.setColumnData(nameCol.getColumn(), new ColumnWeightData(1));
	}
	
	/**
	 * Same selection handling as the details page: a single UserBrowserTO sets user, a single
	 * element of another type keeps the old user, and any change of user drops the cached roles.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		UserBrowserTO old = user;
		
		try {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			
			if (structuredSelection == null || structuredSelection.size() != 1) {
				super.setInput(part, null);
				user = null;
			} else {
				super.setInput(part, selection);
				Object input = structuredSelection.getFirstElement();
				
				if (input instanceof UserBrowserTO) {
					user = (UserBrowserTO) input;
				}
			}
		} finally {
			// Example: reselecting the same user keeps the loaded roles; selecting two users sets
			// user to null and drops them.
			if (user == null || !user.equals(old)) {
				// user has changed -> reload
				properties = null;
			}
		}
	}

	/**
	 * Returns false and copies nothing, because the check listener already writes changes into the
	 * role objects and saves them.
	 */
	@Override
	protected boolean synchWidgetsToModel(Widget trigger) {
		return false;
	}

	@Override
	protected void synchModelToWidgets() {
		// Giving the role list to the viewer rebuilds all rows, and RoleCheckStateProvider decides
		// each row's check state.
		viewer.setInput(properties.getRoles());
	}

	@Override
	protected void synchNullToWidgets() {
		// A null input empties the table.
		viewer.setInput(null);
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		Table table = viewer.getTable();
		
		// While read-only, disableListener receives the table's selection events; it is removed
		// again when editing is allowed.
		if (readOnly) {
			table.addListener(SWT.Selection, disableListener);
		} else {
			table.removeListener(SWT.Selection, disableListener);
		}
	}

	@Override
	protected boolean isReadOnly() {
		// Editable only once a user is selected and the loaded properties are writable; for
		// example, a selected user whose roles are not yet loaded gives read-only.
		if (user != null && properties != null) {
			return !properties.isWritable();
		} else {
			return true;
		}
	}

	@Override
	protected boolean isCorrectObjectToSave() {
		return true;
	}

	@Override
	protected void saveChange() {
		ExamServer server = ExamServerRepo.INSTANCE.getSafe();
		
		// Without loaded writable roles or a server, the assigned flag already set by the check
		// listener stays only in the local role objects.
		if (properties != null && properties.isWritable() && server != null) {
			try {
				// The server may return changed roles, so the widgets are refreshed from its
				// response. On failure the error is logged and the roles are loaded again, so
				// the widgets show what the server holds.
				properties = server.auth().saveRoleProperties(properties);
				synchModelToWidgets(); // in case roles have changed
			} catch (RemoteException | ExamException e) {
				Log.logger(this).error("Unable to save properties. Your changes might be lost.", e);
				properties = null;
				refresh();
			}
		}
	}

	@Override
	protected AUUserRolesPropertiesTO createPropertiesTO() {
		ExamServer server = ExamServerRepo.INSTANCE.get();
		
		// Without a selected user or a connected server no request is made and null is returned.
		if (user != null && server != null && server.isConnected()) {
			// An InvalidUserException returns null without logging, while other server errors are
			// logged before returning null.
			try {
				// The loaded roles are cached here so that synchModelToWidgets and saveChange work
				// on them.
				properties = server.auth().loadRoleProperties(user.getId());
				return properties;
			} catch (InvalidUserException e) {
				return null;
			} catch (RemoteException | ExamException e) {
				Log.logger(this).error("Unable to read properties from server.", e);
				return null;
			}
		} else {
			return null;
		}
	}
	
}
