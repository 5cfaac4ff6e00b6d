/*
 * Shared zero-length Object array; it can be reused because an empty array cannot be changed.
 */
package de.vw.exam.shared.common.constants;

public final class Empty {

    public static final Object[] NO_OBJECT = new Object[0];

    private Empty() {
    }
}
