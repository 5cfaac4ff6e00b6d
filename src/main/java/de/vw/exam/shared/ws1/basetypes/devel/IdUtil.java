/*
 * One shared check of whether an id string counts as absent.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

public final class IdUtil {

    private IdUtil() {
    }

    /** @return true for a missing id: null, "" or "null" */
    public static boolean isNull(String id) {
        return id == null || id.isEmpty() || "null".equals(id);
    }
}
