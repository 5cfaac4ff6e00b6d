/*
 * Callback contract fed by ObjectChangedNotifier. For each change the notifier calls exactly one
 * of these methods, on the thread that reported the change.
 */
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** Listens to changes of server objects made by this client. The object may be null when the change is not tied to one. */
public interface IObjectChangedListener {

    void objectCreated(ObjectTO object);

    void objectModified(ObjectTO object);

    void objectDeleted(ObjectTO object);
}
