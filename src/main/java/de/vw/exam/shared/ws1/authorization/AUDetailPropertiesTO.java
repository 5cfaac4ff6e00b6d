/*
 * Abstract serializable base holding the id and writability flag shared by the user and group
 * detail transfer objects.
 */
package de.vw.exam.shared.ws1.authorization;

import java.io.Serializable;

/** Details of a user or user group. */
public abstract class AUDetailPropertiesTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Only a flag for the reader; the setters in this hierarchy never check it.
     */
    private boolean writable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
