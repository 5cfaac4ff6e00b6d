/*
 * One listener instance per tree handles three event types. Focus changes only force a repaint.
 * EraseItem for a selected row of an unfocused tree paints the row background itself and then
 * clears the selected flag, so the tree does not draw its own selection over it.
 */
package de.vw.exam.client.common.ui.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

/**
 * Keeps the selection of a tree visible while the tree has no focus (e.g. while the user drags
 * from a toolbox into an editor or types into a filter field): selected rows of an unfocused tree
 * get an explicit selection background, and the tree is redrawn when it gains or loses focus.
 */
public final class ReselectDrawListener implements Listener {

    private final Tree tree;

    private ReselectDrawListener(Tree tree) {
        this.tree = tree;
    }

    /**
     * Installs the listener on the tree.
     *
     * @param tree the tree
     */
    public static void fixTree(Tree tree) {
        ReselectDrawListener l = new ReselectDrawListener(tree);
        tree.addListener(SWT.EraseItem, l);
        tree.addListener(SWT.FocusIn, l);
        tree.addListener(SWT.FocusOut, l);
    }

    @Override
    public void handleEvent(Event e) {
        if (e.type != SWT.EraseItem) {
            // Redrawing on every focus change repaints all rows, switching them between native
            // selection drawing and the painted background.
            tree.redraw();
            return;
        }
        // Unselected rows, and every row while the tree has focus, keep the tree's native drawing.
        if ((e.detail & SWT.SELECTED) == 0 || tree.isFocusControl()) {
            return;
        }
        GC gc = e.gc;
        Color old = gc.getBackground();
        gc.setBackground(e.display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
        // Fills the full client width from x 0, not just the item bounds, so the highlight spans
        // the whole row.
        gc.fillRectangle(0, e.y, tree.getClientArea().width, e.height);
        // The GC is shared with the rest of the paint, so its background colour is restored before
        // returning.
        gc.setBackground(old);
        // Clearing SELECTED in detail tells the tree not to draw its own selection on top of the
        // fill.
        e.detail &= ~SWT.SELECTED;
    }
}
