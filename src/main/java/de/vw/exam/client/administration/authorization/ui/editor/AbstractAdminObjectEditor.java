/*
 * Shows the members of a crowd (a user circle or user group) loaded from the server in a sortable
 * four-column table, and keeps edits in memory until saved. init loads the crowd by the input's
 * element id and rewrites the input name through LockSupport. createPartControl then gives the
 * crowd's own member list to the viewer as input, so changes to that list show after a refresh.
 * Subclasses add members in editContents and removeUser removes them, both marking the editor
 * dirty. saveContents sends the crowd back, replaces it with the server's answer and notifies
 * others of the change.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.client.administration.authorization.ui.common.DepartmentLabelProvider;
import de.vw.exam.client.common.editor.BaseAbstractExamEditor;
import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.common.editor.lock.LockSupport;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.authorization.FirstNameLabelProvider;
import de.vw.exam.client.common.ui.authorization.UserIdLabelProvider;
import de.vw.exam.client.common.ui.authorization.UserSorterFactory;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.shared.ws1.authorization.AUCrowdCTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

//////////////////////////////////////////////////////////////////////////////
//
/**
 * A common base class for the user circle and user group editors.
 */
//
///////////////////////////////////////////////////////////////////////////////
public abstract class AbstractAdminObjectEditor extends BaseAbstractExamEditor implements ITabbedPropertySheetPageContributor
{

    /**
     * Set by dispose and read through hasDisposed; nothing sets it back to false.
     */
    private boolean disposed = false;
    
	/**
	 * Created in createPartControl; subclasses attach drop targets to it and refresh it, so it is
	 * null before the part control exists.
	 */
	protected TableViewer viewer;

	/**
	 * Loaded in init; its member list is the viewer's input and is changed in place by subclasses
	 * and by removeUser.
	 */
	protected AUCrowdCTO crowd;

	public AbstractAdminObjectEditor()
	{
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// Members are loaded only for an ExamObjectEditorInput; createPartControl, isWritable and
		// the member methods rely on crowd being set here.
		if (input instanceof ExamObjectEditorInput)
		{
			try
			{
				final ExamServer server = ExamServerRepo.INSTANCE.srv();
				final String id = ((ExamObjectEditorInput) input).getElementId();
				this.crowd = server.auth().loadMembers(id);
				final boolean writable = this.crowd.isWritable();
				// The shown name is derived from the input name and the crowd's writable flag,
				// then written back into the input before super.init receives it.
				final String name = LockSupport.calculateName(input.getName(), writable, null, false, null);
				((ExamObjectEditorInput) input).setName(name);
			}
			catch (ExamException | RemoteException ex)
			{
				// Server or RMI failures abort opening the editor.
				throw new PartInitException("Could not open editor. ", ex);
			}

		}
		// Called last, so the site and input are stored only after loading has succeeded.
		super.init(site, input);
	}

