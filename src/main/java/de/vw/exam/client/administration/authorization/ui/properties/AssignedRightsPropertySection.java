/*
 * Shows, for the selected element, which subjects hold view, read, write and manage rights in a
 * tabbed property sheet section, and lets an admin add, remove and commit those assignments. The
 * loaded AssignedRightsTO's user rights are wrapped into RightAssignment rows that become the
 * viewer's input. Add, remove and checkbox edits change only that row list and set hasChanges.
 * Commit copies the rows back into the TO and hands on to the inherited save, and saveProperties
 * calls the server only when the TO reports admin. createControls must run before the sync, enable
 * and commit methods, because they use arv, form and commitButton.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.properties.pages.AbstractElementPropertySection;
import de.vw.exam.client.common.ui.authorization.IRightsAccess;
import de.vw.exam.client.common.ui.authorization.SelectUserOrGroupDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.properties.AssignedRightsTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Properties Section for user rights. It allows you to edit (on right accordingly) the assigned administration rights.
 */
public class AssignedRightsPropertySection extends AbstractElementPropertySection<AssignedRightsTO> implements IRightsAccess {
	
	/** were changes to the rights made without committing them */
	private boolean hasChanges = false;

	private Form form;

	private Section section;
	
	/** button to commit the changed rights */
	protected Button commitButton;

	/** viewer for the assigned rights */
	protected AssignedRightsViewer arv;
	
	/**
	 * Dialog settings section handed to the viewer, named after the runtime class's simple name so
	 * that subclasses keep separate settings.
	 */
	protected IDialogSettings settings;

