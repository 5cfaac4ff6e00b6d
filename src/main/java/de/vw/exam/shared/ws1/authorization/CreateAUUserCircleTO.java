/*
 * Creation request for a user circle: the inherited description plus the circle's name.
 */
package de.vw.exam.shared.ws1.authorization;

public class CreateAUUserCircleTO extends CreateAUSubjectTO {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
