/*
 * Displays the records kept by Log in a three-column table and appends new ones as Log reports
 * them. createPartControl registers the listener before copying Log.getRecords, so a record logged
 * in between can arrive twice but is never lost; recordAdded drops the duplicate. Records are
 * added on the UI thread, the table is trimmed from the oldest end to Log.MAX_RECORDS, and the
 * last row is scrolled into view. dispose unregisters the listener so no record reaches a dead
 * table.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.utilities.util.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the client log (time, level, message), newest last, following new records as they come.
 */
public class LogView extends ViewPart {

    private TableViewer viewer;
    /**
     * Kept in a field so that the very instance given to addListener is later given to
     * removeListener; a new method reference would be a different object.
     */
    private final Consumer<Log.Record> listener = this::recordAdded;

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        // SimpleDateFormat is not thread-safe, but it is only called from label providers, which
        // run on the UI thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        addColumn("Time", 170, r -> format.format(new Date(r.getTime())), false);
        addColumn("Level", 80, r -> r.getLevel().name(), true);
        addColumn("Message", 900, LogView::messageText, false);
        // Hash lookup speeds up testFindItem and remove, which recordAdded calls for each record;
        // it uses the equals and hashCode of Log.Record.
        viewer.setUseHashlookup(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        ColumnViewerToolTipSupport.enableFor(viewer);
        // An empty array as input lets later add calls insert rows one by one instead of replacing
        // the whole input.
        viewer.setInput(new Object[0]);
        Log.addListener(listener);
        viewer.add(Log.getRecords().toArray());
        revealLast();
        getSite().setSelectionProvider(viewer);
    }

    private void addColumn(String title, int width, Function<Log.Record, String> text, boolean icon) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply((Log.Record) element);
            }

            @Override
            public Image getImage(Object element) {
                // Only the Level column passes icon as true, so only that column shows the level
                // image.
                return icon ? levelImage(((Log.Record) element).getLevel()) : null;
            }

            @Override
            public String getToolTipText(Object element) {
                Log.Record r = (Log.Record) element;
                return r.getSource() + (r.getThrown() == null ? "" : "\n" + r.getThrown());
            }
        });
    }

    /** The message, followed by the exception unless the message already names it. */
    private static String messageText(Log.Record r) {
        Throwable t = r.getThrown();
        // && binds tighter than ||, so the plain message is kept when there is no exception or
        // when the exception's non-null message already appears in it. E.g. message "Load failed.
        // timeout" with exception message "timeout" stays unchanged; an exception with a null
        // message is always appended.
        return t == null || t.getMessage() != null && r.getMessage().contains(t.getMessage())
                ? r.getMessage() : r.getMessage() + " (" + t + ")";
    }

    private static Image levelImage(Log.Level level) {
        // ERROR and WARN get their own shared icon; every other level gets the info icon.
        String key = level == Log.Level.ERROR ? ISharedImages.IMG_OBJS_ERROR_TSK
                : level == Log.Level.WARN ? ISharedImages.IMG_OBJS_WARN_TSK : ISharedImages.IMG_OBJS_INFO_TSK;
        // Shared images belong to the workbench, so nothing here disposes them.
        return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages().getImage(key) : null;
    }

    /** Called on any thread: adds the record on the UI thread. */
    private void recordAdded(Log.Record record) {
        // Records that come before the control exists or after it is disposed are ignored; the
        // snapshot taken in createPartControl covers the first case.
        if (viewer == null || viewer.getControl().isDisposed()) {
            return;
        }
        Display display = viewer.getControl().getDisplay();
        Runnable add = () -> {
            // a record may already be there from the snapshot taken in createPartControl
            if (!viewer.getControl().isDisposed() && viewer.testFindItem(record) == null) {
                viewer.add(record);
                // If MAX_RECORDS were 1000 and the table had 1001 rows, excess would be 1 and the
                // oldest row would go; zero or a negative excess skips the loop.
                int excess = viewer.getTable().getItemCount() - Log.MAX_RECORDS;
                for (int i = 0; i < excess; i++) {
                    viewer.remove(viewer.getElementAt(0));
                }
                revealLast();
            }
        };
        // On the UI thread the record is added at once, in step with the caller; from any other
        // thread it is queued with asyncExec so the logging thread never waits for the UI.
        if (display.getThread() == Thread.currentThread()) {
            add.run();
        } else if (!display.isDisposed()) {
            display.asyncExec(add);
        }
    }

    private void revealLast() {
        int count = viewer.getTable().getItemCount();
        if (count > 0) {
            viewer.reveal(viewer.getElementAt(count - 1));
        }
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        Log.removeListener(listener);
        super.dispose();
    }
}
