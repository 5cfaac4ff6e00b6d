/*
 * Supplies the shared tree view behind the browser views. createPartControl builds the viewer from
 * a subclass's content provider and makes it the site's selection provider and the owner of a
 * registered popup menu. It also answers the property sheet adapter with a tabbed page for this
 * contributor. All later updates go through inUI, so they may be called from any thread and do
 * nothing once the view is closed.
 */
package de.vw.exam.client.common.browser;

import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.shared.ws1.base.ObjectTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Base of the tree browser views. The tree starts at the workspace root; names and icons come from the
 * elements' workbench adapters, decorated by the workbench's lightweight decorators. The viewer is the
 * site's selection provider, its popup menu is registered under the view id, and the property sheet shows
 * the tabs of contributor {@value #CONTRIBUTOR_ID}.
 */
public abstract class BasicBrowserView extends ViewPart implements ITabbedPropertySheetPageContributor {

    /** Contributor id of the tabbed properties of browser elements. */
    public static final String CONTRIBUTOR_ID = "de.vw.exam.client.properties.browsercontribution";

    /**
     * Null until createPartControl has run, which is why inUI tests it before every update.
     */
    protected TreeViewer viewer;

    /** Called once while the viewer is built. */
    protected abstract IContentProvider getContentProvider();

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // Hash lookup lets the viewer find an element's item through equals and hashCode instead
        // of identity, so these must stay stable while an element is shown.
        viewer.setUseHashlookup(true);
        viewer.setContentProvider(getContentProvider());
        viewer.setLabelProvider(new DecoratingLabelProvider(new WorkbenchLabelProvider(),
                PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
        // The workspace root is the input, so the subclass's content provider must answer children
        // for it; callViewerContentsChanged on the root therefore reloads everything.
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        // Lets the property sheet, this class's tabbed page and menu contributions follow the
        // tree's selection.
        getSite().setSelectionProvider(viewer);

        // The popup menu has only the standard additions group; registering it with the site lets
        // menu contributions for the view id fill it and act on the viewer's selection.
        final MenuManager menuManager = new MenuManager("#PopupMenu");
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        final Control tree = viewer.getControl();
        tree.setMenu(menuManager.createContextMenu(tree));
        getSite().registerContextMenu(menuManager, viewer);
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public String getContributorId() {
        return CONTRIBUTOR_ID;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IPropertySheetPage.class) {
            // A new page is built on every request, each one bound to this view as contributor so
            // it shows the tabs of CONTRIBUTOR_ID.
            return adapter.cast(new ExamTabbedPropertySheetPage(this));
        }
        return super.getAdapter(adapter);
    }

    /** Reloads the whole tree (on the UI thread). */
    public void refreshViewer() {
        inUI(() -> viewer.refresh());
    }

    public void collapseAll() {
        inUI(() -> viewer.collapseAll());
    }

    /** Reloads the subtree of {@code element} (the whole tree for the workspace root). */
    public void callViewerContentsChanged(Object element) {
        inUI(() -> viewer.refresh(element));
    }

    /**
     * Removes a deleted object from the tree: below {@code parent} only, or everywhere when
     * {@code parent} is null. A null object reloads the tree.
     */
    public void callViewerObjectDisposed(Object parent, ObjectTO obj) {
        // A null object takes the first branch and reloads the whole tree instead of removing a
        // single item.
        inUI(() -> {
            if (obj == null) {
                viewer.refresh();
                return;
            }
            // The copy is what allows the removal below without touching the viewer's own
            // selection object.
            final List<?> selected = new ArrayList<>(viewer.getStructuredSelection().toList());
            // remove is true only when the object was selected, so an unrelated deletion leaves
            // the selection and its listeners untouched.
            if (selected.remove(obj)) { // else the viewer would look for the removed object to select it again
                viewer.setSelection(new StructuredSelection(selected));
            }
            if (parent == null) {
                // Without a parent the viewer drops every item showing the object, wherever it
                // appears in the tree.
                viewer.remove(obj);
            } else {
                viewer.remove(parent, new Object[] { obj });
            }
        });
    }

    /** Selects and reveals {@code element}, expanding its parents found through the content provider. */
    public void showInBrowser(Object element) {
        if (element != null) {
            // The true flag asks the viewer to reveal the element, which expands its parents; a
            // null element is ignored without touching the selection.
            inUI(() -> viewer.setSelection(new StructuredSelection(element), true));
        }
    }

    /** Runs now on the UI thread, otherwise later there; nothing once the tree is gone. */
    private void inUI(Runnable runnable) {
        // Before createPartControl the viewer is null, and after the part closes its control is
        // disposed; in both cases the update is dropped.
        if (viewer == null || viewer.getControl().isDisposed()) {
            return;
        }
        final Display display = viewer.getControl().getDisplay();
        // On the UI thread the work runs at once, so a caller sees the changed tree as soon as the
        // method returns.
        if (display.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            display.asyncExec(() -> {
                // Checked again because the control can be disposed between posting the task and
                // running it.
                if (!viewer.getControl().isDisposed()) {
                    runnable.run();
                }
            });
        }
    }
}
