/*
 * Creates the assign-emergency-user dialog without opening it and inspects its widgets directly.
 * The preselected user is taken from the passed selection only when it is among the candidates.
 * The OK button is enabled only with a selected user and an acceptable motivation text, and
 * getMotivation returns that text normalized and shortened.
 */
package de.vw.exam.client.administration.authorization.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The assign dialog's user preselection and motivation rules (created, never opened). */
class AssignEmergencyUserDialogTest extends StandIn {

    @Test
    void okNeedsACandidateAndTenAllowedCharacters() throws Exception {
        // The candidates come from the server, and the first one serves as the preselection.
        final List<UserBrowserTO> candidates = ExamServerRepo.INSTANCE.srv().auth().getEmergencyUsers();
        final UserBrowserTO candidate = candidates.get(0);
        final UserBrowserTO outsider = new UserBrowserTO();
        outsider.setId("nobody");

        // A selection outside the candidate list leaves no user selected, so even a long enough
        // motivation cannot enable OK.
        final AssignEmergencyUserDialog none = new AssignEmergencyUserDialog(shell, candidates, new StructuredSelection(outsider));
        none.create();
        final Text noneText = find(none.getShell(), Text.class).get(0);
        noneText.setText("Long enough motivation");
        assertNull(none.getSelectedUser());
        assertFalse(ok(none).isEnabled());
        none.close();

        final AssignEmergencyUserDialog dialog = new AssignEmergencyUserDialog(shell, candidates, new StructuredSelection(candidate));
        dialog.create();
        assertEquals(candidate, dialog.getSelectedUser());
        final Text text = find(dialog.getShell(), Text.class).get(0);
        assertTrue((text.getStyle() & SWT.MULTI) != 0);
        assertFalse(ok(dialog).isEnabled());
        // Nine characters padded with spaces keep OK disabled, so surrounding blanks do not count
        // toward the ten required.
        text.setText("   123456789   ");
        assertFalse(ok(dialog).isEnabled());
        // Umlauts, a colon, digits and parentheses are all accepted characters.
        text.setText("Störung: Prüfstand 4 (Nacht)");
        assertTrue(ok(dialog).isEnabled());
        // Angle brackets are not accepted: the field keeps its previous text, so the change is
        // rejected outright rather than only disabling OK.
        text.setText("Night <shift> support");
        assertEquals("Störung: Prüfstand 4 (Nacht)", text.getText());
        // Both kinds of line break and the blank line collapse into single spaces.
        text.setText("First line\r\n\r\nsecond line\nthird");
        assertEquals("First line second line third", dialog.getMotivation());
        // A text of 350 characters comes back with exactly 300.
        text.setText("x".repeat(350));
        assertEquals(300, dialog.getMotivation().length());
        dialog.close();
    }

    /**
     * Finds OK by its label among all buttons of the dialog's shell.
     */
    private static Button ok(AssignEmergencyUserDialog dialog) {
        return find(dialog.getShell(), Button.class).stream()
                .filter(b -> IDialogConstants.OK_LABEL.equals(b.getText())).findFirst().orElseThrow();
    }
}
