/*
 * Single-method contract for asking whether the current user holds a functional right; how null is
 * handled is left to the implementation.
 */
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * Implemented by the source provider of the variable "de.vw.exam.client.application.core.functionalRights".
 */
public interface IFunctionalRightsService {

    boolean hasFunctionalRight(FunctionalRight right);
}
