/*
 * Answers whether the current user holds a functional right. The set is fetched from the server
 * once and reloaded only when the repository hands out a different server object. All checks go
 * through the synchronized getFunctionalRights, so the two cache fields always change together.
 */
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Functional rights of the current user, asked from the server once per connection. Without a connected
 * server every right is missing.
 */
public final class FunctionalRightHelper {

    /**
     * Identity of the server the cache belongs to. It is compared with !=, so a new connection
     * object triggers a reload.
     */
    private static ExamServer cachedServer;
    /**
     * Starts empty. Without a server, or after a failed load, it is bypassed: callers get a fresh
     * empty set instead.
     */
    private static Set<FunctionalRight> cachedRights = Collections.emptySet();

    private FunctionalRightHelper() {
    }

    /** The rights of the current user (unmodifiable; empty when not connected or the call failed). */
    public static synchronized Set<FunctionalRight> getFunctionalRights() {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (server == null) {
            return Collections.emptySet();
        }
        if (server != cachedServer) {
            try {
                Set<FunctionalRight> rights = server.auth().getFunctionalRights();
                // The rights are copied into an EnumSet, so later changes to the server's set do
                // not reach the cache. EnumSet.copyOf throws on an empty plain collection, which
                // is why that case takes the noneOf branch.
                cachedRights = Collections.unmodifiableSet(
                        rights == null || rights.isEmpty() ? EnumSet.noneOf(FunctionalRight.class) : EnumSet.copyOf(rights));
                // Recorded only after the rights are stored, so a failed load leaves the old
                // identity and is tried again on the next call.
                cachedServer = server;
            } catch (Exception e) {
                Log.logger(FunctionalRightHelper.class).error("Could not load the functional rights. " + e.getMessage(), e);
                return Collections.emptySet();
            }
        }
        return cachedRights;
    }

    public static boolean hasFunctionalRight(FunctionalRight right) {
        return right != null && getFunctionalRights().contains(right);
    }

    /** True if the user holds at least one of the rights. */
    public static boolean hasFunctionalRightOr(FunctionalRight... rights) {
        Set<FunctionalRight> held = getFunctionalRights();
        for (FunctionalRight r : rights) {
            if (held.contains(r)) {
                return true;
            }
        }
        return false;
    }
}
