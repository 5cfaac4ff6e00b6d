package de.vw.exam.client.administration.authorization.ui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

/** Job 12: the general and managers tabs of a circle load from and save to the server. */
class AdminObjectSectionsTest extends StandIn {

    private static UserCircleBrowserTO circle(String id) {
        final UserCircleBrowserTO c = new UserCircleBrowserTO();
        c.setId(id);
        return c;
    }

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
        section.description.notifyListeners(SWT.FocusOut, null);
        assertEquals("Brakes, suspension and steering", general("c-chassis").description.getText());

        login("pbecker");
        final GeneralAUObjectPropertySection readOnly = general("c-chassis");
        assertFalse(readOnly.description.getEditable());
        readOnly.description.setText("changed");
        readOnly.description.notifyListeners(SWT.FocusOut, null);
        assertEquals("Brakes, suspension and steering",
                ExamServerRepo.INSTANCE.srv().auth().loadGeneralProperties("c-chassis").getDescription());
    }

    @Test
    void removedManagerIsGoneFromTheServer() throws Exception {
        final ManagerRightsPropertySection section = new ManagerRightsPropertySection();
        section.createControls(shell, page());
        section.setInput(null, new StructuredSelection(circle("c-powertrain")));
        section.refresh();
        final List<?> rows = (List<?>) section.viewer.getInput();
        assertEquals(2, rows.size());
        final Object mmeier = rows.stream().filter(m -> ((ObjectTO) m).getId().equals("mmeier")).findFirst().orElseThrow();
        section.viewer.setSelection(new StructuredSelection(mmeier));
        section.remove();
        assertEquals(Set.of("g-pt-leads"), ExamServerRepo.INSTANCE.srv().auth().loadAdmins("c-powertrain").getMembers()
                .stream().map(ObjectTO::getId).collect(Collectors.toSet()));
        assertEquals(1, section.viewer.getTable().getItemCount());
    }
}
