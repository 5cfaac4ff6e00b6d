/*
 * Adds nothing to ModelElementTO but, as its own class, never equals a ModelElementTO with the
 * same id.
 */
package de.vw.exam.shared.ws1.base;

/** A model domain (test logic or library). */
public class ModelDomainTO extends ModelElementTO {

    private static final long serialVersionUID = 1L;
}
