/*
 * Builds a table of right assignments with a name column, four editable right columns (view, read,
 * write, manage) and a description column, plus Add and Remove buttons whose behavior callers
 * attach through the listener methods. The class is also the IRightsAccess handed to each right
 * column's label provider and editing support, so cell edits pass through rightChanged, which
 * forwards to the wrapped access and then refreshes the table. Sort column and direction are read
 * from the dialog settings while the columns are built, and saveSortColumnAndDirection writes them
 * back.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.ui.authorization.IRightsAccess;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Provides a sortable table of assigned rights with editable right columns and buttons to add and remove entries
 *
 */
public class AssignedRightsViewer implements IRightsAccess
{
	/**
	 * Keys in the dialog settings; the stored column index refers to positions in the sorter array
	 * built by createColumns.
	 */
	private static final String SORT_COLUMN = "SORT_COLUMN";
	private static final String SORT_DIRECTION = "SORT_DIRECTION";


	protected TableViewer viewer;

	protected Table table;

	protected Button add;

	protected Button remove;

	protected IDialogSettings settings;

	/**
	 * Receives every write check and right change; this class only forwards to it and refreshes.
	 */
	private IRightsAccess access;

	public AssignedRightsViewer( Composite parent, IDialogSettings settings, IRightsAccess access )
	{
		this.settings = settings;
		this.access = access;
		// settings and access must be set before this call, because createColumns reads the sort
		// settings and hands this object to the column providers.
		createControls( parent );
	}


	/**
	 * Creates the table and the buttons
	 *
	 * @param clientArea
	 */
	private void createControls( Composite clientArea )
	{
		Composite tableContainer = new Composite( clientArea, SWT.NONE );
		// The container spans one column and four rows of the parent's grid, so the buttons
		// created afterwards in the same parent sit beside the table.
		tableContainer.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 1, 4 ) );
		TableColumnLayout layout = new NotGrowingTableColumnLayout();
		tableContainer.setLayout( layout );
		table = new Table( tableContainer, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		viewer = new CheckboxTableViewer( table );
		// ArrayContentProvider lets setInput take the collection of RightAssignment directly.
		viewer.setContentProvider( ArrayContentProvider.getInstance() );

		createColumns( layout );
		createButtons( clientArea );
	}


	protected void createButtons( Composite parent )
	{
		add = new Button( parent, SWT.PUSH );
		add.setText( "Add..." );
		add.setLayoutData( new GridData( SWT.FILL, SWT.TOP, false, false ) );
		remove = new Button( parent, SWT.PUSH );
		remove.setText( "Remove" );
		remove.setLayoutData( new GridData( SWT.FILL, SWT.TOP, false, false ) );
	}


	private void createColumns( TableColumnLayout layout )
	{
		// Sorter slots follow column creation order, 0 for Name through 5 for Description, which
		// is why a table column index saved later can index this array.
		TableColumnSorter sorter[] = new TableColumnSorter[6];

		TableViewerColumn col = createColumn( layout, "Name", new RightsNameLabelProvider(), 3 );
		sorter[0] = AssignedRightsSorterFactory.createNameSorter( viewer, col.getColumn() );

		col = createColumn( layout, "View", new AssignedRightLabelProvider( AuthRight.VISIBLE, this ), 1 );
		col.setEditingSupport( new AssignedRightEditingSupport( viewer, this, AuthRight.VISIBLE ) );
		sorter[1] = AssignedRightsSorterFactory.createViewSorter( viewer, col.getColumn() );

		col = createColumn( layout, "Read", new AssignedRightLabelProvider( AuthRight.READABLE, this ), 1 );
		col.setEditingSupport( new AssignedRightEditingSupport( viewer, this, AuthRight.READABLE ) );
		sorter[2] = AssignedRightsSorterFactory.createReadSorter( viewer, col.getColumn() );

		col = createColumn( layout, "Write", new AssignedRightLabelProvider( AuthRight.WRITABLE, this ), 1 );
		col.setEditingSupport( new AssignedRightEditingSupport( viewer, this, AuthRight.WRITABLE ) );
		sorter[3] = AssignedRightsSorterFactory.createWriteSorter( viewer, col.getColumn() );

		col = createColumn( layout, "Manage", new AssignedRightLabelProvider( AuthRight.ADMIN, this ), 1 );
		col.setEditingSupport( new AssignedRightEditingSupport( viewer, this, AuthRight.ADMIN ) );
		sorter[4] = AssignedRightsSorterFactory.createManageSorter( viewer, col.getColumn() );

		col = createColumn( layout, "Description", new RightsDescriptionLabelProvider(), 4 );
		sorter[5] = AssignedRightsSorterFactory.createDescriptionSorter( viewer, col.getColumn() );

		try
		{
			// IDialogSettings.getInt throws NumberFormatException when the key is absent or not
			// numeric, for example on the first opening; sorting then falls back to the Name
			// column with direction 1.
			sorter[settings.getInt( SORT_COLUMN )].activate( settings.getInt( SORT_DIRECTION ) );
		}
		catch ( NumberFormatException nfe )
		{
			sorter[0].activate( 1 );
		}
	}


	private TableViewerColumn createColumn( TableColumnLayout layout, String label, CellLabelProvider lp, int weight )
	{
		TableViewerColumn viewerColumn = new TableViewerColumn( viewer, SWT.NONE );
		viewerColumn.getColumn().setText( label );
		viewerColumn.setLabelProvider( lp );
		// Weights are relative: Name 3, each right column 1, Description 4, so out of 11 units the
		// description gets about 4/11 of the width.
		layout.setColumnData( viewerColumn.getColumn(), new ColumnWeightData( weight ) );
		return viewerColumn;
	}


	/**
	 * The column index is written only when a sort column is set, while the direction is always
	 * written, so a later createColumns may pair a new direction with an older column index.
	 */
	public void saveSortColumnAndDirection()
	{
		if ( table.getSortColumn() != null )
		{
			settings.put( SORT_COLUMN, table.indexOf( table.getSortColumn() ) );
		}
		settings.put( SORT_DIRECTION, table.getSortDirection() );
	}


	/**
	 * readOnly true disables both buttons and the whole table, which also stops mouse and key
	 * input to the table cells.
	 */
	public void enableDisableControls( boolean readOnly )
	{
		add.setEnabled( !readOnly );
		remove.setEnabled( !readOnly );
		table.setEnabled( !readOnly );
	}


	public TableViewer getViewer()
	{
		return viewer;
	}


	public void addAddSelectionListener( SelectionListener listener )
	{
		add.addSelectionListener( listener );
	}


	public void addRemoveSelectionListener( SelectionListener listener )
	{
		remove.addSelectionListener( listener );
	}


	public void setInput( Collection<RightAssignment> input )
	{
		viewer.setInput( input );
	}


	public Collection<RightAssignment> getInput()
	{
		// Unchecked cast: returns whatever collection was last passed to setInput, or null before
		// any input was set.
		return (Collection<RightAssignment>) viewer.getInput();
	}


	public void refresh()
	{
		viewer.refresh();
	}


	@Override
	public boolean canWrite()
	{
		return access.canWrite();
	}


	@Override
	public void rightChanged( final AUUserRightTO subject, final AuthRight right, final boolean value )
	{
		// Forwards first and refreshes afterwards, so every row is redrawn once the change has
		// been passed on.
		access.rightChanged( subject, right, value );
		refresh();
	}
}
