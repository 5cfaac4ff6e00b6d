/*
 * Drives the new-object wizards the way their dialog would: init with a selection, addPages,
 * createPageControls. It then types into the first Text field found on the page and checks page
 * completeness and error messages before performFinish. The named helper asks the server whether
 * an object of that name exists, either at top level or under a parent, so each creation is
 * confirmed on the server. The roles page is checked by firing check events on its table.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import de.vw.exam.shared.ws1.types.UserRole;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The new user, group and circle wizards and the roles page (the pages are created, never shown). */
class NewObjectWizardTest extends StandIn {

    /**
     * A null parent searches all objects of the kind, otherwise only that parent's children. The
     * comparison is exact, so any trimming done by a wizard shows up here.
     */
    private static boolean named(String parent, ElementKind kind, String name) throws Exception {
        final var auth = ExamServerRepo.INSTANCE.srv().auth();
        return (parent == null ? auth.getAUObjects(kind.getSingleton()) : auth.getAUChildren(parent, kind.getSingleton()))
                .stream().map(ObjectTO::getNameText).anyMatch(name::equals);
    }

    @Test
    void groupWizardNeedsNameAndCircleAndCreatesTheGroupInTheCircle() throws Exception {
        final UserCircleBrowserTO chassis = new UserCircleBrowserTO();
        chassis.setId("c-chassis");
        chassis.setNameText("Chassis");
        final NewUserGroupWizard wizard = new NewUserGroupWizard();
        // The selection mixes a string with the circle, and the wizard must take the circle as the
        // new group's parent.
        wizard.init(null, new StructuredSelection(new Object[] { "other", chassis }));
        wizard.addPages();
        wizard.createPageControls(shell);
        final IWizardPage page = wizard.getPages()[0];
        final Text name = find(page.getControl(), Text.class).get(0);
        // The page is incomplete until a name is typed; clearing the name again brings back the
        // name message.
        assertFalse(page.isPageComplete());
        name.setText("Brake Testers");
        assertTrue(page.isPageComplete());
        name.setText("");
        assertFalse(page.isPageComplete());
        assertEquals("Please enter a name.", page.getErrorMessage());
        name.setText("Brake Testers");

        assertTrue(wizard.performFinish());
        assertTrue(named("c-chassis", ElementKind.USER_GROUP, "Brake Testers"));

        // An empty selection supplies no circle, so even a named page stays incomplete and shows
        // the circle message.
        final NewUserGroupWizardPage noCircle = new NewUserGroupWizardPage(StructuredSelection.EMPTY);
        noCircle.createControl(shell);
        find(noCircle.getControl(), Text.class).get(0).setText("Orphans");
        assertFalse(noCircle.isPageComplete());
        assertEquals("Please select a UserCircle.", noCircle.getErrorMessage());
    }

    @Test
    void userPageNeedsAUserIdThatIsNotBlank() throws Exception {
        // the page's content needs the workbench's source provider, so only the user ID field is given to it
        final NewUserWizardPage page = new NewUserWizardPage();
        final Text userId = new Text(shell, SWT.BORDER);
        // The field is set by reflection because the page's controls are not created here, and
        // checkConstraint reads this field.
        final Field f = NewUserWizardPage.class.getDeclaredField("useridText");
        f.setAccessible(true);
        f.set(page, userId);
        // Whitespace alone counts as blank, while spaces around a real id are accepted.
        userId.setText("   ");
        assertFalse(page.checkConstraint(null));
        assertEquals("Please enter a UserID.", page.getErrorMessage());
        userId.setText(" kbraun ");
        assertTrue(page.checkConstraint(null));
    }

    @Test
    void circleWizardCreatesTheCircle() throws Exception {
        final NewUserCircleWizard wizard = new NewUserCircleWizard();
        wizard.init(null, StructuredSelection.EMPTY);
        wizard.addPages();
        wizard.createPageControls(shell);
        // The name is padded with spaces; named() finding "Body" shows the wizard trims it.
        find(wizard.getPages()[0].getControl(), Text.class).get(0).setText("  Body  ");
        assertTrue(wizard.performFinish());
        assertTrue(named(null, ElementKind.USER_CIRCLE, "Body"));
    }

    @Test
    void rolesPageKeepsReadOnlyRolesUnticked() throws Exception {
        login("mmeier"); // SUPPORT: may assign OPERATE only
        final UserRolesWizardPage page = new UserRolesWizardPage();
        page.createControl(shell);
        final Table table = find(page.getControl(), Table.class).get(0);
        // Five roles are listed.
        assertEquals(5, table.getItemCount());
        for (TableItem item : table.getItems()) {
            item.setChecked(true);
            final Event e = new Event();
            e.item = item;
            e.detail = SWT.CHECK;
            // Each event reaches the page's check listener, which unticks read-only rows, so the
            // checked state ends equal to isWritable.
            table.notifyListeners(SWT.Selection, e);
            assertEquals(((AURoleTO) item.getData()).isWritable(), item.getChecked());
        }
        // Only OPERATE ends up assigned for this login.
        assertEquals(List.of(UserRole.OPERATE),
                page.getSelectedRoles().stream().filter(AURoleTO::isAssigned).map(AURoleTO::getRole).collect(Collectors.toList()));
    }
}
