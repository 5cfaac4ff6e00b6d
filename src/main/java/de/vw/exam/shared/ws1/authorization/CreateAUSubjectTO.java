/*
 * Abstract base of the creation requests, holding only the free-text description. Each subclass
 * adds its own name or identifying fields beside it.
 */
package de.vw.exam.shared.ws1.authorization;

import java.io.Serializable;

/** Data for creating a user, user group or user circle. */
public abstract class CreateAUSubjectTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
