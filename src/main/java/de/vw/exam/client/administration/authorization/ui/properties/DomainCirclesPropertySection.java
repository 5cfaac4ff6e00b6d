/*
 * Shows the user circles of a model domain as a sortable two-column table in a tabbed property
 * sheet, with Add and Remove buttons and the Delete key for editing. The list lives in the
 * inherited properties object: add and remove change it in place, call saveChange, rebind the
 * viewer and send an object-modified notification. saveProperties writes the sort state into a
 * per-section dialog settings store and then saves the circles, reloading them when the save is
 * refused with IllegalOperationException. Editing is allowed only when properties are loaded and
 * report admin rights.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.common.properties.pages.AbstractElementPropertySection;
import de.vw.exam.client.common.ui.authorization.DescriptionLabelProvider;
import de.vw.exam.client.common.ui.authorization.NameLabelProvider;
import de.vw.exam.client.common.ui.authorization.SelectUserCircleDialog;
import de.vw.exam.client.common.ui.authorization.UserSorterFactory;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.properties.DomainCirclesPropertiesTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class DomainCirclesPropertySection extends AbstractElementPropertySection<DomainCirclesPropertiesTO>
{
	/**
	 * Name of the dialog settings section, so this section's sort state is kept apart from other
	 * sections of the plugin.
	 */
	private static final String SECTION = "DomainCirclesPropertySection";
	private static final String SORT_COLUMN = "SORT_COLUMN";
	private static final String SORT_DIRECTION = "SORT_DIRECTION";

	private Form form;

	private Section section;

	protected TableViewer viewer;

	private Button add;

	protected Button remove;

	protected IDialogSettings settings;


	public DomainCirclesPropertySection()
	{
		IDialogSettings pluginSettings = AuthorizationPlugin.getDefault().getDialogSettings();
		// getSection returns null when the section was never created; it is then added, so
		// settings is never null after construction.
		settings = pluginSettings.getSection( SECTION );

		if( settings == null )
		{
			settings = pluginSettings.addNewSection( SECTION );
		}
	}


	@Override
	public void createControls( Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage )
	{
		super.createControls( parent, aTabbedPropertySheetPage );

		TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
		this.form = factory.createForm( parent );
		form.setText( "Model Domain" );
    form.setImage( ImageHelper.getImage( ImageConstants.USER_CIRCLE) );

    GridLayout layout = new GridLayout();
    form.getBody().setLayout(layout);

    addHelpActionToToolBarManager( form, getClass() );

    form.updateToolBar();

		section = factory.createSection( form.getBody(), Section.TITLE_BAR | Section.EXPANDED );
		section.setText( "UserCircles" );
		section.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

		Composite clientArea = factory.createComposite( section );
		section.setClient( clientArea );
		// Two columns: the table in the first, spanning three rows, and the Add and Remove buttons
		// stacked in the second.
		clientArea.setLayout( new GridLayout( 2, false ) );
		clientArea.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

		factory.paintBordersFor( clientArea );

		createSectionControls( factory, clientArea );
		createButtons( clientArea );
	}


	/**
	 * Creates the table of user circles
	 *
	 * @param factory
	 * @param clientArea
	 */
	private void createSectionControls( TabbedPropertySheetWidgetFactory factory, Composite clientArea )
	{
		Composite tableComp = new Composite( clientArea, SWT.NONE );
		tableComp.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 1, 3 ) );
		TableColumnLayout layout = new NotGrowingTableColumnLayout();
		tableComp.setLayout( layout );
		Table table = new Table( tableComp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		viewer = new TableViewer( table );
		viewer.setContentProvider( ArrayContentProvider.getInstance() );
    // The Delete key removes only while the Remove button is enabled, so read-only mode blocks the
    // keyboard path too.
    viewer.getTable().addKeyListener(KeyListener.keyReleasedAdapter((e) -> {
      if ((e.keyCode == SWT.DEL) && remove.isEnabled()) {
        remove();
      }
    }));

		createColumns( layout );
	}


	private void createColumns( TableColumnLayout layout )
	{
		// Index 0 is Name and 1 is Description, matching the table column order that
		// saveSortColumnAndDirection stores.
		TableColumnSorter sorter[] = new TableColumnSorter[2];

		TableViewerColumn col = new TableViewerColumn( viewer, SWT.NONE );
		col.getColumn().setText( "Name" );
		col.setLabelProvider( new NameLabelProvider() );
		// Name takes 5 of 15 weight units, a third of the width; Description takes the other 10.
		layout.setColumnData( col.getColumn(), new ColumnWeightData( 5 ) );
		sorter[0] = UserSorterFactory.createCircleNameSorter( viewer, col.getColumn() );

		col = new TableViewerColumn( viewer, SWT.NONE );
		col.getColumn().setText( "Description" );
		col.setLabelProvider( new DescriptionLabelProvider( ) );
		layout.setColumnData( col.getColumn(), new ColumnWeightData( 10 ) );
		sorter[1] = UserSorterFactory.createDescriptionSorter( viewer, col.getColumn() );

		try
		{
			// getInt throws NumberFormatException when nothing is stored yet, and the Name sorter
			// is then activated with direction 1.
			sorter[settings.getInt( SORT_COLUMN )].activate( settings.getInt( SORT_DIRECTION ) );
		}
		catch ( NumberFormatException nfe )
		{
			sorter[0].activate( 1 );
		}
	}


	private void createButtons( Composite parent )
	{
		add = new Button( parent, SWT.PUSH );
		add.setText( "Add..." );
		add.setLayoutData( new GridData( SWT.FILL, SWT.TOP, false, false ) );
		add.addSelectionListener( SelectionListener.widgetSelectedAdapter( (e) -> add() ) );

		remove = new Button( parent, SWT.PUSH );
		remove.setText( "Remove" );
		remove.setLayoutData( new GridData( SWT.FILL, SWT.TOP, false, false ) );
		remove.addSelectionListener( SelectionListener.widgetSelectedAdapter( (e) -> remove() ) );
	}


	protected void add()
	{
		// Ids of circles already listed; the dialog receives them as excluded, and the loop below
		// reuses the same set.
		Set<String> excluded = containsRightsFor();
		SelectUserCircleDialog dlg = new SelectUserCircleDialog( getShell(), true, excluded );
		if ( dlg.open() != Window.OK )
		{
			return;
		}
		Collection<UserCircleBrowserTO> selected = dlg.getSelectedCircles();

		boolean changed = false;
		for ( UserCircleBrowserTO obj : selected )
		{
			// Set.add returns false for an id already present, which skips both circles already
			// listed and repeats within the selection; with list {A} and selection {A, B, B}, only
			// one B is appended.
			if ( !excluded.add( obj.getId() ) )
			{
				continue;
			}
			properties.getCircles().add( obj );
			changed = true;
		}

		// Nothing is saved or notified when every selected circle was already present or the
		// dialog returned none.
		if ( changed )
		{
			saveChange();
			viewer.setInput( properties.getCircles() );
			ObjectChangedNotifier.notifyObjectModified( null );
		}
	}


	protected void remove()
	{
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		List<?> toRemove = selection.toList();
    // Selected rows come from the circle list, so equal sizes mean every circle is selected;
    // refusing here keeps at least one circle in the domain.
    if (toRemove.size() == properties.getCircles().size()) {
      MessageDialog.openError(getShell(), "Operation not allowed", "A Model Domain must have at least one UserCircle!");
      return;
    }

		// removeAll drops every element equal to a selected one, by the circles' equals.
		properties.getCircles().removeAll( toRemove );

		saveChange();
		viewer.setInput( properties.getCircles() );
		ObjectChangedNotifier.notifyObjectModified( null );
	}


	/**
	 * Returns a new mutable set on each call, empty when no properties are loaded, so callers may
	 * add to it.
	 */
	protected Set<String> containsRightsFor()
	{
		Set<String> result = new HashSet<String>();
		if ( properties == null )
		{
			return result;
		}

		for ( UserCircleBrowserTO circle : properties.getCircles() )
		{
			result.add( circle.getId() );
		}

		return result;
	}


	@Override
	protected boolean synchWidgetsToModel(Widget trigger)
	{
		// Nothing is copied from widgets here; add and remove write to properties directly.
		return false;
	}


	@Override
	protected void synchModelToWidgets()
	{
		viewer.setInput( properties.getCircles() );
	}


	@Override
	protected void synchNullToWidgets()
	{
		viewer.setInput( null );
	}


	@Override
	protected void enableDisableControls( boolean readOnly )
	{
		// Only the buttons are toggled; the table stays enabled, so sorting and selecting still
		// work in read-only mode.
		add.setEnabled( !readOnly );
		remove.setEnabled( !readOnly );
	}


	@Override
	protected boolean isReadOnly()
	{
		// Without a loaded element or properties the section is read-only; otherwise the admin
		// flag of the loaded properties decides.
		if ( element == null || properties == null )
		{
			return true;
		}
		return !properties.isAdmin();
	}


	@Override
	protected DomainCirclesPropertiesTO loadProperties( Properties p ) throws ExamException, RemoteException
	{
		return p.loadDomainUserCircles( getElement().getId() );
	}


	@Override
	protected DomainCirclesPropertiesTO saveProperties( Properties p ) throws ExamException, RemoteException
	{
		// The sort state is stored on every save, before the call that may fail.
		saveSortColumnAndDirection();
		try
		{
			return p.saveDomainUserCircles( properties );
		}
		catch ( IllegalOperationException ioe )
		{
			// On a refused save the local circles are replaced by a fresh load so they match the
			// server again, and the exception is still rethrown; other ExamException and
			// RemoteException cases propagate without a reload.
			properties = loadProperties( p );
			throw ioe;
		}
	}


	private void saveSortColumnAndDirection()
	{
		Table table = viewer.getTable();
		// The column index is written only when a sort column exists; the direction is always
		// written.
		if ( table.getSortColumn() != null )
		{
			settings.put( SORT_COLUMN, table.indexOf( table.getSortColumn() ) );
		}
		settings.put( SORT_DIRECTION, table.getSortDirection() );
	}
}
