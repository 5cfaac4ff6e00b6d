/*
 * A three-column grid page for a group's name, its owning user circle and its description. The
 * circle comes either from the first UserCircleBrowserTO in the wizard's initial selection or from
 * SelectUserCircleDialog. It is stored in the circle field, shown through updateLabel and
 * validated by checkConstraint together with the name. The page starts incomplete, and modify
 * events from the name field, plus a synthetic one after a circle is chosen, drive validation. The
 * getters read widgets, so they work only after createPageContent has built them.
 */
package de.vw.exam.client.administration.authorization.ui.wizard;

import de.vw.exam.client.common.ui.authorization.SelectUserCircleDialog;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The first wizard page: change Name and Description of the NewUserGroup Object.
 */
public class NewUserGroupWizardPage extends GridWizardPage {

    /** The text field for the name of the group. */
    private Text nameText;
    /** The text field for the description of the group. */
    private Text descriptionText;
    /** The label showing the user circle the group belongs to. */
    private CLabel circleLabel;
    /** The selected user circle */
    private UserCircleBrowserTO circle = null;

    /**
     * Constructs the new wizard page.
     * @param initialSelection the initial selection passed to the wizard
     */
    public NewUserGroupWizardPage(IStructuredSelection initialSelection) {
        // Three columns: each row is a label followed by either a field spanning two cells or the
        // circle label and its button.
        super("UserGroup", 3);
        // This runs before any control exists, so it only sets the field; the label shows the
        // circle later, at updateLabel in createPageContent.
        initializeSelection(initialSelection);
    }

    private void initializeSelection(IStructuredSelection selection) {
        // A null or empty selection leaves circle null.
        if (selection!=null && !selection.isEmpty()) {
            for (Object obj : selection.toArray()) {
                // The first circle wins and other objects are skipped, so a selection of [group,
                // circleA, circleB] yields circleA.
                if (obj instanceof UserCircleBrowserTO) {
                    circle = (UserCircleBrowserTO) obj;
                    break;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see de.vw.exam.client.common.wizards.page.GridWizardPage#createPageContent(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createPageContent(Composite grid) {
        //Name
        nameText = createLabeledText(grid, "Name:", SWT.BORDER);
        // Only the name field triggers validation; edits to the description do not.
        nameText.addModifyListener(this);
        decorateFieldAsRequired(nameText);
        //Circle
        Label label = new Label(grid, SWT.NONE);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        label.setText("UserCircle:");
        // The circle row fills all three cells: a caption, this bordered label that stretches, and
        // the select button.
        circleLabel = new CLabel(grid, SWT.BORDER);
        circleLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        Button selectButton = new Button(grid, SWT.PUSH);
        selectButton.setText("Select...");
        selectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectUserCircle();
            }
        });
        // Shows a circle preset from the initial selection, or clears the label when there is
        // none.
        updateLabel();
        decorateFieldAsRequired(circleLabel);
        //Description
        descriptionText = createLabeledText(grid, "Description:", SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        // Replaces the layout data from createLabeledText so the description spans two cells and
        // also grows vertically.
        descriptionText.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,2,1));
        // The page stays incomplete even when a circle is preset, until the first modify event
        // runs validation.
        setPageComplete(false);
    }

    protected void selectUserCircle() {
        SelectUserCircleDialog dlg = new SelectUserCircleDialog(this.getShell(), false, null);
        // Cancelling keeps the previous circle unchanged.
        if (dlg.open()==Window.OK) {
            circle = dlg.getSelectedCircle();
            updateLabel();
            // A null event is enough, because checkConstraint never reads its argument.
            modifyText(null); //fake modify event to trigger page validation
        }
    }

    private void updateLabel() {
        if (circle==null) {
            circleLabel.setImage(null);
            circleLabel.setText("");
        } else {
            circleLabel.setImage(ImageHelper.getImage(ImageConstants.USER_CIRCLE));
            circleLabel.setText(circle.getName());
        }
    }

    /**
     * Adds a caption in the first column and a text field that fills the remaining two, and stores
     * the caption under the "name" data key.
     */
    private static Text createLabeledText(Composite parent, String label, int style) {
        Label labelControl = new Label(parent, SWT.NONE);
        labelControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        labelControl.setText(label);
        Text text = new Text(parent, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        text.setData("name", label);
        return text;
    }

    public String getGroupName() {
        return nameText.getText();
    }

    public String getGroupDescription() {
        return descriptionText.getText();
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        final String name = nameText.getText();
        // The name is not trimmed, so a name of only spaces is not empty and passes this check.
        if(name.isEmpty()) {
            setPageErrorStatus("Please enter a name.");
            return false;
        }
        // When both the name and the circle are missing, only the name error is shown, because it
        // is checked first.
        if (circle==null) {
            setPageErrorStatus("Please select a UserCircle.");
            return false;
        }
        return true;
    }

    public UserCircleBrowserTO getSelectedCircle() {
        return circle;
    }
}
