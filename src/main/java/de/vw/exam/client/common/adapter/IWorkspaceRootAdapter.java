package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

/**
 * Workbench adapter of the workspace root: its children are the projects.
 */
public interface IWorkspaceRootAdapter extends IFilteredWorkbenchAdapter<ElementKind> {

    /**
     * @param root the workspace root
     * @param kinds an empty set or one containing {@link ElementKind#PROJECT} yields the projects, any
     *            other set nothing
     * @param examOnly only open projects with the EXAM nature
     * @param includeClosed with {@code examOnly} false: closed projects too
     * @return the projects
     */
    Object[] getChildren(Object root, Set<ElementKind> kinds, boolean examOnly, boolean includeClosed);
}
