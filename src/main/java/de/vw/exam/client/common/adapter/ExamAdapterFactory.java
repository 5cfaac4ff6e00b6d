/*
 * Answers the platform's adapter requests for server transfer objects, the workspace root and
 * projects. getAdapter picks one of five stateless singletons from the requested type and the
 * object's class, and returns it only if it implements the requested type. The workbench adapters
 * supply labels, icons and children. Children of admin objects and the model element of a project
 * come from the server returned by ExamServerRepo.INSTANCE.getSafe. Without a server, or when the
 * remote call fails, the results are empty or null, logged where the call failed, so the browsers
 * show nothing instead of failing.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.common.constants.Empty;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

/**
 * Adapts EXAM objects, the workspace root and projects to {@link IWorkbenchAdapter} (names, icons and
 * children in the browsers) and to {@link IElementTOAdapter} (model element behind projects and model
 * elements). Registered in plugin.xml.
 */
public class ExamAdapterFactory implements IAdapterFactory {

    private static final IWorkbenchAdapter OBJECT_ADAPTER = new ObjectAdapter();
    private static final IWorkbenchAdapter ROOT_ADAPTER = new RootAdapter();
    private static final IWorkbenchAdapter PROJECT_ADAPTER = new ProjectAdapter();
    /**
     * Hands back the element itself when it is a ModelElementTO, and null otherwise.
     */
    private static final IElementTOAdapter MODEL_ELEMENT_ADAPTER =
            e -> e instanceof ModelElementTO ? (ModelElementTO) e : null;
    private static final IElementTOAdapter PROJECT_ELEMENT_ADAPTER = ExamAdapterFactory::projectElement;

