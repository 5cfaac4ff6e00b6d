/*
 * Drives the rights property sections against the server repository. Each section is built with
 * createControls, given a selection with setInput and filled by refresh, in that order, before its
 * viewer input is read or edited. The first test edits the assigned-rights rows, commits them, and
 * reads both the saved rights and the effective user rights back from the server. The second
 * repeats the setup under a login without the manage right. The third removes circles from a
 * library domain and shows the server refusing to drop the last one.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.authorization.AUEffectiveUserRightTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

/** The rights tabs of the EXAM project and the circles tab of a model domain. */
class RightsSectionsTest extends StandIn {

    @Test
    void addedAndRemovedRightsAreCommittedAndShowInTheEffectiveRights() throws Exception {
        final AssignedRightsPropertySection rights = new AssignedRightsPropertySection();
        rights.createControls(shell, page());
        rights.setInput(null, new StructuredSelection(examProject()));
        rights.refresh();
        // The viewer input is the live row collection, so adding or removing rows here changes
        // what commit() sends.
        final Collection<RightAssignment> rows = rights.arv.getInput();
        // The saved set below shows the start: admin, c-powertrain and c-chassis. Removing one row
        // and adding one leaves 3 - 1 + 1 = 3 subjects.
        assertEquals(3, rows.size());
        assertTrue(rights.commitButton.isEnabled());

        final AUAssignedRightTO to = AuthorizationMeta.FACTORY.createAUAssignedRightTO();
        // The subject is the server's own user-group object, looked up by id among all user
        // groups.
        to.setSubject((AdminBrowserTO) ExamServerRepo.INSTANCE.srv().auth().getAUObjects(ElementKind.USER_GROUP.getSingleton())
                .stream().filter(g -> g.getId().equals("g-info-dev")).findFirst().orElseThrow());
        // Wraps the TO as add() does after its dialog, so no dialog is needed.
        final RightAssignment added = new RightAssignment(to); // as add() does with the dialog's pick
        rows.add(added);
        added.setRightAssigned(AuthRight.VISIBLE, true);
        added.setRightAssigned(AuthRight.READABLE, true);
        // Flags set directly on the row are also reported to the section through rightChanged
        // before the commit.
        rights.rightChanged(to, AuthRight.READABLE, true);
        rights.arv.getViewer().setSelection(new StructuredSelection(
                rows.stream().filter(r -> r.getSubject().getId().equals("c-chassis")).findFirst().orElseThrow()));
        // remove() acts on the viewer's current selection, so the selection must be set first.
        rights.remove();
        rights.commit();

        // Reads back what commit stored for the project id "1000", keyed by subject id.
        final Map<String, AUAssignedRightTO> saved = ExamServerRepo.INSTANCE.srv().properties().loadRights("1000")
                .getUserRights().stream().collect(Collectors.toMap(r -> r.getSubject().getId(), r -> r));
        assertEquals(Set.of("admin", "c-powertrain", "g-info-dev"), saved.keySet());
        // VISIBLE and READABLE appear as isView and isRead. WRITABLE was never set, so isWrite
        // stays false.
        assertTrue(saved.get("g-info-dev").isView() && saved.get("g-info-dev").isRead());
        assertFalse(saved.get("g-info-dev").isWrite());

        final EffectiveRightsPropertySection effective = new EffectiveRightsPropertySection();
        effective.createControls(shell, page());
        effective.setInput(null, new StructuredSelection(examProject()));
        effective.refresh();
        // After the commit, one user's effective rights include READABLE without WRITABLE, and
        // another user has no effective entry at all.
        final Map<String, AUEffectiveUserRightTO> users = ((Collection<?>) effective.viewer.getInput()).stream()
                .map(r -> (AUEffectiveUserRightTO) r).collect(Collectors.toMap(r -> r.getSubject().getId(), r -> r));
        assertTrue(users.get("lwagner").isRightAssigned(AuthRight.READABLE));
        assertFalse(users.get("lwagner").isRightAssigned(AuthRight.WRITABLE));
        assertFalse(users.containsKey("sschulz"));
    }

    @Test
    void rightsAreReadOnlyWithoutManageRight() throws Exception {
        // This login lacks the right to manage rights.
        login("pbecker");
        final AssignedRightsPropertySection rights = new AssignedRightsPropertySection();
        rights.createControls(shell, page());
        rights.setInput(null, new StructuredSelection(examProject()));
        rights.refresh();
        // Commit is disabled and canWrite() is false. remove() then leaves the rows alone, so all
        // 3 remain.
        assertFalse(rights.commitButton.isEnabled());
        assertFalse(rights.canWrite());
        rights.arv.getViewer().setSelection(new StructuredSelection(rights.arv.getInput().iterator().next()));
        rights.remove();
        assertEquals(3, rights.arv.getInput().size());
    }

    @Test
    void domainCirclesAreRemovedButNeverTheLast() throws Exception {
        // A visible LIBRARY domain whose id "1300" is the one loadDomainUserCircles reads below.
        final ModelDomainTO domain = new ModelDomainTO();
        domain.setId("1300");
        domain.setType(ElementKind.LIBRARY);
        domain.setVisible(true);
        final DomainCirclesPropertySection section = new DomainCirclesPropertySection();
        section.createControls(shell, page());
        section.setInput(null, new StructuredSelection(domain));
        section.refresh();
        final List<?> circles = (List<?>) section.viewer.getInput();
        assertEquals(3, circles.size());
        section.viewer.setSelection(new StructuredSelection(
                circles.stream().filter(c -> ((ObjectTO) c).getId().equals("c-chassis")).findFirst().orElseThrow()));
        // Removing c-chassis from the three circles leaves two, and containsRightsFor reports
        // their ids.
        section.remove();
        assertEquals(Set.of("c-powertrain", "c-infotainment"), section.containsRightsFor());

        // the last circle: the server refuses and the section reloads what the server kept
        ((List<?>) section.viewer.getInput()).clear();
        // With the list emptied, saving throws IllegalOperationException from the server.
        assertThrows(IllegalOperationException.class, () -> section.saveProperties(ExamServerRepo.INSTANCE.srv().properties()));
        // Both the section's ids and the server's count stay at 2, so the refused save changed
        // nothing.
        assertEquals(Set.of("c-powertrain", "c-infotainment"), section.containsRightsFor());
        assertEquals(2, ExamServerRepo.INSTANCE.srv().properties().loadDomainUserCircles("1300").getCircles().size());
    }
}
