/*
 * Supplies the toolbox tree. Top-level entries come from an AdminToolboxRoot, and the users of
 * each user circle are fetched from the server when the viewer asks for them. Nothing is cached
 * here, so each request for a circle's children repeats the server call. Parents are not tracked.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.common.constants.Empty;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * EXAM.
 * <p>
 * Class: {@link AdminToolboxContentProvider}<br>
 *
 */
public class AdminToolboxContentProvider extends BaseWorkbenchContentProvider {

    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof AdminToolboxRoot) {
            AdminToolboxRoot root = (AdminToolboxRoot) parentElement;
            return root.getRootElements().toArray();
        }
        // A circle's children are loaded with the USER kind filter. With no connected server, or
        // when the call throws, the error is logged and an empty array is returned, so the tree
        // shows no users instead of failing.
        if (parentElement instanceof UserCircleTO) {
            ExamServer srv = ExamServerRepo.INSTANCE.get();
            if (srv != null && srv.isConnected()) {
                try {
                    List<AdminObjectTO> result = srv.auth().getAUChildren((((UserCircleTO) parentElement).getId()), ElementKind.USER.getSingleton());
                    return result.toArray();
                } catch (Exception e) {
                    Log.logger(this).error("Failed to load children of UserCircle: " + ((UserCircleTO) parentElement).getName(), e);
                }
            }
        }
        // Any other element, including a user or a null parent, has no children.
        return Empty.NO_OBJECT;
    }

    public boolean hasChildren(Object element) {
        // Every circle reports children without asking the server, so it shows an expand arrow
        // even if it turns out to have no users.
        if (element instanceof UserCircleTO) {
            return true;
        }
        return false;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // DO NOTHING
    }

    public Object[] getElements(Object inputElement) {
        // The input is treated as the root, so the viewer input must be an AdminToolboxRoot for
        // anything to appear.
        return getChildren(inputElement);
    }

    @Override
    public Object getParent(Object element) {
        // Return non expanded as we are not able to give exact structure to workbench
        // content provider.

        return null;
    }

    @Override
    public void dispose() {
        // DO NOTHING
    }

}
