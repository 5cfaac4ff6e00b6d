/*
 * Plain roles with no data; CreateAUUserTO lists which of them to grant a new user.
 */
package de.vw.exam.shared.ws1.types;

/** The roles a user can hold. */
public enum UserRole {
    ADMIN, EMERGENCY, MODEL, OPERATE, SUPPORT
}
