/*
 * Base of the new-object wizards. init stores the selection the wizard was started with. Titles
 * given to setPageTitle also reach pages added later, through the addPage override. performFinish
 * lets the subclass create the object on the server and announces it through
 * ObjectChangedNotifier. A RemoteException or ExamException is logged and shown, and returning
 * false keeps the wizard open so the user can correct the values and retry.
 */
package de.vw.exam.client.common.wizards;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.AdminObjectTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base of the wizards creating an admin object on the server. Finishing creates the object and notifies
 * its creation; a failure is shown and keeps the wizard open.
 */
public abstract class AbstractCreateObjectWizard extends Wizard implements INewWizard {

    private IStructuredSelection selection = StructuredSelection.EMPTY;
    private String pageTitle;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel) {
        // A null selection is replaced by the empty one, so getSelection never returns null.
        this.selection = sel == null ? StructuredSelection.EMPTY : sel;
    }

    /** @return the selection the wizard was started with (never null) */
    public IStructuredSelection getSelection() {
        return selection;
    }

    /** Sets the title of all pages, including those added later. */
    public void setPageTitle(String title) {
        this.pageTitle = title;
        // Pages added before this call get the title here; pages added afterwards get it in
        // addPage.
        for (IWizardPage page : getPages()) {
            page.setTitle(title);
        }
    }

    @Override
    public void addPage(IWizardPage page) {
        super.addPage(page);
        // Until setPageTitle has been called, pages keep whatever title they set themselves.
        if (pageTitle != null) {
            page.setTitle(pageTitle);
        }
    }

    /** @return the help context id of this wizard; its pages append "-&lt;page number&gt;" */
    public String getHelpID() {
        // Uses the runtime class, so each subclass gets its own id: HELP_PREFIX followed by the
        // subclass's simple name.
        return RCPTools.HELP_PREFIX + getClass().getSimpleName();
    }

    @Override
    public boolean performFinish() {
        try {
            // The notification is sent only after creation returned an object. Exceptions other
            // than the two caught ones propagate out of performFinish.
            ObjectChangedNotifier.notifyObjectCreated(createNewAdminObject());
            return true;
        } catch (RemoteException | ExamException e) {
            Log.logger(this).error("Could not create the object. " + e.getMessage(), e);
            MessageDialog.openError(getShell(), getWindowTitle(), "Could not create the object:\n" + e.getMessage());
            return false;
        }
    }

    /** Creates the object from the pages' values on the server. */
    protected abstract AdminObjectTO createNewAdminObject() throws RemoteException, ExamException;
}