	@Override
	public void createPartControl(Composite parent)
	{

		final Composite tableComp = new Composite(parent, SWT.NONE);
		// Fills the parent cell in both directions, spanning one column and two rows of the
		// parent's grid.
		tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		// TableColumnLayout needs a composite holding only the table; column widths then come from
		// the ColumnWeightData set per column.
		final TableColumnLayout layout = new NotGrowingTableColumnLayout();
		tableComp.setLayout(layout);

		// MULTI allows several rows to be selected, and FULL_SELECTION highlights whole rows.
		final Table table = new Table(tableComp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		this.viewer = new TableViewer(table);
		this.viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Columns and their label providers are added before setInput, so the first rendering
		// already uses them.
		createColumns(layout);
		// Publishes the table selection to the workbench, where the tabbed property page from
		// getAdapter can follow it.
		getSite().setSelectionProvider(this.viewer);
		// The crowd's own list is passed, not a copy, so in-place additions and removals appear
		// after viewer.refresh.
		this.viewer.setInput(this.crowd.getMembers());
		hookContextMenu(this.viewer);

	}

	private void createColumns(final TableColumnLayout layout)
	{
	    // Entries 1 to 4 hold the sorters of the four columns in table order.
	    final TableColumnSorter [] sorter = new TableColumnSorter[5];
		final TableViewerColumn userIdCol = new TableViewerColumn(this.viewer, SWT.NONE);
		userIdCol.getColumn().setText("UserID");
		userIdCol.setLabelProvider(new UserIdLabelProvider());
		// Each of the four columns gets weight 3, so each takes a quarter of the table width.
		layout.setColumnData(userIdCol.getColumn(), new ColumnWeightData(3));
		sorter[1] = UserSorterFactory.createUserIdSorter(viewer, userIdCol.getColumn());

		final TableViewerColumn lastNameCol = new TableViewerColumn(this.viewer, SWT.NONE);
		lastNameCol.getColumn().setText("Last Name");
		lastNameCol.setLabelProvider(new EditorLastNameLabelProvider());
		layout.setColumnData(lastNameCol.getColumn(), new ColumnWeightData(3));
		sorter[2] = UserSorterFactory.createLastnameOrUserIdSorter(viewer, lastNameCol.getColumn());

		final TableViewerColumn firstNameCol = new TableViewerColumn(this.viewer, SWT.NONE);
		firstNameCol.getColumn().setText("First Name");
		firstNameCol.setLabelProvider(new FirstNameLabelProvider());
		layout.setColumnData(firstNameCol.getColumn(), new ColumnWeightData(3));
		sorter[3] = UserSorterFactory.createPersonalNameSorter(viewer, firstNameCol.getColumn());
		
		final TableViewerColumn deptCol = new TableViewerColumn(this.viewer, SWT.NONE);
		deptCol.getColumn().setText("Department");
		deptCol.setLabelProvider(new DepartmentLabelProvider());
		layout.setColumnData(deptCol.getColumn(), new ColumnWeightData(3));
		sorter[4] = UserSorterFactory.createDepartmentSorter(viewer, deptCol.getColumn());

		// The table opens sorted by the Last Name column, whose sorter compares last name or user
		// id; it is activated with argument 1.
		sorter[2].activate(1);
		
	}

	@Override
	protected void saveContents(IProgressMonitor monitor) throws ExamException, RemoteException
	{
		// Without a server srv() throws, so the editor stays dirty. Nothing is sent when the crowd
		// is read-only; the editor is still marked clean below.
		final ExamServer server = ExamServerRepo.INSTANCE.srv();
		if (this.crowd != null && this.crowd.isWritable())
		{
			// The returned crowd replaces the local one, so later edits and saves work on the
			// server's answer.
			this.crowd = server.auth().saveMembers(this.crowd);
		}
		// Clearing the flag alone does not update the UI; the PROP_DIRTY event makes the workbench
		// refresh the dirty marker and save actions.
		this.dirty = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
		// Input is reset because crowd may now be a different object with its own member list.
		this.viewer.setInput(this.crowd.getMembers());

		//notify others
		ObjectChangedNotifier.notifyObjectModified(this.crowd);
	}

	////////////////////////////////////////////////////////////////////////////
	//
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#dispose()
	 */
	public void dispose()
	{
	    // Set before super.dispose so hasDisposed already reports true while disposal runs.
	    disposed = true;
		super.dispose();
		
	}

	////////////////////////////////////////////////////////////////////////////
	//
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#setFocus()
	 */
	public void setFocus()
	{
		// Relies on createPartControl having run, since the viewer is created there.
		this.viewer.getTable().setFocus();
	}

	public ModelElementTO getLinkedElement()
	{
		// Admin editors have no linked model element, so this always gives null.
		return null;
	}

	public boolean hasDisposed()
	{
		return this.disposed;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
	 */
	public String getContributorId()
	{
		// The tabbed properties framework looks up the tabs registered for this contributor id.
		return "de.vw.exam.client.properties.browsercontribution";
	}

	////////////////////////////////////////////////////////////////////////////
	//
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> adapter)
	{
		// Each request builds a new property page bound to this editor; other adapter types go to
		// the superclass.
		if (adapter == IPropertySheetPage.class)
		{
			return (T) new ExamTabbedPropertySheetPage(this);
		}
		return super.getAdapter(adapter);
	}

	public String getPreferredPerspectiveId()
	{
		return "perspective.admin.adminPerspective";
	}

	/**
	 * Called by the drop adapter's performDrop with the dropped elements; both subclasses check
	 * writability, add only missing members, then refresh and mark dirty.
	 */
	protected abstract void editContents(final List<Object> toDrop) throws ExamException, RemoteException;

	/**
	 * Dereferences crowd, so init must have loaded one; the drop adapter calls this on every drop
	 * validation.
	 */
	public boolean isWritable()
	{
		return this.crowd.isWritable();
	}

	protected boolean containsMember(final AdminBrowserTO member)
	{
		// Membership is decided by the member list's contains, i.e. by the members' equals;
		// subclasses call this to skip duplicates.
		return this.crowd.getMembers().contains(member);

	}

	public void removeUser(AdminBrowserTO member)
	{
		// On a read-only crowd the removal is ignored, with no refresh and no dirty flag.
		if (this.crowd.isWritable())
		{
			this.crowd.getMembers().remove(member);
			// The refresh redraws from the changed list, and setDirty marks the editor as needing
			// a save.
			viewer.refresh();
			setDirty();
		}
	}

	public AUCrowdCTO getCrowd()
	{
		// Returns the live object, so changes a caller makes also change the table's input list.
		return this.crowd;
	}

}
