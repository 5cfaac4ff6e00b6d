/*
 * Collects a name and description for a new user circle on one page and sends them to the
 * authorization service as a create request. init sets the window title, page title and banner
 * image after the base init, and addPages builds the single page. createNewAdminObject reads that
 * page's fields and returns whatever the server's createAUSubjects call returns, so it needs
 * addPages to have run first.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.common.wizards.AbstractCreateObjectWizard;
import de.vw.exam.client.common.wizards.page.SimpleNameDescriptionWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.authorization.CreateAUUserCircleTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class NewUserCircleWizard extends AbstractCreateObjectWizard {

    /** The first wizard page: change name and description. */
    private SimpleNameDescriptionWizardPage page1;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel)
    {
        super.init(workbench, sel);
        setWindowTitle("New UserCircle");
        setPageTitle("UserCircle");
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_USER_CIRCLE));

    }

    @Override
    public void addPages()
    {
        page1 = new SimpleNameDescriptionWizardPage("UserCircle");
        page1.setDescription("Create a new UserCircle.");
        // The help ID is the wizard's help ID plus a page suffix, so a wizard help ID of "x" gives
        // "x-1".
        page1.setHelp(getHelpID() + "-1");
        addPage(page1);
    }

    @Override
    protected AdminObjectTO createNewAdminObject() throws RemoteException, ExamException
    {
        // Builds the request object through the shared factory rather than a constructor.
        CreateAUUserCircleTO newCircle = AuthorizationMeta.FACTORY.createCreateAUUserCircleTO();
        newCircle.setName(page1.getObjectName());
        // The name and description are passed as the page returns them.
        newCircle.setDescription(page1.getObjectDescription());

        // A RemoteException or ExamException from the server call is not caught here and reaches
        // the caller of this method.
        return ExamServerRepo.INSTANCE.srv().auth().createAUSubjects(newCircle);
    }

}
