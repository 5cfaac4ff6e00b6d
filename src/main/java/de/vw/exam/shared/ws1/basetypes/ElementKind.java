/*
 * Kinds of elements: the three administration subjects first, then the model element kinds.
 * getSingleton wraps one kind in an immutable one-element set.
 */
package de.vw.exam.shared.ws1.basetypes;

import java.util.Collections;
import java.util.Set;

public enum ElementKind {
    USER, USER_GROUP, USER_CIRCLE, PROJECT, TEST_SUITE, TEST_COMPOSITION, TEST_LOGIC, LIBRARY;

    /** @return an unmodifiable (serializable) set holding only this kind */
    public Set<ElementKind> getSingleton() {
        return Collections.singleton(this);
    }
}
