/*
 * Shows the roles returned by the server in a one-column checkbox table and reports which ones are
 * checked. loadRoles fetches them once, while the page content is built. RoleCheckStateProvider
 * supplies the initial check states, and the check-state listener copies the user's toggle into a
 * role's assigned flag only when that role is writable. getSelectedRoles returns the checked
 * AURoleTO elements, and checkConstraint always accepts, so this page never reports an error.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.administration.authorization.ui.common.DisableRoleCheckboxListener;
import de.vw.exam.client.administration.authorization.ui.common.RoleCheckStateProvider;
import de.vw.exam.client.administration.authorization.ui.common.RoleLabelProvider;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AURoleTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * This {@link WizardPage} handles the Roles assignment and simple selection.
 */
public class UserRolesWizardPage extends GridWizardPage {

    /** The Viewer for Roles. */
    private CheckboxTableViewer viewer;

    /**
     * Constructs the new wizard page.
     */
    public UserRolesWizardPage() {
        // One grid column, which the table container fills in both directions.
        super("User", 1);
    }

    @Override
    protected void createPageContent(Composite grid) {
        Composite tableContainer = new Composite(grid, SWT.NONE);
        tableContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        TableColumnLayout layout = new NotGrowingTableColumnLayout();
        tableContainer.setLayout(layout);
        //Create Table
        Table table = new Table(tableContainer, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
        table.addListener(SWT.Selection, new DisableRoleCheckboxListener(table));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        //Create Viewer
        viewer = new CheckboxTableViewer(table);
        // ArrayContentProvider turns a null input into no elements, so the table is empty when
        // loadRoles returns null.
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setCheckStateProvider(new RoleCheckStateProvider());
        viewer.addCheckStateListener(new ICheckStateListener() {
            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                final AURoleTO role = (AURoleTO) event.getElement();
                // Toggling a non-writable role leaves its assigned flag as it was, whatever the
                // checkbox now shows.
                if(role.isWritable()) {
                    role.setAssigned(event.getChecked());
                }
            }
        });
        //Create Column
        TableViewerColumn nameCol = new TableViewerColumn(viewer, SWT.NONE);
        nameCol.getColumn().setText("Role");
        nameCol.setLabelProvider(new RoleLabelProvider());
        // With a single column, weight 1 gives it the whole table width.
        layout.setColumnData(nameCol.getColumn(), new ColumnWeightData(1));
        //Load Roles
        viewer.setInput(loadRoles());
    }

    private static Collection<AURoleTO> loadRoles() {
        ExamServer server = ExamServerRepo.INSTANCE.get();
        // With no server or a disconnected one, this returns null without logging.
        if (server!=null && server.isConnected()) {
            try {
                return server.auth().getUserRoles();
            }
            catch (RemoteException | ExamException e) {
                // After logging, control falls through to the null return, so the page still opens
                // with an empty table.
                Log.logger(UserRolesWizardPage.class).error("Could not load available user roles. "+e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        // Nothing on this page is required, including zero roles.
        return true;
    }

    /**
     * Gets the roles checked for this user.
     */
    public Collection<AURoleTO> getSelectedRoles() {
        final List<AURoleTO> roles = new ArrayList<>();
        // getCheckedElements returns an Object array, and the instanceof test keeps only AURoleTO
        // entries.
        for (Object obj : viewer.getCheckedElements()) {
            if (obj instanceof AURoleTO) {
                roles.add((AURoleTO)obj);
            }
        }
        return roles;
    }

}
