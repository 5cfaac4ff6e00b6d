/*
 * Lets the user enter patterns for user ID, first name, last name, e-mail and department, send
 * them to the server as one query with the Search button, and pick a user from a sortable results
 * table. OK, or a double-click on a row, records the first selected row and closes the dialog. On
 * OK it writes the field texts, column widths and sort state into one plugin dialog-settings
 * section. The same section also holds the dialog bounds, and its values are read back when the
 * widgets are next built.
 */
package de.vw.exam.client.administration.authorization.ui.dialog;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.administration.authorization.ui.common.DepartmentLabelProvider;
import de.vw.exam.client.administration.authorization.ui.common.MailLabelProvider;
import de.vw.exam.client.common.ui.authorization.FirstNameLabelProvider;
import de.vw.exam.client.common.ui.authorization.LastNameLabelProvider;
import de.vw.exam.client.common.ui.authorization.UserIdLabelProvider;
import de.vw.exam.client.common.ui.authorization.UserSorterFactory;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.authorization.AUSearchQueryTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**Presents the result of a user browser lookup
 */
public class LookupUserDialog extends TrayDialog implements ISelectionChangedListener {
	
	/**
	 * Name of the settings section shared by the bounds, column widths, filter texts and sort
	 * state of every instance of this dialog.
	 */
	private static final String SECTION = "LookupUserDialog";
    private static final String KEY_USERID_COL_WIDTH = "KEY_USERID_COL_WIDTH";
    private static final String KEY_LASTN_COL_WIDTH = "KEY_LASTN_COL_WIDTH";
    private static final String KEY_FIRSTN_COL_WIDTH = "KEY_FIRSTN_COL_WIDTH";
    private static final String KEY_MAIL_COL_WIDTH = "KEY_MAIL_COL_WIDTH";
    private static final String KEY_DEPT_COL_WIDTH = "KEY_DEPT_COL_WIDTH";
	private static final int USERID_COL_WIDTH = 80;
	private static final int FIRSTN_COL_WIDTH = 130;
	private static final int LASTN_COL_WIDTH = 200;
	private static final int MAIL_COL_WIDTH = 300;
	private static final int DEPT_COL_WIDTH = 100;
	private static final String KEY_USERID = "USERID_FILTER";
    private static final String KEY_FIRSTN = "FIRSTN_FILTER";
    private static final String KEY_LASTN = "LASTN_FILTER";
    private static final String KEY_MAIL = "MAIL_FILTER";
    private static final String KEY_DEPT = "DEPT_FILTER";
    
    
	private static final String SORT_COLUMN = "SORT_COLUMN";
	private static final String SORT_DIRECTION = "SORT_DIRECTION";
	private IDialogSettings settings;

	protected Text useridText;
	protected Text firstnameText;
	protected Text lastnameText;
	protected Text mailText;
	protected Text departmentText;
	protected TableViewer resultsViewer;
	private UserBrowserTO selectedUser;
	
	/**
	 * Adds resize and maximize to the inherited shell style, then takes the plugin's
	 * "LookupUserDialog" settings section, creating it on first use so that later reads and writes
	 * never see a null section.
	 */
	public LookupUserDialog(final Shell shell) {
        super(shell);

		int shellStyle = getShellStyle();
		shellStyle |= SWT.RESIZE;
		shellStyle |= SWT.MAX;
		setShellStyle(shellStyle);
		
		final IDialogSettings pluginSettings = AuthorizationPlugin.getDefault().getDialogSettings();
		IDialogSettings sett = pluginSettings.getSection(SECTION) ;
		if (sett == null) {
			sett = pluginSettings.addNewSection(SECTION);
		}
		this.settings = sett;
    }

	
    @Override
    protected IDialogSettings getDialogBoundsSettings() {
    	return this.settings;
    }

    @Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Lookup User from User Directory");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		createOptionsGroup(composite);
		createSearchButton(composite);
		createResultsViewer(composite);
		
