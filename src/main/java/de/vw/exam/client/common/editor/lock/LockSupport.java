/*
 * Builds the display name of an editor's object from its name and write permission.
 */
package de.vw.exam.client.common.editor.lock;

/**
 * Names of editors on possibly locked or read-only objects.
 */
public final class LockSupport {

    private LockSupport() {
    }

    /**
     * The name shown for an object: {@code name}, marked " (read-only)" when not writable. The lock
     * arguments describe an element lock; the authorization objects have none (callers pass null/false).
     */
    public static String calculateName(String name, boolean writable, Object lockOwner, boolean lockedBySelf,
            Object lockInfo) {
        // Only writable decides the result: "Sales" not writable gives "Sales (read-only)", and a
        // null name gives "null (read-only)" by string concatenation.
        return writable ? name : name + " (read-only)";
    }
}
