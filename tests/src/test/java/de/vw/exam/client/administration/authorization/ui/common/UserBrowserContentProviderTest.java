/*
 * Drives the user browser's tree content provider through its view modes while the tree is read
 * from the server. In circle-group-user mode the levels are circles, then groups, then users. In
 * circle-user mode users sit directly under circles, and in user-group-circle mode the tree is
 * inverted with users at the top. Children are compared as sorted id sets so server order does not
 * matter, and child() fetches the provider's own child object so deeper levels can be expanded.
 * The second test expects an empty array for a project that is not the exam project and for a
 * missing server.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.administration.authorization.ui.userbrowser.ViewMode;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ObjectTO;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The user browser's tree in the three view modes, against the stand-in. */
class UserBrowserContentProviderTest extends StandIn {

    /**
     * Replaced before each test, so a mode set in one test never carries over to another.
     */
    private UserBrowserContentProvider provider;

    /**
     * The constructor needs the workbench's command service, so the provider is allocated without it;
     * the mode is then set through the public setCurrentMode, as the radio state would.
     */
    @BeforeEach
    void provider() throws Exception {
        provider = allocate(UserBrowserContentProvider.class);
    }

    /**
     * Maps each child to its id and collects them in a TreeSet; a child that is not an ObjectTO
     * would throw ClassCastException.
     */
    private Set<String> children(Object element) {
        return Arrays.stream(provider.getChildren(element)).map(o -> ((ObjectTO) o).getId())
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Looks the child up among the provider's own children rather than asking the server, so the
     * object expanded next is one the tree would show. orElseThrow fails the test when the id is
     * absent.
     */
    private AdminObjectTO child(Object parent, String id) {
        return Arrays.stream(provider.getChildren(parent)).map(o -> (AdminObjectTO) o)
                .filter(o -> o.getId().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void showsCirclesGroupsUsersInEachMode() {
        final IProject exam = examProject();
        provider.setCurrentMode(ViewMode.getByKey("cgu"));
        assertEquals(Set.of("c-powertrain", "c-chassis", "c-infotainment"), children(exam));
        final AdminObjectTO pt = child(exam, "c-powertrain");
        assertEquals(Set.of("g-pt-leads", "g-pt-testers"), children(pt));
        final AdminObjectTO leads = child(pt, "g-pt-leads");
        assertEquals(Set.of("jhoffmann", "mmeier"), children(leads));
        final AdminObjectTO user = child(leads, "mmeier");
        // Users are leaves in this mode: hasChildren is false and getChildren returns an empty
        // array rather than null.
        assertFalse(provider.hasChildren(user));
        assertEquals(0, provider.getChildren(user).length);
        // getParent of a group yields its circle.
        assertEquals("c-powertrain", ((ObjectTO) provider.getParent(leads)).getId());

        // Switching mode needs no new provider. Groups disappear, a circle lists the union of its
        // groups' users, and groups no longer have children.
        provider.setCurrentMode(ViewMode.getByKey("cu"));
        assertEquals(Set.of("jhoffmann", "mmeier", "pbecker", "tweber"), children(pt));
        assertFalse(provider.hasChildren(leads));

        // Inverted mode: the project lists all users, a user lists the groups that contain it, a
        // group lists its circle, and a circle is a leaf.
        provider.setCurrentMode(ViewMode.getByKey("ugc"));
        assertEquals(Set.of("admin", "jhoffmann", "kfischer", "lwagner", "mmeier", "pbecker", "sschulz", "tweber"),
                children(exam));
        final AdminObjectTO tweber = child(exam, "tweber");
        assertTrue(provider.hasChildren(tweber));
        assertEquals(Set.of("g-ch-testers", "g-pt-testers"), children(tweber));
        assertEquals(Set.of("c-chassis"), children(child(tweber, "g-ch-testers")));
        assertFalse(provider.hasChildren(pt));
    }

    @Test
    void showsNothingForForeignProjectsOrWithoutServer() {
        provider.setCurrentMode(ViewMode.CIRCLE_USER);
        // An open project other than the exam project; every other method of the proxy returns
        // null.
        final IProject other = proxy(IProject.class, (m, a) -> m.equals("isOpen") ? Boolean.TRUE : null);
        assertArrayEquals(new Object[0], provider.getChildren(other));
        // Without a server the exam project also yields an empty array rather than an exception.
        ExamServerRepo.INSTANCE.disconnect();
        assertArrayEquals(new Object[0], provider.getChildren(examProject()));
    }
}
