/*
 * Shows the members of a circle or group in a sortable two-column table with Add and Remove
 * buttons. The buttons and the Delete key do not change the table themselves; they only call the
 * registered IAddRemoveListener objects, which must update the input. addObjects merges new users
 * and groups into a collection without duplicate ids. The sort column and direction are read from
 * the dialog settings when the columns are built and written back by saveSortColumnAndDirection.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.client.common.ui.authorization.UserIdLabelProvider;
import de.vw.exam.client.common.ui.authorization.UserSorterFactory;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Viewer for members of a Circle or Group. Can be configured with a IDialogSettings, returns
 * the sort column and order to this IDialogSettings. Restores these from this when creating the
 * MemberViewer.
 * 
 *
 */
public class MemberViewer {
	
	/**
	 * Settings key for the index of the sorted table column.
	 */
	private static final String SORT_COLUMN = "SORT_COLUMN";
	private static final String SORT_DIRECTION = "SORT_DIRECTION";
	protected TableViewer viewer;
	private Button add;
	protected Button remove;
	protected IDialogSettings settings;
	/**
	 * Receives the add and remove calls from the buttons and the Delete key.
	 */
	private ListenerList addRemoveListeners = new ListenerList();
	
	public MemberViewer(Composite parent, IDialogSettings settings, boolean checkMaintainFlag) {
		this.settings = settings;
		
		Composite clientArea = new Composite(parent, SWT.NONE);
		// Two columns: the table on the left, the Add and Remove buttons stacked on the right.
		clientArea.setLayout(new GridLayout(2, false));
		clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createControls(clientArea, checkMaintainFlag);
		createButtons(clientArea);
	}
	
	private void createControls(Composite clientArea, boolean checkMaintainFlag) {
		Composite tableComp = new Composite(clientArea, SWT.NONE);
		// Spans two rows so that both buttons sit beside the table.
		tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		TableColumnLayout layout = new NotGrowingTableColumnLayout();
		tableComp.setLayout(layout);
		
	  Table table = new Table(tableComp, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		viewer = new TableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Checking the button state keeps Delete from working while enableDisableControls
				// has made the viewer read-only.
				if (e.keyCode == SWT.DEL && remove.isEnabled())
					remove();
			}
		});

		this.createColumns(layout);
	}

	private void createColumns(TableColumnLayout layout) {
		// The array index matches the table column index, so Name is 0 and Description is 1, the
		// same numbers saveSortColumnAndDirection stores.
		TableColumnSorter[] sorter = new TableColumnSorter[2];
		TableViewerColumn idCol = new TableViewerColumn(viewer, SWT.NONE);
		idCol.getColumn().setText("Name");
		idCol.setLabelProvider(new UserIdLabelProvider());
		layout.setColumnData(idCol.getColumn(), new ColumnWeightData(5));
		sorter[0] = UserSorterFactory.createUserIdSorter(viewer, idCol.getColumn());

		TableViewerColumn descriptionCol = new TableViewerColumn(viewer, SWT.NONE);
		descriptionCol.getColumn().setText("Description");
		descriptionCol.setLabelProvider(new DescriptionLabelProvider());
		layout.setColumnData(descriptionCol.getColumn(), new ColumnWeightData(10));
		sorter[1] = UserSorterFactory.createDescriptionSorter(viewer, descriptionCol.getColumn());

		try {
			// getInt throws NumberFormatException when no value has been stored yet, as on first
			// use.
			sorter[settings.getInt(SORT_COLUMN)].activate(settings.getInt(SORT_DIRECTION));
		} catch (NumberFormatException e) {
			// With no stored settings, sorting falls back to the Name column with direction value
			// 1.
			sorter[0].activate(1);
		}
	}

	private void createButtons(Composite parent) {
		add = new Button(parent, SWT.PUSH);
		add.setText("Add...");
		add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				add();
			}
		});
		remove = new Button(parent, SWT.PUSH);
		remove.setText("Remove");
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				MemberViewer.this.remove();
			}
		});
	}
	
	
	/**
	 * Calls every registered IAddRemoveListener in turn; non-listener entries are skipped.
	 */
	protected void add() {
		for (Object obj : addRemoveListeners.getListeners()) {
			if (obj instanceof IAddRemoveListener)
				((IAddRemoveListener)obj).add();
		}
	}

	/**
	 * Adds users and groups to target in place, skipping any whose id is already there. Example:
	 * target holds ids A and B, toBeAdded holds A, C and C; only one C is added. Other object
	 * types are ignored, and the viewer is not refreshed here.
	 */
	public void addObjects(List<? extends AdminObjectTO> toBeAdded, Collection<AdminBrowserTO> target) { 
		// Build a set of already contained ids, so that no object is added twice:
		Set<String> alreadyContained = new HashSet<String>(target.size());
  		for (AdminBrowserTO member: target)
  			alreadyContained.add(member.getId());

  	// The set already holds the ids in target, so only objects with new ids get through.
  	addObjectsImpl(toBeAdded, target, alreadyContained);
	}
	

	private void addObjectsImpl(List<? extends AdminObjectTO> toBeAdded,
      Collection<AdminBrowserTO> target, Set<String> alreadyContained) {
	    for (AdminObjectTO obj : toBeAdded)
		    if(obj instanceof UserBrowserTO) {
		    	// Set.add returns false for an id already seen, which also removes duplicates
		    	// within toBeAdded itself.
		    	if(alreadyContained.add(obj.getId())) {
						UserBrowserTO user = (UserBrowserTO) obj;
						target.add(user);
		    	}		    
		    } else if (obj instanceof UserGroupBrowserTO) {
					if(alreadyContained.add(obj.getId())) {
						UserGroupBrowserTO usergroup = (UserGroupBrowserTO) obj;
						target.add(usergroup);
					}		    
		    }
    	
    }

	/**
	 * Calls every registered IAddRemoveListener in turn; the table is not changed here.
	 */
	protected void remove() {
		for (Object obj : addRemoveListeners.getListeners()) {
			if (obj instanceof IAddRemoveListener)
				((IAddRemoveListener)obj).remove();
		}
	}
	
	/**
	 * Registers a Listener for the Add / Remove Buttons
	 * 
	 * @param listener
	 */
	public void addAddRemoveListener(IAddRemoveListener listener) {
		// ListenerList ignores a listener that is already registered, so each listener is called
		// once per click.
		addRemoveListeners.add(listener);
	}
	
	public void removeAddRemoveListener(IAddRemoveListener listener) {
		addRemoveListeners.remove(listener);
	}
	
	/**
	 * Store the currently sorted table in the {@link IDialogSettings}.
	 * 
	 */
	public void saveSortColumnAndDirection() {
		Table table = viewer.getTable();
		// The column index is written only while a column is sorted, so an unsorted table keeps
		// the previously stored index.
		if (table.getSortColumn() != null)
			settings.put(SORT_COLUMN, table.indexOf(table.getSortColumn()));

		// The direction is always written, even when no column is sorted.
		settings.put(SORT_DIRECTION, table.getSortDirection());
	}

	/**
	 * Allow manipulating the enabled/disabled state of the controls.
	 * 
	 * @param readOnly
	 *          <code>true</code> to disable the controls, <code>false</code> to
	 *          enabled them
	 */
	public void enableDisableControls(boolean readOnly) {
		// Only the buttons are switched; the table itself stays enabled and selectable.
		add.setEnabled(!readOnly);
		remove.setEnabled(!readOnly);
	}

	/**
	 * Callers use this to set the input and refresh after their add or remove listeners change the
	 * members.
	 */
	public TableViewer getViewer() {
		return viewer;
	}
}
