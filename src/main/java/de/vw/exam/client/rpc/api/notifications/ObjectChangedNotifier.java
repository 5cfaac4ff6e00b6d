/*
 * Static broadcast hub for object changes. Listeners register here, and code that changed a server
 * object calls the matching notify method. That method calls every registered listener in
 * registration order, on the caller's thread. The listener list is global state shared by the
 * whole client.
 */
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ObjectTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Spreads the changes of server objects to the registered listeners. */
public final class ObjectChangedNotifier {

    /**
     * A copy-on-write list lets a listener add or remove listeners while a notify loop runs; the
     * running loop keeps using the snapshot it started with. A listener registered twice is called
     * twice.
     */
    private static final List<IObjectChangedListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ObjectChangedNotifier() {
    }

    public static void addObjectChangedListener(IObjectChangedListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeObjectChangedListener(IObjectChangedListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * An exception thrown by a listener ends the loop and reaches the caller, so later listeners
     * do not see that change. The same holds for the other two notify methods.
     */
    public static void notifyObjectCreated(ObjectTO object) {
        for (IObjectChangedListener l : LISTENERS) {
            l.objectCreated(object);
        }
    }

    public static void notifyObjectModified(ObjectTO object) {
        for (IObjectChangedListener l : LISTENERS) {
            l.objectModified(object);
        }
    }

    public static void notifyObjectDeleted(ObjectTO object) {
        for (IObjectChangedListener l : LISTENERS) {
            l.objectDeleted(object);
        }
    }
}
