/*
 * Shows, read-only, the effective rights of the selected element as a table with one row per entry
 * of the loaded user rights. The base section loads an EffectiveRightsTO through loadProperties
 * and then calls synchModelToWidgets or synchNullToWidgets, which feed the table and the form
 * image. saveProperties hands the same object back, so nothing is written. Column sort state lives
 * in a dialog-settings section shared by all instances: setInput stores the current sort column
 * and direction before each new input, and createColumns restores them when the controls are
 * built.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.common.properties.pages.AbstractElementPropertySection;
import de.vw.exam.client.common.ui.authorization.DescriptionLabelProvider;
import de.vw.exam.client.common.ui.authorization.NameLabelProvider;
import de.vw.exam.client.common.ui.authorization.RightsSorterFactory;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.properties.EffectiveRightsTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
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
 * This section shows the <i>effective</i> rights on an element.
 *
 */
public class EffectiveRightsPropertySection extends AbstractElementPropertySection<EffectiveRightsTO> {

    /**
     * Keys in the settings section; SORT_COLUMN holds a table column index, which is also the
     * index into the sorter array built in createColumns.
     */
    private final static String SORT_COLUMN    = "SORT_COLUMN";      //$NON-NLS-1$
    private final static String SORT_DIRECTION = "SORT_DIRECTION";   //$NON-NLS-1$
    private Form form;
    private Section section;
    /**
     * Declared as TableViewer but created as a CheckboxTableViewer; the label providers of the
     * rights columns receive it too.
     */
    protected TableViewer viewer;
    protected IDialogSettings settings;


    public EffectiveRightsPropertySection() {
        IDialogSettings pluginSettings = AuthorizationPlugin.getDefault()
                                                            .getDialogSettings();
        // getSection yields null on first use, so the section is created then; afterwards every
        // instance reads and writes the same section, which is how a sort order survives switching
        // elements.
        settings = pluginSettings.getSection(EffectiveRightsPropertySection.class.getSimpleName());
        if (settings == null)
            settings = pluginSettings.addNewSection(EffectiveRightsPropertySection.class.getSimpleName());
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        // The base controls come first; the help action must be added before updateToolBar so that
        // it appears in the form's toolbar.
        super.createControls(parent, aTabbedPropertySheetPage);
        TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        form = factory.createForm(parent);
        form.setText("Effective Rights");
        form.getBody().setLayout(new GridLayout());
        addHelpActionToToolBarManager(form, getClass());
        form.updateToolBar();
        section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
        section.setText("Effective Rights");
        section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        Composite clientArea = factory.createComposite(section);
        section.setClient(clientArea);
        clientArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        factory.paintBordersFor(clientArea);
        createSectionControls(factory, clientArea);
    }