		restoreWidgetValues();
		RCPTools.setExamHelp(composite, this);
		return composite;
	}

	/**
	 * The sorter array, the columns and saveWidgetValues all use the same index order: 0 user ID,
	 * 1 first name, 2 last name, 3 e-mail, 4 department. Adding or moving a column means changing
	 * all three places together.
	 */
	private void createResultsViewer(Composite parent) {
		Table table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
	    table.setHeaderVisible(true);
	    table.setLinesVisible(true);
	    GridData d = new GridData(SWT.FILL, SWT.FILL, true, true);
	    table.setLayoutData(d);
	    
	    resultsViewer = new TableViewer(table);
	    resultsViewer.setContentProvider(ArrayContentProvider.getInstance());
	    // A double-click goes through the same OK path as the button, so the clicked row becomes
	    // the selected user and settings are saved.
	    resultsViewer.addDoubleClickListener((event) -> { okPressed(); });
	    resultsViewer.addSelectionChangedListener(this);
	    
	    TableColumnSorter[] sorter = new TableColumnSorter[5];
	    TableViewerColumn col;
		col = createTableColumn("UserID", new UserIdLabelProvider(), KEY_USERID_COL_WIDTH, USERID_COL_WIDTH);
		sorter[0] = UserSorterFactory.createUserIdSorter(resultsViewer, col.getColumn());
	    col = createTableColumn("First Name", new FirstNameLabelProvider(), KEY_FIRSTN_COL_WIDTH, FIRSTN_COL_WIDTH);
	    sorter[1] = UserSorterFactory.createFirstnameSorter(resultsViewer, col.getColumn());
	    col = createTableColumn("Last Name", new LastNameLabelProvider(), KEY_LASTN_COL_WIDTH, LASTN_COL_WIDTH);
	    sorter[2] = UserSorterFactory.createLastnameSorter(resultsViewer, col.getColumn());
	    col = createTableColumn("E-Mail", new MailLabelProvider(), KEY_MAIL_COL_WIDTH, MAIL_COL_WIDTH);
	    sorter[3] = UserSorterFactory.createMailSorter(resultsViewer, col.getColumn());
	    col = createTableColumn("Department", new DepartmentLabelProvider(), KEY_DEPT_COL_WIDTH, DEPT_COL_WIDTH);
	    sorter[4] = UserSorterFactory.createDepartmentSorter(resultsViewer, col.getColumn());
	    
	    // getInt throws NumberFormatException when the key was never stored. For example, a stored
	    // SORT_COLUMN of 3 activates the e-mail sorter with the stored direction, while a first
	    // run falls back to last name ascending.
	    try {
			int column = this.settings.getInt(SORT_COLUMN);
			sorter[column].activate(this.settings.getInt(SORT_DIRECTION));
	    } catch (NumberFormatException e) {
	    	// no stored sort order: sort by last name
	    	sorter[2].activate(SWT.UP);
	    }
	}
	
	
	/**
	 * The width comes from settings under widthKey, or from defaultWidth when no number is stored
	 * there. The label provider decides what each cell shows for a row object.
	 */
	private TableViewerColumn createTableColumn(String label, CellLabelProvider lp, String widthKey, int defaultWidth) {
		TableViewerColumn col = new TableViewerColumn(this.resultsViewer, SWT.NONE);
		col.getColumn().setText(label);
		col.setLabelProvider(lp);
		col.getColumn().setWidth(getColumnWidth(widthKey, defaultWidth));
		return col;
	}

	/**
	 * A fixed 100 by 30 push button, aligned right, that runs search() when selected.
	 */
	private void createSearchButton(Composite parent) {
	    Button search = new Button(parent, SWT.PUSH);
	    search.setText("Search");
	    GridData d = new GridData(SWT.END, SWT.CENTER, false, false);
	    d.heightHint = 30;
	    d.widthHint = 100;
	    search.setLayoutData(d);
	    search.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				LookupUserDialog.this.search();
			}
	    	
	    });
	    search.setFocus();
	}

	private void createOptionsGroup(Composite parent) {
	    Group optionsGroup = new Group(parent, SWT.NONE);
        optionsGroup.setText("Search Options");
	    optionsGroup.setLayout(new GridLayout());
	    GridData d = new GridData(SWT.FILL, SWT.TOP, true, false);
	    optionsGroup.setLayoutData(d);
	    
	    Composite optionsComp = new Composite(optionsGroup, SWT.NONE);
	    optionsComp.setLayout(new GridLayout(2, false));
	    d = new GridData(SWT.FILL, SWT.FILL, true, true);
	    optionsComp.setLayoutData(d);

	    this.useridText = createField(optionsComp, "UserID:");
	    this.firstnameText = createField(optionsComp, "First Name:");
	    this.lastnameText = createField(optionsComp, "Last Name:");
	    this.mailText = createField(optionsComp, "E-Mail:");
	    this.departmentText = createField(optionsComp, "Department:");
	}

	/**
	 * Adds a label and a text field that fills the remaining width, filling both cells of one row
	 * in the two-column grid.
	 */
	private static Text createField(Composite parent, String label) {
	    Label l = new Label(parent, SWT.NONE);
	    l.setText(label);
	    Text text = new Text(parent, SWT.BORDER);
	    GridData d = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    text.setLayoutData(d);
	    return text;
	}
	
	@Override
	protected void okPressed() {
		IStructuredSelection selection = (IStructuredSelection) this.resultsViewer.getSelection();
		Object first = selection.getFirstElement();
		if (first instanceof UserBrowserTO) {
			this.selectedUser = (UserBrowserTO) first;
		}
		saveWidgetValues();
		super.okPressed();
	}
	
	
	
	/**
	 * Sends every field's text exactly as typed, empty text included, as a pattern to the server's
	 * user lookup and makes the returned list the table input. If no server is available, the
	 * method returns silently and the table is unchanged.
	 */
	protected void search() {

		ExamServer server = ExamServerRepo.INSTANCE.getSafe();
		if (server == null) {
			return;
		}
		
		try {
			AUSearchQueryTO query = AuthorizationMeta.FACTORY.createAUSearchQueryTO();
			query.setFirstnamePattern(this.firstnameText.getText());
			query.setLastnamePattern(this.lastnameText.getText());
			query.setMailPattern(this.mailText.getText());
			query.setDepartmentPattern(this.departmentText.getText());
			query.setUseridPattern(this.useridText.getText());
			List<UserBrowserTO> result = server.auth().lookupUser(query);
			this.resultsViewer.setInput(result);
		} catch (IllegalOperationException e) {
			// This case is shown to the user and the previous results remain. Other failures
			// are shown too and clear the results.
			MessageDialog.openError(getParentShell(), "Too many results", e.getMessage());
			Log.logger(this).error(e.getMessage(), e);
		} catch (ExamException | RemoteException e) {
			// Clears the table so that rows from an earlier search are not shown next to the error
			// message.
			this.resultsViewer.setInput(null);
			MessageDialog.openError(getParentShell(), "Search failed", e.getMessage());
			Log.logger(this).error(e.getMessage(), e);
		}
	}
	
	/**
	 * Example: if "KEY_MAIL_COL_WIDTH" has never been saved, getInt throws and 300 is returned.
	 */
	private int getColumnWidth(String key, int defaultValue) {
		try {
			return this.settings.getInt(key);
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
		
	}


    /**
     * A key that was never saved returns null, so that field keeps its empty default text.
     */
    private void restoreWidgetValues() {
    	String userid = this.settings.get(KEY_USERID);
        if (userid != null) {
            this.useridText.setText(userid);
        }

    	String firstn = this.settings.get(KEY_FIRSTN);
        if (firstn != null) {
            this.firstnameText.setText(firstn);
        }

        String lastn = this.settings.get(KEY_LASTN);
    	if (lastn != null) {
            this.lastnameText.setText(lastn);
        }
        
    	String mail = this.settings.get(KEY_MAIL);
    	if (mail != null) {
    		this.mailText.setText(mail);
        }

    	String dept = this.settings.get(KEY_DEPT);
    	if (dept != null) {
    		this.departmentText.setText(dept);
        }

    }

    /**
     * Columns are read by position and must match the creation order in createResultsViewer.
     * Otherwise a width would be stored under another column's key.
     */
    private void saveWidgetValues() {

    	TableColumn[] columns = resultsViewer.getTable().getColumns();
    	this.settings.put(KEY_USERID_COL_WIDTH, columns[0].getWidth());
    	this.settings.put(KEY_FIRSTN_COL_WIDTH, columns[1].getWidth());
    	this.settings.put(KEY_LASTN_COL_WIDTH, columns[2].getWidth());
    	this.settings.put(KEY_MAIL_COL_WIDTH, columns[3].getWidth());
    	this.settings.put(KEY_DEPT_COL_WIDTH, columns[4].getWidth());
    	
        this.settings.put(KEY_USERID, this.useridText.getText());
        this.settings.put(KEY_FIRSTN, this.firstnameText.getText());
        this.settings.put(KEY_LASTN, this.lastnameText.getText());
        this.settings.put(KEY_MAIL, this.mailText.getText());
        this.settings.put(KEY_DEPT, this.departmentText.getText());
        
        
        saveSortColumnAndDirection();
    }

	/**
	 * SORT_COLUMN is written only while the table has a sort column, so an older stored index
	 * stays otherwise. The direction is written every time.
	 */
	protected void saveSortColumnAndDirection() {
		Table table = this.resultsViewer.getTable();
		if (table.getSortColumn() != null ) {
			this.settings.put(SORT_COLUMN, table.indexOf(table.getSortColumn()));
		}
		this.settings.put(SORT_DIRECTION, table.getSortDirection());
		
	}

	
	/**
	 * Still null after Cancel, or if OK was pressed without a selected row.
	 */
	public UserBrowserTO getSelectedUser() {
		return this.selectedUser;
	}


	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection)selection;
			// OK is enabled only while at least one row is selected.
			getButton(IDialogConstants.OK_ID).setEnabled(!sel.isEmpty());
		}
		else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.resultsViewer.removeSelectionChangedListener(this);
		super.finalize();
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
}
