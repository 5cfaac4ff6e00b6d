/*
 * Adds no state or logic to AUUserRightTO; the type only marks the rights as effective rather than
 * assigned.
 */
package de.vw.exam.shared.ws1.authorization;

/** The rights a user effectively has on an element; inherited = not from a direct assignment of the user on this element. */
public class AUEffectiveUserRightTO extends AUUserRightTO {

    private static final long serialVersionUID = 1L;
}
