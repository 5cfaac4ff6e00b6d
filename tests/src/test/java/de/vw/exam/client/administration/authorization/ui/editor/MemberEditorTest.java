/*
 * Opens the circle and group member editors on a proxy editor site and the shared shell. Dropped
 * objects are fed in through editContents, and the tests check the dirty state, the table rows and
 * the members saved on the server. The circle editor accepts users, groups and circles and expands
 * groups and circles into their users without duplicates, while the group editor accepts only
 * users and skips those already in the group. A save without a server fails and keeps the edits,
 * and an editor opened by a user who manages nothing ignores drops and removals.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.Test;

/** Dropping members into the circle and group editors, removing them and saving. */
class MemberEditorTest extends StandIn {

    /**
     * Fetches a live object of the given kind from the server by id, so the editors and drop
     * adapters see server transfer objects; orElseThrow fails fast on a wrong id.
     */
    private AdminObjectTO object(ElementKind kind, String id) throws Exception {
        return ExamServerRepo.INSTANCE.srv().auth().getAUObjects(kind.getSingleton()).stream()
                .filter(o -> o.getId().equals(id)).findFirst().orElseThrow();
    }

    /**
     * init must run before createPartControl. The site proxy answers getShell with the test shell
     * and returns null for everything else.
     */
    private <E extends AbstractAdminObjectEditor> E open(E editor, ExamObjectEditorInput input) throws Exception {
        editor.init(proxy(IEditorSite.class, (m, a) -> m.equals("getShell") ? shell : null), input);
        editor.createPartControl(shell);
        return editor;
    }

    /**
     * Reads the saved membership from the server rather than from the editor, as a sorted id set.
     */
    private static Set<String> members(String id) throws RemoteException, ExamException {
        return ExamServerRepo.INSTANCE.srv().auth().loadMembers(id).getMembers().stream().map(ObjectTO::getId)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void circleEditorMergesDroppedUsersGroupsAndCirclesOnceAndSaves() throws Exception {
        final UserCircleEditor editor = open(new UserCircleEditor(),
                new ExamObjectEditorInput((UserCircleBrowserTO) object(ElementKind.USER_CIRCLE, "c-chassis")));
        final UserCircleDropTargetAdapter drop = new UserCircleDropTargetAdapter(editor.viewer, editor);
        final AdminObjectTO leads = object(ElementKind.USER_GROUP, "g-pt-leads");
        final AdminObjectTO info = object(ElementKind.USER_CIRCLE, "c-infotainment");
        // checkType accepts all three admin object kinds and refuses anything else, such as a
        // plain id string.
        assertTrue(drop.checkType(object(ElementKind.USER, "mmeier")) && drop.checkType(leads) && drop.checkType(info));
        assertFalse(drop.checkType("mmeier"));

        // mmeier twice (alone and in PT Leads), kfischer already a member and in Infotainment
        editor.editContents(List.of(object(ElementKind.USER, "mmeier"), leads, info, object(ElementKind.USER, "kfischer")));
        assertTrue(editor.isDirty());
        // Seven rows, one per distinct user. After the one removal below six remain, and that
        // matches the set saved to the server.
        assertEquals(7, editor.viewer.getTable().getItemCount());
        editor.removeUser(editor.getCrowd().getMembers().stream().filter(m -> m.getId().equals("sschulz"))
                .findFirst().orElseThrow());
        // without a server the save fails (its error dialog is closed) and the edits stay
        ExamServerRepo.INSTANCE.disconnect();
        // Queued to run once the display processes events, which happens while the error dialog is
        // open. Closing every child shell then dismisses the dialog so that doSave can return.
        shell.getDisplay().asyncExec(() -> Arrays.stream(shell.getShells()).forEach(Shell::close));
        editor.doSave(null);
        assertTrue(editor.isDirty());
        // After this login the second save succeeds and clears the dirty flag.
        login("admin");
        editor.doSave(null);

        assertFalse(editor.isDirty());
        assertEquals(Set.of("admin", "jhoffmann", "kfischer", "lwagner", "mmeier", "tweber"), members("c-chassis"));
        editor.dispose();
    }

    @Test
    void groupEditorTakesOnlyNewUsersAndReadOnlyGroupsRefuseEdits() throws Exception {
        final ExamObjectEditorInput input =
                new ExamObjectEditorInput((UserGroupBrowserTO) object(ElementKind.USER_GROUP, "g-pt-testers"));
        final UserGroupEditor editor = open(new UserGroupEditor(), input);
        final UserGroupDropTargetAdapter drop = new UserGroupDropTargetAdapter(editor.viewer, editor);
        final AdminObjectTO chassis = object(ElementKind.USER_CIRCLE, "c-chassis");
        assertFalse(drop.checkType(chassis) || drop.checkType(object(ElementKind.USER_GROUP, "g-pt-leads")));
        assertTrue(drop.checkType(object(ElementKind.USER, "mmeier")));

        // A user who is already a member, together with a circle that the group editor does not
        // take, leaves the editor clean.
        editor.editContents(List.of(object(ElementKind.USER, "tweber"), chassis));
        assertFalse(editor.isDirty());
        // Only the new user makes the editor dirty; the existing member is skipped again.
        editor.editContents(List.of(object(ElementKind.USER, "mmeier"), object(ElementKind.USER, "tweber")));
        assertTrue(editor.isDirty());
        editor.doSave(null);
        assertEquals(Set.of("mmeier", "pbecker", "tweber"), members("g-pt-testers"));
        editor.dispose();

        // pbecker manages nothing: the group opens read-only and ignores drops and removals
        login("pbecker");
        // The same input, reopened after switching to a user who manages nothing.
        final UserGroupEditor readOnly = open(new UserGroupEditor(), input);
        // validateDrop refuses here even with null passed for the target and the transfer type.
        assertFalse(new UserGroupDropTargetAdapter(readOnly.viewer, readOnly).validateDrop(null, DND.DROP_MOVE, null));
        readOnly.editContents(List.of(object(ElementKind.USER, "lwagner")));
        readOnly.removeUser(readOnly.getCrowd().getMembers().get(0));
        assertFalse(readOnly.isDirty());
        // The three members saved above remain unchanged.
        assertEquals(3, readOnly.getCrowd().getMembers().size());
        readOnly.dispose();
    }
}
