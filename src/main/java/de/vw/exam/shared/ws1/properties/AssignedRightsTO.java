/*
 * Carries the rights on one element as one entry per subject, plus an admin flag and the current
 * user's memberships. The list and the set are final and start empty, so they are filled through
 * their getters. Memberships, a HashSet, drops duplicate ids and keeps no order; userRights keeps
 * whatever order and duplicates it is given.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rights assigned on an element; memberships = ids of the groups and circles the current user belongs to. */
public class AssignedRightsTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean admin;
    private final List<AUAssignedRightTO> userRights = new ArrayList<>();
    private final Set<String> memberships = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public List<AUAssignedRightTO> getUserRights() {
        return userRights;
    }

    public Set<String> getMemberships() {
        return memberships;
    }
}
