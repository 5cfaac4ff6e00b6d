/*
 * Walks the user lookup dialog end to end. Wildcard patterns in the department, first-name and
 * mail fields narrow the directory search, OK is enabled only once a result row is selected, and
 * okPressed stores the selected user. A second dialog shows that the search fields and a resized
 * column width are restored when it is created, so these settings carry over from one dialog
 * instance to the next.
 */
package de.vw.exam.client.administration.authorization.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/** Searching the user directory, picking a user, and the settings kept for the next lookup. */
class LookupUserDialogTest extends StandIn {

    @Test
    void searchesByPatternsAndKeepsFiltersAndWidths() throws Exception {
        final LookupUserDialog dialog = new LookupUserDialog(shell);
        dialog.create();
        final Button ok = find(dialog.getShell(), Button.class).stream()
                .filter(b -> IDialogConstants.OK_LABEL.equals(b.getText())).findFirst().orElseThrow();
        // A trailing * matches any suffix, and the department pattern alone yields five users.
        dialog.departmentText.setText("powertrain*");
        dialog.search();
        final Table table = dialog.resultsViewer.getTable();
        assertEquals(5, table.getItemCount());
        // The patterns combine, and a leading * matches any prefix, which leaves one match.
        dialog.firstnameText.setText("f*");
        dialog.mailText.setText("*.org");
        dialog.search();
        assertEquals(1, table.getItemCount());
        assertFalse(ok.isEnabled());
        // Selecting through the viewer notifies its selection listeners, and that is what enables
        // OK.
        dialog.resultsViewer.setSelection(new StructuredSelection(dialog.resultsViewer.getElementAt(0)), true);
        assertTrue(ok.isEnabled());
        // The width is changed before okPressed so that it is among the settings stored on
        // closing.
        table.getColumn(3).setWidth(123);
        dialog.okPressed();
        assertEquals("frichter", dialog.getSelectedUser().getUserId());

        final LookupUserDialog again = new LookupUserDialog(shell);
        again.create();
        // Only the first-name and department patterns and the column width are asserted to come
        // back.
        assertEquals("f*", again.firstnameText.getText());
        assertEquals("powertrain*", again.departmentText.getText());
        assertEquals(123, again.resultsViewer.getTable().getColumn(3).getWidth());
        again.close();

        // too many matches: the server's refusal reaches the client as the exception search() reports
        assertThrows(IllegalOperationException.class, () -> ExamServerRepo.INSTANCE.srv().auth()
                .lookupUser(AuthorizationMeta.FACTORY.createAUSearchQueryTO()));
    }
}
