/*
 * Creation request for a user group. It adds the group's name and the circle it is to belong to,
 * given as a plain string, to the inherited description.
 */
package de.vw.exam.shared.ws1.authorization;

public class CreateAUUserGroupTO extends CreateAUSubjectTO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String userCircle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCircle() {
        return userCircle;
    }

    public void setUserCircle(String userCircle) {
        this.userCircle = userCircle;
    }
}
