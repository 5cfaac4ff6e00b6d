package de.vw.exam.client.common.adapter;

import java.util.Set;

import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Workbench adapter whose children can be restricted to certain kinds.
 *
 * @param <K> the type of the kinds
 */
public interface IFilteredWorkbenchAdapter<K> extends IWorkbenchAdapter {

    /**
     * @return the children of {@code element} of the given kinds (never null; empty on errors)
     */
    Object[] getChildren(Object element, Set<K> kinds);
}
