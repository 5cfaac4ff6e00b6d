/*
 * Two-page wizard for a new user: the first page collects identity and contact fields, and the
 * second lists roles with checkboxes. createNewAdminObject copies the first page's trimmed values
 * into a CreateAUUserTO, adds the role of every checked entry whose assigned flag is set, and
 * sends the request through the authorization service. Both pages must have been added before
 * creation reads them.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.common.wizards.AbstractCreateObjectWizard;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.authorization.CreateAUUserTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard for adding users.
 */
public class NewUserWizard extends AbstractCreateObjectWizard {

    /** The first wizard page. */
    private NewUserWizardPage page1;
    /** The second wizard page. */
    private UserRolesWizardPage page2;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel) {
        super.init(workbench, sel);
        setWindowTitle("New User");
        setPageTitle("User");
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_USER));
    }

    @Override
    public void addPages() {
        page1 = new NewUserWizardPage();
        page1.setDescription("Create a new User.");
        page1.setHelp(getHelpID() + "-1");
        addPage(page1);
        page2 = new UserRolesWizardPage();
        page2.setDescription("Select the roles for the new User.");
        // Each page gets its own help suffix: "-1" for the user data and "-2" for the roles.
        page2.setHelp(getHelpID() + "-2");
        addPage(page2);
    }

    @Override
    public AdminObjectTO createNewAdminObject() throws RemoteException, ExamException {
        CreateAUUserTO newUser = AuthorizationMeta.FACTORY.createCreateAUUserTO();
        newUser.setUserId(page1.getUserId());
        newUser.setDomain(page1.getUserDomain());
        newUser.setDescription(page1.getUserDescription());
        newUser.setCompany(page1.getUserCompany());
        newUser.setDepartment(page1.getUserDepartment());
        newUser.setFirstname(page1.getUserFirstname());
        newUser.setLastname(page1.getUserLastname());
        newUser.setMail(page1.getUserMail());
        //page2
        for (final AURoleTO roleTo : page2.getSelectedRoles()) {
            // Both the check mark and the assigned flag are required. The page's listener sets the
            // flag only for writable roles, so a checked non-writable role is included only if it
            // was already assigned.
            if (roleTo.isAssigned()) {
                newUser.getRoles().add(roleTo.getRole());
            }
        }
        // Server exceptions from the create call propagate to the caller.
        return ExamServerRepo.INSTANCE.srv().auth().createAUSubjects(newUser);
    }
}
