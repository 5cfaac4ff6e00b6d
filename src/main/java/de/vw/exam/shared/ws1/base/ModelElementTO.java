/*
 * Extends ObjectTO with a visible flag that is false until set. Equality still rests only on class
 * and id, so visibility never affects it.
 */
package de.vw.exam.shared.ws1.base;

/** An element of the EXAM model (project, test suite, library ...). */
public class ModelElementTO extends ObjectTO {

    private static final long serialVersionUID = 1L;

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
