/*
 * Read-only view of a group's id and name, implemented by UserGroupBrowserTO.
 */
package de.vw.exam.shared.ws1.base;

public interface UserGroupTO {

    String getId();

    String getName();
}
