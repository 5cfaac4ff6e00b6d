/*
 * Read-only view of a circle's id and name, implemented by UserCircleBrowserTO.
 */
package de.vw.exam.shared.ws1.base;

public interface UserCircleTO {

    String getId();

    String getName();
}
