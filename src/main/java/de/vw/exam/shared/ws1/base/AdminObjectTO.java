/*
 * Adds no fields to ObjectTO; users, groups and circles share this type.
 */
package de.vw.exam.shared.ws1.base;

/** Base of the objects of the user administration (users, groups, circles). */
public abstract class AdminObjectTO extends ObjectTO {

    private static final long serialVersionUID = 1L;
}
