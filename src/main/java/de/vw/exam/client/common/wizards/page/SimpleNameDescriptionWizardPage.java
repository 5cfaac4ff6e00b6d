/*
 * Two-column page with a required single-line name and a multi-line description. Only the name
 * field is listened to, so only name edits revalidate the page. The page starts incomplete until a
 * non-blank name is typed.
 */
package de.vw.exam.client.common.wizards.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page asking for a name (required) and a description.
 */
public class SimpleNameDescriptionWizardPage extends GridWizardPage {

    private Text nameText;
    private Text descriptionText;

    public SimpleNameDescriptionWizardPage(String pageName) {
        super(pageName, 2);
    }

    @Override
    protected void createPageContent(Composite grid) {
        new Label(grid, SWT.NONE).setText("Name:");
        nameText = new Text(grid, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        nameText.addModifyListener(this);
        decorateFieldAsRequired(nameText);
        new Label(grid, SWT.NONE).setText("Description:");
        descriptionText = new Text(grid, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Starting incomplete keeps Finish disabled before the first edit, since no validation has
        // run yet.
        setPageComplete(false);
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        // The name is trimmed first, so input of only spaces counts as empty.
        if (getObjectName().isEmpty()) {
            setPageErrorStatus("Please enter a name.");
            return false;
        }
        return true;
    }

    /** @return the trimmed name */
    public String getObjectName() {
        // Reads the widget, so the getters work only after createPageContent and before the page's
        // controls are disposed.
        return nameText.getText().trim();
    }

    /** @return the trimmed description */
    public String getObjectDescription() {
        return descriptionText.getText().trim();
    }
}
