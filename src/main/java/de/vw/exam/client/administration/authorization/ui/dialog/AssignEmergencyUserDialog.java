/*
 * Dialog in which the user picks one candidate user and types a motivation before confirming with
 * OK. The user can be preselected from a tree selection or chosen in a separate selection dialog
 * over the same candidate list. The motivation text is filtered as it is entered and copied into a
 * field. Each change to the user or the motivation runs validation again, which enables OK only
 * when a user is set and the trimmed motivation has at least ten characters. After the dialog
 * closes, callers read the chosen user and a normalised, length-capped motivation through the
 * getters.
 */
package de.vw.exam.client.administration.authorization.ui.dialog;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to assign a regular user to the role "emergency user".
 * 
 */
public class AssignEmergencyUserDialog extends TrayDialog implements ModifyListener, VerifyListener {

    /**
     * Upper bound in characters that getMotivation applies; typing itself is not limited.
     */
    private static final int MAX_MOTIVATION_LEN = 300;

    /**
     * Accepts any run, including an empty one, of word characters, the escaped letters, the listed
     * punctuation and whitespace; the empty match lets deletions pass verifyText.
     */
    private static Pattern allowedTextChars =
            Pattern.compile("[\\w\u00E4\u00F6\u00FC\u00DF\u00C4\u00D6\u00DC!;,:\\.\\+\\-\\*/#\'\\(\\)\\s]*");

    protected CLabel userLabel;

    private Text motText;

    /**
     * Users offered for selection; the same list is passed to the selection dialog.
     */
    private final List<UserBrowserTO> candidates;

    private UserBrowserTO selectedUser;

    /**
     * Starts as an empty string rather than null, so validateInput and getMotivation can call trim
     * and replaceAll before any text has been typed.
     */
    private String motivation = "";

    /**
     * Standard constructor.
     * 
     * @param shell parent shell
     * @param users list of users that can be selected
     * @param selection initial tree selection
     */
    public AssignEmergencyUserDialog(final Shell shell, final List<UserBrowserTO> users,
            final IStructuredSelection selection) {
        super(shell);
        // Must be set before initFromSelection runs, because that method checks membership in this
        // list.
        this.candidates = users;
        initFromSelection(selection);
        int shellStyle = getShellStyle();
        shellStyle |= SWT.RESIZE;
        setShellStyle(shellStyle);
        setHelpAvailable(false);
    }

    /*
     * Initialize selected user from tree selection, if possible
     */
    private void initFromSelection(final IStructuredSelection sel) {
        // A null selection, a first element that is not a user, or a user outside the candidates
        // leaves no user preselected.
        if (sel != null) {
            final Object element = sel.getFirstElement();
            if (element instanceof UserBrowserTO && this.candidates.contains(element)) {
                this.selectedUser = (UserBrowserTO) element;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse
     * .swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        getShell().setText("Assign Emergency User");
        final Composite composite = (Composite) super.createDialogArea(parent);

        final Composite client = new Composite(composite, SWT.NONE);
        // Three columns: a caption, the content, and a button column that only the first row uses.
        client.setLayout(new GridLayout(3, false));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 500;
        data.heightHint = 250;
        client.setLayoutData(data);

        // User information
        Label label = new Label(client, SWT.NONE);
        label.setText("User");
        this.userLabel = new CLabel(client, SWT.BORDER);
        this.userLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        updateUserLabel();

        // User selection button
        final Button selectButton = new Button(client, SWT.PUSH);
        selectButton.setText("Select...");
        selectButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        selectButton.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org
             * .eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent e) {
                select();
            }
        });

        // Motivation
        label = new Label(client, SWT.NONE);
        // Spans two rows so that the caption sits beside the whole text area.
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 2));
        label.setText("Motivation");

        this.motText = new Text(client, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        this.motText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));
        this.motText.addModifyListener(this);
        this.motText.addVerifyListener(this);

        // Empty filler in the first column, so the hint below lines up under the text area.
        label = new Label(client, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        label = new Label(client, SWT.NONE);
        label.setText("please enter at least 10 characters");
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        updateUserLabel();
        return client;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets
     * .Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        final Control c = super.createContents(parent);
        // Runs after super.createContents because the OK button exists only once the button bar
        // has been built; called earlier, getButton would find no button.
        validateInput();
        return c;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.
     * events.ModifyEvent)
     */
    @Override
    public void modifyText(final ModifyEvent e) {
        // Keeps a copy of the text so that getMotivation still works after the widgets are
        // disposed.
        this.motivation = this.motText.getText();
        validateInput();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events
     * .VerifyEvent)
     */
    @Override
    public void verifyText(final VerifyEvent e) {
        // e.text holds only the inserted text, either one keystroke or a whole paste, so a paste
        // containing a single disallowed character is rejected as a whole.
        final Matcher m = allowedTextChars.matcher(e.text);
        e.doit = m.matches();
    }

    /*
     * Open user selection dialog
     */
    protected void select() {
        final SelectEmergencyUserDialog dlg =
                new SelectEmergencyUserDialog(getShell(), this.candidates);
        // On cancel, or when nothing was selected, the previous user stays selected.
        if (dlg.open() == Window.OK) {
            final List<AdminBrowserTO> objects = dlg.getSelectedObjects();
            if (objects != null && !objects.isEmpty()) {
                // Only the first selected object is used.
                this.selectedUser = (UserBrowserTO) objects.get(0);
                updateUserLabel();
                validateInput();
            }
        }
    }

    /*
     * Update user label (empty or with selected user)
     */
    private void updateUserLabel() {
        if (this.selectedUser == null) {
            this.userLabel.setImage(null);
            this.userLabel.setText("");
        } else {
            this.userLabel.setImage(ImageHelper.getImage(ImageConstants.USER));
            this.userLabel.setText(UsernameUtil.getFullName(this.selectedUser));
        }
    }

    /*
     * Validate dialog input and enable / disable OK button
     */
    private void validateInput() {
        // Example: a motivation of "  short  " trims to 5 characters, so OK stays disabled even
        // when a user is chosen.
        if (this.selectedUser != null && this.motivation.trim().length() >= 10) {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        } else {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }

    /**
     * Return the selected user to be assigned to the emergency role.
     * 
     * @return the user
     */
    public UserBrowserTO getSelectedUser() {
        return this.selectedUser;
    }

    /**
     * Return the given motivation.
     * 
     * @return the motivation
     */
    public String getMotivation() {
        // line breaks are replaced by blanks and the length is limited
        final String normMotivation = this.motivation.replaceAll("(\\r|\\n|\\r\\n)+", " ");
        // Each run of line breaks is one match, so two words separated by a blank line end up
        // joined by a single blank; the result is cut to the first 300 characters but is not
        // trimmed.
        return normMotivation.length() <= MAX_MOTIVATION_LEN ? normMotivation : normMotivation
                .substring(0, MAX_MOTIVATION_LEN);
    }

}
