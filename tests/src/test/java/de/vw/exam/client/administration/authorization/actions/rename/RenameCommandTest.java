/*
 * Exercises the rename command against the server. isRenameAllowed refuses a user but accepts a
 * circle and a group. save renames an element by id and returns true on success, and each
 * successful save reaches listeners registered on ObjectChangedNotifier through objectModified.
 * The test then reads the new names back from the server and, after disconnecting, expects save to
 * report false instead of throwing.
 */
package de.vw.exam.client.administration.authorization.actions.rename;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.IObjectChangedListener;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Renaming circles and groups (users are refused; a failed call reports false). */
class RenameCommandTest extends StandIn {

    @Test
    void renamesCirclesAndGroupsOnTheServerAndNotifies() throws Exception {
        final List<ObjectTO> modified = new ArrayList<>();
        // Collects only modifications; creations and deletions are ignored.
        final IObjectChangedListener listener = new IObjectChangedListener() {
            public void objectCreated(ObjectTO o) {
            }

            public void objectModified(ObjectTO o) {
                modified.add(o);
            }

            public void objectDeleted(ObjectTO o) {
            }
        };
        final UserGroupBrowserTO group = new UserGroupBrowserTO();
        group.setId("g-ch-testers");
        final UserCircleBrowserTO circle = new UserCircleBrowserTO();
        circle.setId("c-chassis");
        final RenameCommand rename = new RenameCommand();
        assertFalse(rename.isRenameAllowed(new UserBrowserTO()));
        // Registration goes through a static method, so the listener is removed in finally even
        // when an assertion fails, keeping it from receiving events in later tests.
        ObjectChangedNotifier.addObjectChangedListener(listener);
        try {
            assertTrue(rename.isRenameAllowed(circle));
            assertTrue(rename.save("Chassis and Brakes", "c-chassis"));
            assertTrue(rename.isRenameAllowed(group));
            assertTrue(rename.save("Brake Testers", "g-ch-testers"));
        } finally {
            ObjectChangedNotifier.removeObjectChangedListener(listener);
        }
        // The notified objects equal the circle and group used above, in save order, even though
        // save received only their ids.
        assertEquals(List.of(circle, group), modified);
        final var auth = ExamServerRepo.INSTANCE.srv().auth();
        // Circles are listed at the top level and groups as children of their circle, so the
        // renamed group is looked up under its circle.
        assertTrue(auth.getAUObjects(ElementKind.USER_CIRCLE.getSingleton()).stream()
                .anyMatch(c -> c.getNameText().equals("Chassis and Brakes")));
        assertTrue(auth.getAUChildren("c-chassis", ElementKind.USER_GROUP.getSingleton()).stream()
                .anyMatch(g -> g.getNameText().equals("Brake Testers")));

        // After the disconnect the server call inside save fails, and save reports this as false
        // instead of throwing.
        ExamServerRepo.INSTANCE.disconnect();
        assertFalse(rename.save("Chassis", "c-chassis"));
    }
}
