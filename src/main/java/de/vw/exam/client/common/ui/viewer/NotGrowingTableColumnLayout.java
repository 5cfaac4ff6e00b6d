/*
 * Computes the preferred width as the sum of the declared column widths plus the table's trim, so
 * the preferred width no longer follows whatever width the columns currently have. The height
 * always comes from TableColumnLayout.
 */
package de.vw.exam.client.common.ui.viewer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;

/**
 * A {@link TableColumnLayout} whose preferred width comes from the column data only (pixel widths
 * and weight minimums), not from the current column widths. The plain layout reports the table's
 * current width as preferred width, so a table once laid out wide never lets its parent shrink
 * again; this one does. The columns are adjusted for a vertical scroll bar.
 */
public class NotGrowingTableColumnLayout extends TableColumnLayout {

    /** Creates the layout. */
    public NotGrowingTableColumnLayout() {
        super(true);
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        Point size = super.computeSize(composite, wHint, hHint, flushCache);
        // Only an unconstrained width is replaced. With a width hint, or when the first child is
        // missing or not a Scrollable, the superclass size is returned as is.
        if (wHint == SWT.DEFAULT && composite.getChildren().length > 0
            && composite.getChildren()[0] instanceof Scrollable) {
            Scrollable table = (Scrollable) composite.getChildren()[0];
            int width = 0;
            for (int i = 0; i < getColumnCount(table); i++) {
                ColumnLayoutData data = getLayoutData(table, i);
                if (data instanceof ColumnPixelData) {
                    width += ((ColumnPixelData) data).width;
                } else if (data instanceof ColumnWeightData) {
                    width += ((ColumnWeightData) data).minimumWidth;
                }
            }
            // computeTrim on an empty rectangle yields the border and scroll bar width. For
            // example, a 100 pixel column plus a weight column with minimum 50 and a trim of 20
            // gives 170.
            size.x = width + table.computeTrim(0, 0, 0, 0).width;
        }
        return size;
    }
}
