/*
 * Builds the circle toolbox on the test shell, then reads its tree items to check the labels and
 * the pattern filter. It also calls the group toolbox's content and label providers directly on a
 * circle fetched from the server. Those providers fetch a circle's users from the server at call
 * time, so after a disconnect the same call yields an empty array rather than cached users.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/** The toolboxes' content, labels and filter. */
class ToolboxTest extends StandIn {

    @Test
    void circleToolboxListsAllUsersByFullNameAndFilters() {
        final UserCircleToolbox toolbox = new UserCircleToolbox();
        toolbox.create(shell, "editor.administration.userCircleEditor");
        // Texts of the top-level tree items, where users appear by full name rather than by id.
        final List<String> labels = Arrays.stream(toolbox.treeViewer.getTree().getItems()).map(TreeItem::getText)
                .collect(Collectors.toList());
        // All 8 users in the server data are listed, regardless of circle.
        assertEquals(8, labels.size());
        assertTrue(labels.containsAll(List.of("Alice Admin", "Tom Weber", "Paul Becker")));

        // The pattern matches label text, so "Web" leaves a single item. refresh() is what applies
        // the new pattern to the tree.
        toolbox.filteredTree.getPatternFilter().setPattern("Web");
        toolbox.treeViewer.refresh();
        assertEquals(1, toolbox.treeViewer.getTree().getItemCount());
        assertEquals("Tom Weber", toolbox.treeViewer.getTree().getItem(0).getText());
    }

    @Test
    void groupToolboxContentIsTheCircleWithItsUsers() throws Exception {
        final ObjectTO chassis = ExamServerRepo.INSTANCE.srv().auth().getAUObjects(ElementKind.USER_CIRCLE.getSingleton())
                .stream().filter(c -> c.getId().equals("c-chassis")).findFirst().orElseThrow();
        final AdminToolboxContentProvider content = new AdminToolboxContentProvider();
        // The root wraps the given circles, and getElements returns exactly them.
        final AdminToolboxRoot root = new AdminToolboxRoot(List.of((de.vw.exam.shared.ws1.browser.AdminBrowserTO) chassis));
        assertEquals(List.of(chassis), Arrays.asList(content.getElements(root)));
        assertTrue(content.hasChildren(chassis));
        final Object[] users = content.getChildren(chassis);
        assertEquals(Set.of("admin", "sschulz", "tweber", "kfischer"),
                Arrays.stream(users).map(u -> ((ObjectTO) u).getId()).collect(Collectors.toSet()));
        // The label is the circle's name text, not its id.
        assertEquals("Chassis", new AdminToolboxLabelProvider().getText(chassis));

        // The children were read before this point, yet the call after the disconnect returns
        // none, so they were not kept.
        ExamServerRepo.INSTANCE.disconnect();
        assertEquals(0, content.getChildren(chassis).length);
    }
}