	public AssignedRightsPropertySection() {
		// Reuses the existing settings section when there is one, and creates it only on first
		// use, so stored values survive between instances.
		IDialogSettings pluginSettings = AuthorizationPlugin.getDefault().getDialogSettings();
		IDialogSettings sett = pluginSettings.getSection(this.getClass().getSimpleName());
		if(sett==null) {
			sett = pluginSettings.addNewSection(this.getClass().getSimpleName());
		}
		this.settings = sett;
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		// The superclass sets up its own part before this section builds the form on the same
		// parent.
		super.createControls(parent, tabbedPropertySheetPage);
		TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory();

		this.form = factory.createForm(parent);
		this.form.setText(getFormTitle());
		this.form.getBody().setLayout(new GridLayout());
		addHelpActionToToolBarManager(this.form, getClass());
		// Refreshes the toolbar so the help action added just above is actually shown.
		this.form.updateToolBar();

		// create a section for the rights data
		this.section = factory.createSection(this.form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		this.section.setText(getSectionTitle());
		this.section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite clientArea = factory.createComposite(this.section);
		this.section.setClient(clientArea);
		clientArea.setLayout(new GridLayout(2, false));
		clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		factory.paintBordersFor(clientArea);

		createSectionControls(factory, clientArea);
	}

	private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
		// Anonymous viewer subclass that appends a Commit button after the viewer's own buttons;
		// commitButton stays null until createButtons has run.
		arv = new AssignedRightsViewer(clientArea,settings, this) {
			
			@Override
			protected void createButtons(Composite parent) {
				super.createButtons(parent);
				commitButton = new Button(parent, SWT.PUSH);
				commitButton.setText("Commit");
				commitButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
				commitButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						AssignedRightsPropertySection.this.commit();
					}
				});
			}
			
		};
		// Releasing Delete in the table runs the same remove() as the Remove button, including its
		// admin check and removable filter.
		arv.getViewer().getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					remove();
				}
			}
		});
		arv.addAddSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				add();
			}
		});
		arv.addRemoveSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				remove();
			}
		});
	}

	protected String getFormTitle() {
		return "Assigned Rights"; //$NON-NLS-1$
	}

	protected String getSectionTitle() {
		return "Access Rights"; //$NON-NLS-1$
	}

	@Override
	protected AssignedRightsTO loadProperties(Properties p) throws ExamException, RemoteException {
		// Rights are loaded by the id of the element this section currently shows.
		return p.loadRights(this.getElement().getId());
	}

	@Override
	protected AssignedRightsTO saveProperties(Properties p) throws ExamException, RemoteException {
		// Only admins reach the server; for others the current TO is returned unchanged and
		// nothing is saved.
		if(this.properties.isAdmin()) {
			final Cursor cursor = this.getShell().getCursor();
			// A new wait cursor is created on every save and disposed in the finally block below.
			Cursor waitCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_WAIT);
			this.getShell().setCursor(waitCursor);
			// The finally block restores the previous cursor and disposes the wait cursor even
			// when saveRights throws.
			try {
				return p.saveRights(this.properties);
			}
			finally {
				this.getShell().setCursor(cursor);
				waitCursor.dispose();
			}
		}
		else {
			return this.properties;
		}
	}

	/**
	 * add a new right to the rights
	 */
	protected void add() {
		// IDs of subjects that already have a row, passed to the dialog as its excluded set.
		Set<String> excluded = this.containsRightsFor();
		SelectUserOrGroupDialog dlg = new SelectUserOrGroupDialog(this.getShell(),this.properties.getId(),null,null,excluded); 
		if (dlg.open() == Dialog.OK) {
			List<AdminBrowserTO> selected = dlg.getSelectedObjects();
			boolean added = false;
			for (AdminBrowserTO obj : selected) {
				// enter new right authorization with no right assignments
				AUAssignedRightTO right = AuthorizationMeta.FACTORY.createAUAssignedRightTO();
				right.setSubject(obj);                      
				right.setViewInherited(false);
				right.setReadInherited(false);
				right.setWriteInherited(false);
				right.setManageInherited(false);
				this.arv.getInput().add(new RightAssignment(right));
				added = true;
			}
			// A cancelled dialog or an empty selection leaves hasChanges and the table untouched.
			if (added) {
				this.hasChanges = true;
				this.arv.refresh();
			}
		}
	}

	/**
	 * remove selected right assignments from the rights 
	 */
	protected void remove() {
		// The viewer's current selection; with nothing selected the list is empty and no row is
		// removed.
		IStructuredSelection selection = (IStructuredSelection)this.arv.getViewer().getSelection();
		@SuppressWarnings("unchecked")
		List<RightAssignment> selected = selection.toList();
		// Non-admins cannot remove anything. For admins the selection is copied because
		// checkRemovable deletes entries from the list it is given. hasChanges is set even when
		// every selected row gets filtered out.
		if (this.properties.isAdmin()) {
			List<RightAssignment> toRemove = new ArrayList<RightAssignment>(selected.size());
			toRemove.addAll(selected);
			checkRemovable(toRemove);
			
			this.arv.getInput().removeAll(toRemove);
			this.hasChanges = true;
			this.arv.refresh();
		}
	}

	/**
	 * Remove every user right that is not allowed to be deleted.  
	 *  
	 * @param toRemove the list of all user rights to remove
	 */
	private static void checkRemovable(List<RightAssignment> toRemove) {
		// Iterator.remove is used so entries can be dropped while looping without a
		// ConcurrentModificationException.
		for (Iterator<RightAssignment> it = toRemove.iterator(); it.hasNext();) {
			RightAssignment ur = it.next();
			if (!ur.canRemove()) {
				it.remove();
			}
		}
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The sort state is stored before the superclass swaps in the new element, so it records
		// the previous element's column and direction.
		this.saveSortColumnAndDirection();
		super.setInput(part, selection);
	}

	protected void saveSortColumnAndDirection() {
		this.arv.saveSortColumnAndDirection();
	}

	protected void enableDisableControls(boolean readOnly) {
		// A non-admin TO forces read-only whatever the argument says; with no TO loaded, the
		// caller's readOnly flag is used as given.
		if((this.properties!=null) && !this.properties.isAdmin()) {
			this.arv.enableDisableControls(true);
			this.commitButton.setEnabled(false);
		}
		else {
			this.arv.enableDisableControls(readOnly);
			this.commitButton.setEnabled(!readOnly);
		}
	}

	
	/**
	 * returns the subject IDs for which an assignment exists
	 * @return the subject IDs for which an assignment exists
	 */	
	protected Set<String> containsRightsFor() {
		Set<String> result = new HashSet<String>();
		// Returns an empty set when nothing is loaded; otherwise it returns one ID per row, and
		// duplicate subjects collapse into one entry.
		if (this.properties==null) {
			return result;
		}
		else {
			for (RightAssignment right : this.arv.getInput()) {
				result.add(right.getSubject().getId());
			}
		}
		return result;
	}
	
	protected boolean synchWidgetsToModel(Widget trigger) {
		// Widgets never push values into the model here; edits reach the TO only through commit
		// and saveChange.
		return false;
	}

	protected void synchModelToWidgets() {
		// Rebuilds every row from the TO's user rights, so any uncommitted edits in the viewer are
		// discarded.
		this.arv.setInput(wrap(this.properties.getUserRights()));	
		this.form.setImage(this.getElementImageByAdapter());
		this.form.redraw();
	}

	protected void synchNullToWidgets() {
		this.arv.setInput(null);
		this.form.setImage(null);
		this.form.redraw();
	}

	public boolean canWrite() {
		// Writing needs both the EDIT_DATA_RIGHTS functional right and the admin flag of a loaded
		// TO.
		if(!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.EDIT_DATA_RIGHTS)) {
			return false;
		}
		else if (this.properties != null) {
			return this.properties.isAdmin();
		}
		else {
			return false;
		}
	}
	
	protected boolean isReadOnly() {
		// Read-only while no element or no TO is loaded, and otherwise whenever the TO is not
		// admin.
		if((this.element==null) || (this.properties==null)) {
			return true;
		}
		else {
			return !this.properties.isAdmin();
		}
	}

	public void rightChanged(AUUserRightTO subject,
			AuthRight right, boolean value) {
		// Any checkbox change marks the section dirty; the subject, right and value are not used
		// here.
		this.hasChanges = true;
	}

	/**
	 * Returns true as soon as a row for the current user or one of the TO's memberships has the
	 * right assigned directly. Otherwise it returns true only if such a row inherits the right and
	 * no row in the whole table assigns it. Example: the user's group row inherits ADMIN while
	 * another user's row assigns ADMIN, so direct becomes true and the result is false.
	 */
	private boolean hasRight(AuthRight right) {
		boolean inherited = false;
		boolean direct = false;
		
		ExamServer server = ExamServerRepo.INSTANCE.get();		
		UserBrowserTO user = (server!=null) ? server.getCurrentUser() : null;
		// without a current user no right can be determined
		if (user == null) {
			return false;
		}
		
		for (RightAssignment assignment : this.arv.getInput()) {
			if(assignment.isRightAssigned(right)) {
				direct = true;
			}
			String subjectId = assignment.getSubject().getId();
			// A row counts for the current user when its subject is the user or its ID is in the
			// TO's memberships.
			if(subjectId.equals(user.getId()) || this.properties.getMemberships().contains(subjectId)) {
				if(assignment.isRightAssigned(right)) {
					return true;
				}
				else if(assignment.isRightInherited(right)) {
					inherited = true;
				}
			}
		}
		
		return ((inherited && !direct));
	}
	
	protected void commit() {
		if(!this.hasChanges) {
			return;
		}
		// Warns when either VISIBLE or ADMIN may be lost. The default button is No (index 1), and
		// any result other than Yes (index 0), such as closing the dialog, aborts the commit.
		if(!hasRight(AuthRight.VISIBLE) || !hasRight(AuthRight.ADMIN)) {
			MessageDialog dialog = new MessageDialog(this.getShell(),"Warning",null,"If you commit the current changes, you might lose your view and/or manage rights for the current element. Do you want to continue?",MessageDialog.QUESTION,new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL},1);
			if (dialog.open() != 0) {
				return;
			}
		}
		this.saveChange();
		this.hasChanges = false;
		// After saving, the rows are rebuilt as new wrappers over the TO's user rights list.
		this.arv.setInput(wrap(this.properties.getUserRights()));
		this.arv.refresh();
	}
	
	@Override
	protected void saveChange() {
		// The row list is converted to plain TOs before the TO's list is cleared; the viewer holds
		// its own list of wrappers, so clearing does not empty it.
		List<AUAssignedRightTO> rights = unwrap(this.arv.getInput());
		this.properties.getUserRights().clear();
		this.properties.getUserRights().addAll(rights);
		super.saveChange();
	}

	private static List<RightAssignment> wrap(Collection<AUAssignedRightTO> rights) {
		List<RightAssignment> result = new ArrayList<RightAssignment>();
		for (AUAssignedRightTO right: rights) {
			result.add(new RightAssignment(right));
		}
		return result;
	}

	private static List<AUAssignedRightTO> unwrap(Collection<RightAssignment> rights) {
		List<AUAssignedRightTO> result = new ArrayList<AUAssignedRightTO>();
		for (RightAssignment right: rights) {
			result.add(right.getAssigned());
		}
		return result;
	}
}
