/*
 * Rights a subject can hold on an element; EnumSet iterates them in this order.
 */
package de.vw.exam.shared.ws1.basetypes;

public enum AuthRight {
    VISIBLE, READABLE, WRITABLE, ADMIN
}
