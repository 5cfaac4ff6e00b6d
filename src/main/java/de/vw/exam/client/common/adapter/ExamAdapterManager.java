/*
 * Single static entry point for adapter lookup, built on Adapters.adapt with plug-in activation
 * allowed, so a contributed factory may load its plug-in on first use; a null element returns null
 * without a lookup.
 */
package de.vw.exam.client.common.adapter;

import org.eclipse.core.runtime.Adapters;

/**
 * Looks up adapters: the object itself, its {@code IAdaptable.getAdapter}, then the platform's adapter
 * manager (where {@link ExamAdapterFactory} is registered).
 */
public final class ExamAdapterManager {

    private ExamAdapterManager() {
    }

    /**
     * @return the adapter of {@code element} to {@code adapterType}, or null if there is none
     */
    public static Object getAdapter(Object element, Class<?> adapterType) {
        return element == null ? null : Adapters.adapt(element, adapterType, true);
    }
}
