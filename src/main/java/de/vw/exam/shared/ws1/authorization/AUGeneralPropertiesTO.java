/*
 * Serializable bean with an id, a free-text description and a writability flag. It holds no logic,
 * and each field is null or false until set.
 */
package de.vw.exam.shared.ws1.authorization;

import java.io.Serializable;

public class AUGeneralPropertiesTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String description;
    /**
     * Not enforced here: setId and setDescription work whatever the flag says.
     */
    private boolean writable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