    private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
        // A TableColumnLayout sizes the columns of the single table inside its composite, so it is
        // set on clientArea and given per-column weights in createColumns.
        TableColumnLayout layout = new NotGrowingTableColumnLayout();
        clientArea.setLayout(layout);
        Table table = factory.createTable(clientArea, SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // Must exist before createColumns, because every TableViewerColumn and sorter is attached
        // to this viewer.
        viewer = new CheckboxTableViewer(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        createColumns(layout);
    }

    private void createColumns(TableColumnLayout layout) {
        // Sorter slots follow column creation order, so slot i belongs to table column i;
        // inserting or reordering a column must keep both in step, or a restored index picks the
        // wrong sorter.
        TableColumnSorter[] sorter = new TableColumnSorter[6];
        // Weights are relative: the six columns sum to 4+1+1+1+1+10 = 18, so Name gets about 4/18
        // of the width, each rights column 1/18 and Description 10/18.
        TableViewerColumn nameCol = createColumn(layout, "Name", new NameLabelProvider(), 4);//$NON-NLS-1$
        sorter[0] = RightsSorterFactory.createNameSorter(viewer, nameCol.getColumn());
        // Each rights column gets its own label provider for one AuthRight value, from VISIBLE
        // through ADMIN, plus a matching sorter.
        TableViewerColumn viewCol = createColumn(layout,
                                                 "View",
                                                 new EffectiveRightsLabelProvider(AuthRight.VISIBLE, viewer),
                                                 1);//$NON-NLS-1$
        sorter[1] = RightsSorterFactory.createViewSorter(viewer, viewCol.getColumn());
        TableViewerColumn readCol = createColumn(layout,
                                                 "Read",
                                                 new EffectiveRightsLabelProvider(AuthRight.READABLE, viewer),
                                                 1);//$NON-NLS-1$
        sorter[2] = RightsSorterFactory.createReadSorter(viewer, readCol.getColumn());
        TableViewerColumn writeCol = createColumn(layout,
                                                  "Write",
                                                  new EffectiveRightsLabelProvider(AuthRight.WRITABLE, viewer),
                                                  1);//$NON-NLS-1$
        sorter[3] = RightsSorterFactory.createWriteSorter(viewer, writeCol.getColumn());
        TableViewerColumn manageCol = createColumn(layout,
                                                   "Manage",
                                                   new EffectiveRightsLabelProvider(AuthRight.ADMIN, viewer),
                                                   1);//$NON-NLS-1$
        sorter[4] = RightsSorterFactory.createManageSorter(viewer, manageCol.getColumn());
        TableViewerColumn descrCol = createColumn(layout, "Description", new DescriptionLabelProvider(), 10);//$NON-NLS-1$
        sorter[5] = RightsSorterFactory.createDescriptionSorter(viewer, descrCol.getColumn());
        try {
            // Restores the saved sort; with no value stored, getInt throws NumberFormatException,
            // which the catch turns into sorting by name.
            sorter[settings.getInt(SORT_COLUMN)].activate(settings.getInt(SORT_DIRECTION));
        } catch (NumberFormatException e) {
            // no stored sort order yet: sort by name
            sorter[0].activate(1);
        }
    }

    /**
     * Creates the column on the viewer, labels it and registers its weight with the layout; the
     * returned wrapper lets the caller attach a sorter to the underlying TableColumn.
     */
    private TableViewerColumn createColumn(TableColumnLayout layout,
            String label,
            CellLabelProvider lp,
            int weight) {
        TableViewerColumn col = new TableViewerColumn(viewer, SWT.NONE);
        col.getColumn()
           .setText(label);
        col.setLabelProvider(lp);
        layout.setColumnData(col.getColumn(), new ColumnWeightData(weight));
        return col;
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // Saving before super.setInput captures the sort chosen for the previous element, before
        // the new input refreshes the table.
        saveSortColumnAndDirection();
        super.setInput(part, selection);
    }

    private void saveSortColumnAndDirection() {
        Table table = viewer.getTable();
        // The column index is written only when a sort column is set, so an earlier stored index
        // survives; the direction is written every time, as whatever the table reports.
        if (table.getSortColumn() != null)
            settings.put(SORT_COLUMN, table.indexOf(table.getSortColumn()));
        settings.put(SORT_DIRECTION, table.getSortDirection());
    }

    @Override
    protected EffectiveRightsTO loadProperties(Properties props) throws ExamException,
                                                                RemoteException {
        // Loads the effective rights of the current element by its id; remote and server errors
        // propagate to the caller.
        return props.loadEffectiveRights(getElement().getId());
    }

    @Override
    protected EffectiveRightsTO saveProperties(Properties props) throws ExamException,
                                                                RemoteException {
        // Returns the loaded object unchanged, without any server call.
        return properties;
    }

    @Override
    protected void enableDisableControls(boolean readOnly) {
        // No functionality for controls yet
    }

    @Override
    protected boolean synchWidgetsToModel(Widget trigger) {
        // Currently, there is no direct editing functionality from the property-sheet
        return false;
    }

    @Override
    protected void synchModelToWidgets() {
        // getUserRights becomes the table input; the form image comes from the element's adapter,
        // and redraw makes the new image show.
        viewer.setInput(properties.getUserRights());
        form.setImage(getElementImageByAdapter());
        form.redraw();
    }

    @Override
    protected void synchNullToWidgets() {
        viewer.setInput(null);
        form.setImage(null);
        form.redraw();
    }

}
