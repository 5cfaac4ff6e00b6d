/*
 * Holds only a final list of rows that starts empty and is filled through getUserRights. It
 * carries no element id, so the caller must keep track of which element the rows belong to.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.authorization.AUEffectiveUserRightTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The effective rights on an element, one row per user that has any right. */
public class EffectiveRightsTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AUEffectiveUserRightTO> userRights = new ArrayList<>();

    public List<AUEffectiveUserRightTO> getUserRights() {
        return userRights;
    }
}
