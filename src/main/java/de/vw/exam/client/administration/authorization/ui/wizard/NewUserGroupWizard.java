/*
 * Creates a user group that belongs to a user circle. One page gathers the name, description and
 * circle, and its constructor receives the wizard's selection so that a circle already selected
 * can be preset. createNewAdminObject copies those values into a create request, refers to the
 * circle only by its id, and sends the request to the authorization service.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.common.wizards.AbstractCreateObjectWizard;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.authorization.CreateAUUserGroupTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard for creating a new UserGroup.
 */
public class NewUserGroupWizard extends AbstractCreateObjectWizard {

    /** The first wizard page. */
    private NewUserGroupWizardPage page1;


    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel)
    {
        super.init(workbench, sel);
        setWindowTitle("New UserGroup");
        setPageTitle("UserGroup");
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_USER_GROUP));
    }

    @Override
    public void addPages() {
        // The page constructor receives the initial selection, so the circle must be picked out of
        // it before any control exists.
        page1 = new NewUserGroupWizardPage(getSelection());
        page1.setDescription("Create a new UserGroup.");
        page1.setHelp(getHelpID()+"-1");
        addPage(page1);
    }

    @Override
    public AdminObjectTO createNewAdminObject() throws RemoteException, ExamException {
        CreateAUUserGroupTO newGroup = AuthorizationMeta.FACTORY.createCreateAUUserGroupTO();
        // The name and description are sent without trimming.
        newGroup.setName(page1.getGroupName());
        newGroup.setDescription(page1.getGroupDescription());
        // Requires a circle to be set. getSelectedCircle returns null until one is preset or
        // chosen, and while it is null the page's checkConstraint fails.
        newGroup.setUserCircle(page1.getSelectedCircle().getId());
        return ExamServerRepo.INSTANCE.srv().auth().createAUSubjects(newGroup);
    }
}
