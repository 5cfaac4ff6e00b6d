/*
 * Sorter tied to one column. The header listener calls activate, which sets the order, the table's
 * sort indicator, and then either refreshes or installs this comparator. compare multiplies the
 * subclass's ascending result by the order. Several sorters on one viewer share its single
 * comparator slot, and the one activated last is in use.
 */
package de.vw.exam.client.common.ui.viewer;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Comparator bound to one table column. A click on the column header sorts by this column
 * (ascending), a further click toggles the direction. The table's sort column and sort direction
 * (SWT.UP/SWT.DOWN) always show the active sorter.
 */
public abstract class TableColumnSorter extends ViewerComparator {

    private final TableViewer viewer;
    private final TableColumn column;
    /** +1 ascending, -1 descending. */
    private int order = 1;

    /**
     * @param viewer the viewer to sort
     * @param column the column whose header click activates this sorter
     */
    protected TableColumnSorter(TableViewer viewer, TableColumn column) {
        this.viewer = viewer;
        this.column = column;
        // A click on the already active column flips the order, 1 to -1 or -1 to 1; a click on a
        // column whose sorter is not active starts that sorter ascending.
        column.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> activate(isActive() ? -order : 1)));
    }

    private boolean isActive() {
        // Both checks are needed, because the comparator may be this sorter while the table's
        // indicator shows another column, or the reverse.
        return viewer.getComparator() == this && viewer.getTable().getSortColumn() == column;
    }

    /**
     * Makes this the viewer's comparator and sorts.
     *
     * @param direction 1 or SWT.UP for ascending, -1 or SWT.DOWN for descending; anything else
     *            (e.g. SWT.NONE) means ascending
     */
    public void activate(int direction) {
        // Accepts both the numeric form and the SWT constants, so callers can pass back the
        // table's own getSortDirection().
        order = (direction == -1 || direction == SWT.DOWN) ? -1 : 1;
        Table table = viewer.getTable();
        table.setSortColumn(column);
        table.setSortDirection(order == 1 ? SWT.UP : SWT.DOWN);
        // setComparator already refreshes the viewer, so refresh is called only when this sorter
        // was installed before and only its order changed.
        if (viewer.getComparator() == this) {
            viewer.refresh();
        } else {
            viewer.setComparator(this);
        }
    }

    /** @return +1 when sorted ascending, -1 when descending */
    public int getCurrentSortOrder() {
        return order;
    }

    @Override
    public int compare(Viewer v, Object e1, Object e2) {
        // Multiplying keeps equal rows equal and reverses all others; for example, doCompare 3
        // with order -1 gives -3.
        return order * doCompare(v, e1, e2);
    }

    /** @return the ascending comparison of the two rows */
    protected abstract int doCompare(Viewer viewer, Object e1, Object e2);
}