    @Override
    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
        Object adapter = null;
        // The requested type is checked first, so an IElementTOAdapter request never receives a
        // workbench adapter, whatever the object's class.
        if (adapterType == IElementTOAdapter.class) {
            adapter = adaptable instanceof ModelElementTO ? MODEL_ELEMENT_ADAPTER
                    : adaptable instanceof IProject ? PROJECT_ELEMENT_ADAPTER : null;
        } else if (adaptable instanceof ObjectTO) {
            adapter = OBJECT_ADAPTER;
        } else if (adaptable instanceof IWorkspaceRoot) {
            adapter = ROOT_ADAPTER;
        } else if (adaptable instanceof IProject) {
            adapter = PROJECT_ADAPTER;
        }
        // isInstance filters mismatches. E.g. a request for an unrelated type on an ObjectTO picks
        // OBJECT_ADAPTER, which is not an instance of that type, so null is returned; no matching
        // class also gives null.
        return adapterType.isInstance(adapter) ? adapterType.cast(adapter) : null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        // These are the adapter types the platform may ask this factory for.
        return new Class<?>[] { IWorkbenchAdapter.class, IElementTOAdapter.class };
    }

    /** The root model element of an EXAM project; null without server or on errors. */
    private static ModelElementTO projectElement(Object project) {
        final ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // The instanceof test also guards the casts below, because IElementTOAdapter accepts any
        // Object.
        if (!(project instanceof IProject) || server == null) {
            return null;
        }
        try {
            // The server is asked for the project's element by the project's workspace name.
            return server.properties().getProjectElement(((IProject) project).getName());
        } catch (RemoteException | ExamException e) {
            Log.logger(ExamAdapterFactory.class).error("Could not load the model element of project '"
                    + ((IProject) project).getName() + "'. " + e.getMessage(), e);
            return null;
        }
    }

    /** Transfer objects: display name, icon by kind, admin children by kind from the server. */
    private static class ObjectAdapter extends WorkbenchAdapter implements IFilteredWorkbenchAdapter<ElementKind> {

        @Override
        public String getLabel(Object o) {
            // Admin browser objects get their label from UsernameUtil.getDisplayName; other
            // transfer objects get their name text, with null shown as an empty label.
            if (o instanceof AdminBrowserTO) {
                return UsernameUtil.getDisplayName((AdminBrowserTO) o);
            }
            final String name = ((ObjectTO) o).getNameText();
            return name == null ? "" : name;
        }

        @Override
        public ImageDescriptor getImageDescriptor(Object o) {
            final ElementKind kind = ((ObjectTO) o).getType();
            ExamImageDescriptor image = null;
            if (kind == ElementKind.USER) {
                // Users get the emergency icon only when the object is a UserBrowserTO flagged as
                // emergency user; kinds other than user, group and circle get no icon.
                image = o instanceof UserBrowserTO && ((UserBrowserTO) o).isEmergencyUser()
                        ? ImageConstants.EMERGENCY_USER : ImageConstants.USER;
            } else if (kind == ElementKind.USER_GROUP) {
                image = ImageConstants.USER_GROUP;
            } else if (kind == ElementKind.USER_CIRCLE) {
                image = ImageConstants.USER_CIRCLE;
            }
            return image == null ? null : ImageHelper.getImageDescriptor(image);
        }

        @Override
        public Object[] getChildren(Object element, Set<ElementKind> kinds) {
            final ExamServer server = ExamServerRepo.INSTANCE.getSafe();
            // Only admin objects have children here. Other objects, or a missing server, give
            // Empty.NO_OBJECT, never null.
            if (!(element instanceof AdminObjectTO) || server == null) {
                return Empty.NO_OBJECT;
            }
            try {
                // The kinds set is passed to the server unchanged, and the server filters the
                // children by it.
                return server.auth().getAUChildren(((AdminObjectTO) element).getId(), kinds).toArray();
            } catch (RemoteException | ExamException e) {
                Log.logger(this).error("Could not load the children of '" + getLabel(element) + "'. "
                        + e.getMessage(), e);
                return Empty.NO_OBJECT;
            }
        }
    }

    /** The workspace root: its children are the projects. */
    private static class RootAdapter extends WorkbenchAdapter implements IWorkspaceRootAdapter {

        @Override
        public String getLabel(Object o) {
            return "Workspace";
        }

        /** The open EXAM projects. */
        @Override
        public Object[] getChildren(Object o) {
            // The unfiltered call passes an empty kind set, which counts as all kinds.
            return getChildren(o, Collections.emptySet(), true, false);
        }

        @Override
        public Object[] getChildren(Object element, Set<ElementKind> kinds) {
            return getChildren(element, kinds, true, false);
        }

        @Override
        public Object[] getChildren(Object root, Set<ElementKind> kinds, boolean examOnly, boolean includeClosed) {
            final List<IProject> result = new ArrayList<>();
            // An empty set means no filter; a set without PROJECT yields an empty array, e.g.
            // kinds {USER} returns nothing even when projects exist.
            if (kinds.isEmpty() || kinds.contains(ElementKind.PROJECT)) {
                for (IProject project : ((IWorkspaceRoot) root).getProjects()) {
                    // With examOnly, includeClosed has no effect, because
                    // ProjectHelperExam.isOpenAndHasEXAMProjectNature is named for the open test;
                    // without examOnly, closed projects are added only when includeClosed is true.
                    if (examOnly ? ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)
                            : includeClosed || project.isOpen()) {
                        result.add(project);
                    }
                }
            }
            return result.toArray();
        }
    }

    /** Projects: name and the workbench's folder icon; their parent is the root. */
    private static class ProjectAdapter extends WorkbenchAdapter {

        @Override
        public String getLabel(Object o) {
            return ((IProject) o).getName();
        }

        @Override
        public ImageDescriptor getImageDescriptor(Object o) {
            // Without a running workbench there are no shared images, so there is no icon.
            if (!PlatformUI.isWorkbenchRunning()) {
                return null;
            }
            // the project icon belongs to the IDE, which this client does not include
            return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
        }

        @Override
        public Object getParent(Object o) {
            // A project's parent is the workspace root, which this factory adapts with
            // RootAdapter.
            return ((IProject) o).getParent();
        }
    }
}
