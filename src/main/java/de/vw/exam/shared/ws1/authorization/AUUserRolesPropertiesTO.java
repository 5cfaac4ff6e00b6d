/*
 * Carries the roles of one user, keyed by id, with one writable flag for the whole set. The role
 * list is final and starts empty, so callers fill it through getRoles instead of replacing it.
 */
package de.vw.exam.shared.ws1.authorization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AUUserRolesPropertiesTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private final List<AURoleTO> roles = new ArrayList<>();
    private boolean writable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AURoleTO> getRoles() {
        return roles;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
