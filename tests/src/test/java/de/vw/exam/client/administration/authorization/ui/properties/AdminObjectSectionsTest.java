/*
 * Tests three property sections of the admin views against the server. Each section is built the
 * same way: createControls on a composite with the page, setInput with a one-element selection,
 * then refresh to load the data. The general section saves a circle's description when the field
 * loses focus and is read-only for a user without rights. The user details section makes its
 * fields editable only for a user with the edit-user right whose details are not read from the
 * directory. The managers section removes the selected manager on the server and from its table.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The general and managers tabs of a circle, and the user details tab, with the server. */
class AdminObjectSectionsTest extends StandIn {

    /**
     * A circle transfer object carrying only its id; the description the sections show is loaded
     * by that id.
     */
    private static UserCircleBrowserTO circle(String id) {
        final UserCircleBrowserTO c = new UserCircleBrowserTO();
        c.setId(id);
        return c;
    }

    /**
     * Builds a fresh section on every call, so reading the description from a second section shows
     * what the server stored rather than the first section's field.
     */
    private GeneralAUObjectPropertySection general(String id) throws Exception {
        final GeneralAUObjectPropertySection section = new GeneralAUObjectPropertySection();
        section.createControls(shell, page());
        section.setInput(null, new StructuredSelection(circle(id)));
        section.refresh();
        return section;
    }

    @Test
    void descriptionIsSavedWhenTheFieldIsLeftAndReadOnlyForOthers() throws Exception {
        final GeneralAUObjectPropertySection section = general("c-chassis");
        assertEquals("Brake and suspension tests", section.description.getText());
        section.description.setText("Brakes, suspension and steering");
        // Saving is tied to focus-out, so the test fires that event by hand instead of moving the
        // focus.
        section.description.notifyListeners(SWT.FocusOut, null);
        assertEquals("Brakes, suspension and steering", general("c-chassis").description.getText());

        login("pbecker");
        // The field is read-only, and a focus-out after a programmatic change must not reach the
        // server; the check loads the description straight from the server.
        final GeneralAUObjectPropertySection readOnly = general("c-chassis");
        assertFalse(readOnly.description.getEditable());
        readOnly.description.setText("changed");
        readOnly.description.notifyListeners(SWT.FocusOut, null);
        assertEquals("Brakes, suspension and steering",
                ExamServerRepo.INSTANCE.srv().auth().loadGeneralProperties("c-chassis").getDescription());
    }

    /**
     * Logs in as the given user and builds the details section in its own composite, so find sees
     * only that section's widgets. It returns whether the third Text, the last name, is editable,
     * and the name check guards against reading the wrong field.
     */
    private boolean lastNameEditable(String userId) throws Exception {
        login(userId);
        final UserBrowserTO kfischer = new UserBrowserTO();
        kfischer.setId("kfischer");
        final Composite parent = new Composite(shell, SWT.NONE);
        final UserDetailsPropertySection section = new UserDetailsPropertySection();
        section.createControls(parent, page());
        section.setInput(null, new StructuredSelection(kfischer));
        section.refresh();
        final Text lastName = find(parent, Text.class).get(2);
        assertEquals("Fischer", lastName.getText());
        return lastName.getEditable();
    }

    @Test
    void userDetailsAreEditableOnlyWithTheEditUserRightAndWithoutTheDirectory() throws Exception {
        assertFalse(lastNameEditable("sschulz")); // no EDIT_USER
        assertTrue(lastNameEditable("mmeier")); // EDIT_USER without READ_USER_FROM_LDAP
        assertFalse(lastNameEditable("admin")); // details come from the directory
    }

    @Test
    void removedManagerIsGoneFromTheServer() throws Exception {
        // The table input is the list of managers of the circle, here two rows, one of them the
        // group that remains afterwards.
        final ManagerRightsPropertySection section = new ManagerRightsPropertySection();
        section.createControls(shell, page());
        section.setInput(null, new StructuredSelection(circle("c-powertrain")));
        section.refresh();
        final List<?> rows = (List<?>) section.viewer.getInput();
        assertEquals(2, rows.size());
        final Object mmeier = rows.stream().filter(m -> ((ObjectTO) m).getId().equals("mmeier")).findFirst().orElseThrow();
        // remove acts on the viewer's selection, so the row is selected first.
        section.viewer.setSelection(new StructuredSelection(mmeier));
        section.remove();
        // Only the group manager is left on the server, and the table has dropped the row without
        // another refresh call.
        assertEquals(Set.of("g-pt-leads"), ExamServerRepo.INSTANCE.srv().auth().loadAdmins("c-powertrain").getMembers()
                .stream().map(ObjectTO::getId).collect(Collectors.toSet()));
        assertEquals(1, section.viewer.getTable().getItemCount());
    }
}
