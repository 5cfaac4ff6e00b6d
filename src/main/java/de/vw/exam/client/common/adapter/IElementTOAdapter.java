package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Adapter that yields the model element standing behind an object (for example the root element of an
 * EXAM project).
 */
public interface IElementTOAdapter {

    /**
     * @return the model element of {@code element}, or null if it has none (or it cannot be loaded)
     */
    ModelElementTO adapt(Object element);
}
