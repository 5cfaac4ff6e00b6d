/*
 * Shows users, user groups and user circles in a browser tree whose nesting depends on a view mode
 * held by the content provider. The tree is kept current through object-change notifications: the
 * constructor registers the view with ObjectChangedNotifier and dispose unregisters it. In
 * between, create, modify and delete events decide whether the viewer is refreshed or an object is
 * removed. showInBrowser switches the mode to suit the element's kind before revealing it.
 */
package de.vw.exam.client.administration.authorization.ui.userbrowser;

import de.vw.exam.client.administration.authorization.ui.common.UserBrowserContentProvider;
import de.vw.exam.client.common.browser.BasicBrowserView;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.dnd.BrowserDragSourceAdapter;
import de.vw.exam.client.rpc.api.notifications.IObjectChangedListener;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import org.eclipse.jdt.annotation.Checks;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextService;

public class UserBrowserView extends BasicBrowserView implements IObjectChangedListener {

    /**
     * Created by getContentProvider. Group events read its current mode, and showInBrowser writes
     * the mode through it.
     */
    private UserBrowserContentProvider contentProvider;

    @Override
    public void createPartControl(Composite parent) {
        IContextService contextService = Checks.requireNonNull(getSite().getService(IContextService.class));
        // The context is activated before the superclass builds the viewer. Drag support and the
        // comparator come after super.createPartControl because both use the viewer it creates.
        ContextUtil.activateBranch(contextService, CONTEXT_ID);
        super.createPartControl(parent);
        createDragAndDropSupport();
        // set sorting to the viewer
        getViewer().setComparator(new BrowserViewComparator());
    }

    @Override
    protected IContentProvider getContentProvider() {
        // Each call builds a new provider and replaces the field, so the field refers to the
        // provider last handed to the viewer.
        contentProvider = new UserBrowserContentProvider(this);
        return contentProvider;
    }

    //==========================================================================

    public UserBrowserView() {
        // Registration happens at construction and is undone only in dispose.
        ObjectChangedNotifier.addObjectChangedListener(this);
    }

    @Override
    public void objectCreated(ObjectTO object) {
        refreshIfNeeded(object);
    }

    @Override
    public void objectModified(ObjectTO object) {
        refreshIfNeeded(object);
    }

    @Override
    public void objectDeleted(ObjectTO object) {
        // Admin objects are removed from the viewer directly. A null object forces a full refresh.
        // Any other kind of object is ignored.
        if (object instanceof AdminObjectTO) {
            callViewerObjectDisposed(null, object);
        } else if (object == null) {
            refreshViewer();
        }
    }

    private void refreshIfNeeded(ObjectTO object) {
        // A null object gives no kind to test, so the whole viewer is refreshed.
        if (object == null) {
            refreshViewer();
            return;
        }

        // Circle and user changes always refresh. Group changes refresh in every mode except
        // CIRCLE_USER; for example, a modified group refreshes in mode "cgu" but not in "cu".
        if (object.getType().equals(ElementKind.USER_CIRCLE) || object.getType().equals(ElementKind.USER)) {
            refreshViewer();
        } else if (object.getType().equals(ElementKind.USER_GROUP) && !ViewMode.CIRCLE_USER.equals(contentProvider.getCurrentMode())) {
            refreshViewer();
        }
    }

    @Override
    public void dispose() {
        // Unregistered before super.dispose, so later notifications no longer reach the disposed
        // view.
        ObjectChangedNotifier.removeObjectChangedListener(this);
        super.dispose();
    }

    //==========================================================================

    @Override
    public void showInBrowser(Object element) {
        // Circles and groups switch to CIRCLE_GROUP_USER and users to USER_GROUP_CIRCLE; any other
        // element keeps the current mode. The mode is set before super.showInBrowser so the
        // element is looked up in the tree of the new mode.
        if (element instanceof UserCircleBrowserTO) {
            contentProvider.setViewMode(ViewMode.CIRCLE_GROUP_USER.getKey());
        }
        if (element instanceof UserGroupBrowserTO) {
            contentProvider.setViewMode(ViewMode.CIRCLE_GROUP_USER.getKey());
        }
        if (element instanceof UserBrowserTO) {
            contentProvider.setViewMode(ViewMode.USER_GROUP_CIRCLE.getKey());
        }
        super.showInBrowser(element);
    }

    //==========================================================================

    protected void createDragAndDropSupport() {
        // Only moves are offered, and the dragged items travel as the local selection within the
        // same workbench.
        int dragOperations = DND.DROP_MOVE;
        Transfer[] dragTransfer = new Transfer[] { LocalSelectionTransfer.getTransfer() };

        dragSourceAdapter = new BrowserDragSourceAdapter(getViewer());
        viewer.addDragSupport(dragOperations, dragTransfer, dragSourceAdapter);
    }

    //==========================================================================

    private BrowserDragSourceAdapter dragSourceAdapter;

    private static final String CONTEXT_ID = "de.vw.exam.client.administration.authorization.userbrowser.context";
}
