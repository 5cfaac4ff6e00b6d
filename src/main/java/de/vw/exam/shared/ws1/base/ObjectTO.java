/*
 * Root transfer object holding an id, a name and an element kind. Identity is the runtime class
 * plus the id; name and kind are ignored by equals and hashCode. Because the id has a setter,
 * changing it after the object is put into a hash set or map leaves the object unfindable there.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.io.Serializable;
import java.util.Objects;

/** Root of all transfer objects; equal when of the same class with the same id. */
public abstract class ObjectTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private ElementKind type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameText() {
        return name;
    }

    public void setNameText(String name) {
        this.name = name;
    }

    public ElementKind getType() {
        return type;
    }

    public void setType(ElementKind type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches the exact class, not instanceof: a user and a group both with id "x" differ. Two
        // objects of one class whose ids are both null are equal.
        return obj != null && obj.getClass() == getClass() && Objects.equals(id, ((ObjectTO) obj).id);
    }

    @Override
    public int hashCode() {
        // Includes the class name so the hash agrees with equals.
        return Objects.hash(getClass().getName(), id);
    }
}
