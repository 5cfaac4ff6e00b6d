package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.administration.authorization.ui.dialog.LookupUserDialog;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.client.utilities.util.functionalrights.IFunctionalRightsService;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * The first wizard page: change Name, User ID and Description of the new User Object.
 */
public class NewUserWizardPage extends GridWizardPage {

    /** The text field for the userid of the user. */
    private Text useridText;
    /** The text field for the domain of the user. */
    private Text domainText;
    /** The text field for the description of the user. */
    private Text descriptionText;
    /** The text field for the first name of the user. */
    private Text firstnameText;
    /** The text field for the last name of the user. */
    private Text lastnameText;
    /** The text field for the email address of the user. */
    private Text mailText;
    /** The text field for the department of the user. */
    private Text departmentText;
    /** The text field for the company of the user. */
    private Text companyText;


    /**
     * Constructs the new wizard page.
     */
    public NewUserWizardPage() {
        super("User", 3);
    }

    /* (non-Javadoc)
     * @see de.vw.exam.client.common.wizards.page.GridWizardPage#createPageContent(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createPageContent(Composite grid) {
        // Functional rights come from the source provider registered under this ID.
        final ISourceProviderService service = (ISourceProviderService) RCPTools.getActiveWorkbenchWindowService(ISourceProviderService.class);
        final IFunctionalRightsService prov = (IFunctionalRightsService)service.getSourceProvider("de.vw.exam.client.application.core.functionalRights");
        boolean mayReadUserFromLDAP = prov.hasFunctionalRight(FunctionalRight.READ_USER_FROM_LDAP);
        int userPropsStyle = SWT.BORDER;
        // With the right to read users from LDAP, the user property fields become read-only. They
        // are then filled only by the Search button, otherwise they are typed in.
        if (mayReadUserFromLDAP) {
            userPropsStyle = SWT.READ_ONLY | SWT.BORDER;
        }
        //User ID
        useridText = createLabeledText(grid, "UserID:", userPropsStyle);
        // Only the user ID is validated, so it is the only field that needs a modify listener.
        // Every other field may stay empty.
        useridText.addModifyListener(this);
        decorateFieldAsRequired(useridText);
        domainText = createLabeledText(grid, "Domain:", userPropsStyle);
        //First, Last, Mail, Dept, Company
        firstnameText = createLabeledText(grid, "First name:", userPropsStyle);
        lastnameText = createLabeledText(grid, "Last name:", userPropsStyle);
        mailText = createLabeledText(grid, "E-Mail:", userPropsStyle);
        departmentText = createLabeledText(grid, "Department:", userPropsStyle);
        companyText = createLabeledText(grid, "Company:", userPropsStyle);
        //Button
        if (mayReadUserFromLDAP) {
            // A two-column filler pushes the Search button into the third grid column, under the
            // fields.
            createFiller(grid, 2);
            final Button searchButton = new Button(grid, SWT.PUSH);
            searchButton.setText("Search");
            GridData gd = new GridData(SWT.END, SWT.BEGINNING, false, false);
            // Fixed width hint of 90 so the button does not shrink to its label.
            gd.widthHint = 90;
            searchButton.setLayoutData(gd);
            searchButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    NewUserWizardPage.this.search();
                }
            });
        }
        //Description
        descriptionText = createLabeledText(grid, "Description:", SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Incomplete until a user ID is entered, by hand or through Search.
        setPageComplete(false);
    }

    private static Text createLabeledText(Composite parent, String label, int style) {
        final Label labelControl = new Label(parent, SWT.NONE);
        labelControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        labelControl.setText(label);
        final Text text = new Text(parent, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        text.setData("name", label);
        return text;
    }

    /**
     * Search / select a user from the LDAP repository
     */
    protected void search() {
        // Cancelling, or confirming with no user selected, leaves all fields unchanged.
        LookupUserDialog dlg = new LookupUserDialog(this.getShell());
        if (dlg.open() == Window.OK) {
            UserBrowserTO user = dlg.getSelectedUser();
            if (user != null) {
                // Setting the text fires a modify event on useridText, which revalidates the page.
                // All seven properties are replaced together.
                useridText.setText(user.getUserId());
                domainText.setText(user.getDomain());
                firstnameText.setText(user.getFirstname());
                lastnameText.setText(user.getLastname());
                mailText.setText(user.getMail());
                departmentText.setText(user.getDepartment());
                companyText.setText(user.getCompany());
            }
        }
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        // Checked trimmed, as getUserId sends it.
        final String userId = useridText.getText().trim();
        if (userId.isEmpty()) {
            setPageErrorStatus("Please enter a UserID.");
            return false;
        }
        return true;
    }

    /**
     * All getters strip surrounding whitespace, so a value of "  x " is sent as "x".
     */
    public String getUserId() {
        return useridText.getText().trim();
    }

    public String getUserDomain() {
        return domainText.getText().trim();
    }

    public String getUserFirstname() {
        return firstnameText.getText().trim();
    }

    public String getUserLastname() {
        return lastnameText.getText().trim();
    }

    public String getUserMail() {
        return mailText.getText().trim();
    }

    public String getUserDepartment() {
        return departmentText.getText().trim();
    }

    public String getUserCompany() {
        return companyText.getText().trim();
    }


    public String getUserDescription() {
        return descriptionText.getText().trim();
    }

}
