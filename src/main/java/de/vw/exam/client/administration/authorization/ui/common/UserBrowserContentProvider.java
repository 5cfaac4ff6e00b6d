package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.client.administration.authorization.ui.userbrowser.ViewMode;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.common.adapter.IWorkspaceRootAdapter;
import de.vw.exam.client.common.browser.BasicBrowserView;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IStateListener;
import org.eclipse.core.commands.State;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.RadioState;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * Provider designed to adjust the standard navigation to the display required
 * in the users browser. Actually we implement a dynamic reparenting of the user
 * browser tree elements that can be switched between different view modes.
 * 
 */
public class UserBrowserContentProvider extends BaseWorkbenchContentProvider
        implements IStateListener {

    protected final BasicBrowserView view;

    static final String SWITCH_COMMAND_ID =
            "command.administration.switchViewMode.nonRestricted";

    private Object curMode = null;

    /**
     * Takes the initial mode from the radio state of the switch command and listens to that state,
     * so mode changes made through the command reach this provider; dispose removes the listener
     * again.
     */
    public UserBrowserContentProvider(final BasicBrowserView view) {
        final ICommandService commandService =
                PlatformUI.getWorkbench().getService(ICommandService.class);
        final Command switchCommand = commandService.getCommand(SWITCH_COMMAND_ID);
        final State state = switchCommand.getState(RadioState.STATE_ID);
        // The radio state holds the mode as a string key, mapped here to a ViewMode.
        this.curMode = getViewModeByString((String) state.getValue());
        state.addListener(this);
        this.view = view;
    }

    /**
     * Returns the corresponding viewmode
     * 
     * @param viewmode string to parse
     * @return
     */
    protected ViewMode getViewModeByString(final String viewmode) {
        return ViewMode.getByKey(viewmode);
    }

    /**
     * Return a set of children object types for a certain ViewMode. An empty set
     * means no children. This is used to implement a virtual parent-child relation.
     * 
     * @param object object for object which to what children belong
     * @param currentMode current view mode (relation)
     * @return resulting children kinds
     */
    @SuppressWarnings("incomplete-switch")
    protected Set<ElementKind> getChildrenObjectTypes(final AdminObjectTO object,
            final Object currentMode) {
        // Defines the virtual tree per mode, e.g. in CIRCLE_GROUP_USER a circle shows groups, a
        // group shows users and a user nothing. Any other kind or mode yields the empty set,
        // making the element a leaf.
        final ElementKind type = object.getType();
        switch ((ViewMode) currentMode) {
            case CIRCLE_GROUP_USER:
                if (type == ElementKind.USER_CIRCLE) {
                    return ElementKind.USER_GROUP.getSingleton();
                } else if (type == ElementKind.USER_GROUP) {
                    return ElementKind.USER.getSingleton();
                }
                break;
            case CIRCLE_USER:
                if (type == ElementKind.USER_CIRCLE) {
                    return ElementKind.USER.getSingleton();
                }
                break;
            case USER_GROUP_CIRCLE:
                if (type == ElementKind.USER) {
                    return ElementKind.USER_GROUP.getSingleton();
                } else if (type == ElementKind.USER_GROUP) {
                    return ElementKind.USER_CIRCLE.getSingleton();
                }
        }
        return Collections.emptySet();
    }

    /**
     * Retrieve the objects which are the root objects in the viewer (the first
     * level which is visible). This is used to implement a virtual parent-
     * child relation.
     * 
     * @param currentMode current view mode
     * @return the resulting root objects
     * @throws ExamException application logic related exception
     * @throws RemoteException remote exception
     */
    @SuppressWarnings("incomplete-switch")
    protected AdminObjectTO[] getRootObjects(final Object currentMode)
            throws RemoteException, ExamException {
        Set<ElementKind> kinds;
        // Circle-based modes start from user circles; every other mode starts from users.
        switch ((ViewMode) currentMode) {
            case CIRCLE_GROUP_USER:
            case CIRCLE_USER:
                kinds = ElementKind.USER_CIRCLE.getSingleton();
                break;
            default:
                kinds = ElementKind.USER.getSingleton();
        }
        final ExamServer server = ExamServerRepo.INSTANCE.get();
        // Without a connected server the tree shows an empty root instead of failing.
        if (server != null && server.isConnected()) {
            final List<AdminObjectTO> result = server.auth().getAUObjects(kinds);
            return result.toArray(new AdminObjectTO[result.size()]);
        } else { // not connected to server
            return new AdminObjectTO[] {};
        }

    }

    /**
     * Load the children from the backend. A corresponding types set has to be
     * given and will be used for the filtered workbench adapter. This is factored
     * out to avoid multiple implementations.
     * 
     * @param element to retrieve children for
     * @param childrenObjectTypes what children are to be determined
     * @return resulting children
     */
    public Object[] loadChildren(final Object element, final Set<ElementKind> childrenObjectTypes) {
        // Assumes the element's adapter is an IFilteredWorkbenchAdapter; the kinds set restricts
        // which children it fetches.
        @SuppressWarnings("unchecked")
        final IFilteredWorkbenchAdapter<ElementKind> adapter =
                (IFilteredWorkbenchAdapter) getAdapter(element);
        return adapter.getChildren(element, childrenObjectTypes);
    }

    /**
     * Sets the current view mode.
     */
    public void setCurrentMode(final Object newMode) {
        // Only stores the mode; unlike handleStateChange this triggers no viewer refresh.
        this.curMode = newMode;
    }

    @Override
    public void dispose() {
        // Looks up the same command state as the constructor so that exactly the listener
        // registered there is removed.
        final ICommandService commandService =
                PlatformUI.getWorkbench().getService(ICommandService.class);
        final Command switchCommand = commandService.getCommand(SWITCH_COMMAND_ID);
        final State state = switchCommand.getState(RadioState.STATE_ID);
        state.removeListener(this);

        super.dispose();

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getChildren(final Object element) {
        // Projects that are closed or lack the EXAM nature show nothing; otherwise the roots of
        // the current mode are shown.
        if (element instanceof IProject) {
            final IProject project = (IProject) element;
            if (!ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)) {
                return new Object[0];
            }
            try {
                return getRootObjects(this.curMode);
            } catch (final RemoteException | ExamException e) {
                // After logging, execution falls through to the empty array below.
                Log.logger(this).warn(
                        "Unable to get the children of element '" + project.getName()
                                + "'. " + e.getMessage(), e);
            }
        } else if (element instanceof IWorkspaceRoot) {
            final IFilteredWorkbenchAdapter adapter = (IFilteredWorkbenchAdapter) getAdapter(element);
            if (adapter instanceof IWorkspaceRootAdapter) {
                return ((IWorkspaceRootAdapter) adapter).getChildren(element,
                        Collections.EMPTY_SET, true, false);
            }
        } else if (element instanceof AdminObjectTO) {
            final Set<ElementKind> childrenObjectTypes =
                    getChildrenObjectTypes((AdminObjectTO) element, this.curMode);
            // An empty kinds set marks a leaf, so the backend is not queried.
            if (!childrenObjectTypes.isEmpty()) {
                return loadChildren(element, childrenObjectTypes);
            }
        }
        return new Object[0];
    }

    @Override
    public boolean hasChildren(final Object element) {
        // Answers from the mode's kinds alone, without loading anything; projects and the
        // workspace root always report children so they stay expandable.
        if (element instanceof AdminObjectTO) {
            final Set<ElementKind> childrenObjectTypes =
                    getChildrenObjectTypes((AdminObjectTO) element, this.curMode);
            if (childrenObjectTypes.size() > 0) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Object getParent(final Object element) {
        // Circles and users can be top-level, so their parent is the default EXAM project. A
        // group's parent is the first user circle the server returns for it; without one, on errors
        // or without a server the superclass decides.
        if (element instanceof UserCircleBrowserTO || element instanceof UserBrowserTO) {
            return ProjectHelperExam.getDefaultEXAMProject();
        } else if (element instanceof UserGroupBrowserTO) {
            final ExamServer server = ExamServerRepo.INSTANCE.get();
            if (server != null && server.isConnected()) {
                List<AdminObjectTO> auChildren;
                try {
                    auChildren =
                            server.auth().getAUChildren(((UserGroupBrowserTO) element).getId(),
                                    ElementKind.USER_CIRCLE.getSingleton());
                    if (!auChildren.isEmpty()) {
                        return auChildren.get(0);
                    }
                } catch (final RemoteException | ExamException e) {
                    Log.logger(this).error(e, e.getMessage());
                }
            }
        }
        return super.getParent(element);
    }

    /**
     * Switches the view mode in response to external calls from the view.
     * 
     * @param newState key of the new view mode
     */
    public void setViewMode(final String newState) {
        // Nothing happens if the requested mode is already active. The tree is collapsed first
        // because the hierarchy changes; updating the radio state notifies handleStateChange,
        // which refreshes the viewer.
        if (!ViewMode.getByKey(newState).equals(this.curMode)) {
            this.view.collapseAll();
            final ICommandService commandService =
                    PlatformUI.getWorkbench().getService(ICommandService.class);
            final Command switchCommand = commandService.getCommand(SWITCH_COMMAND_ID);
            RCPTools.showView("view.admin.adminPerspective.userBrowser");
            try {
                HandlerUtil.updateRadioState(switchCommand, newState);
            } catch (final ExecutionException e) {
                Log.logger(this).error(e, e.getMessage());
            }
        }
    }

    @Override
    public void handleStateChange(final State state, final Object oldValue) {
        final Object oldMode = this.curMode;
        this.curMode = getViewModeByString((String) state.getValue());
        // ViewMode values are enum constants, so identity comparison detects a real change; the
        // refresh starts at the workspace root.
        if (oldMode != this.curMode) { // Check changed state 
            final IWorkspaceRoot object = ResourcesPlugin.getWorkspace().getRoot();
            this.view.callViewerContentsChanged(object);
        }
    }

    public ViewMode getCurrentMode() {
        return (ViewMode) this.curMode;
    }
}
