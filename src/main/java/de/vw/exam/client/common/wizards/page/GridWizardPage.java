/*
 * Base wizard page that builds a grid composite with a fixed number of columns, lets the subclass
 * fill it, and applies the dialog font and help. The page is the modify listener its subclasses
 * register on fields, so each edit runs checkConstraint and then updates the error message and
 * page completion. Help goes through applyHelp both after the control exists and whenever setHelp
 * is called, so the help id may be set before or after createControl.
 */
package de.vw.exam.client.common.wizards.page;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page whose content sits in a grid of a fixed number of columns. As modify listener of its fields
 * it validates the page through {@link #checkConstraint(ModifyEvent)}.
 */
public abstract class GridWizardPage extends WizardPage implements ModifyListener {

    private final int columns;
    private String helpId;

    protected GridWizardPage(String pageName, int columns) {
        super(pageName);
        this.columns = columns;
    }

    @Override
    public void createControl(Composite parent) {
        final Composite grid = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(columns, false);
        // room for the required-field decorations left of the fields
        layout.horizontalSpacing += FieldDecorationRegistry.getDefault().getMaximumDecorationWidth();
        grid.setLayout(layout);
        // The subclass fills the grid before setControl, so getControl is still null during
        // createPageContent.
        createPageContent(grid);
        setControl(grid);
        // The font is applied after the content exists, so it reaches every child the subclass
        // created.
        Dialog.applyDialogFont(grid);
        // A help id set by setHelp before the control existed is applied now.
        applyHelp();
    }

    /** Fills the grid. */
    protected abstract void createPageContent(Composite grid);

    /**
     * Validates the page, setting an error message via {@link #setPageErrorStatus(String)} when invalid.
     *
     * @param e the modification, null when validation is triggered by hand
     */
    protected abstract boolean checkConstraint(ModifyEvent e);

    /** Validates the page: clears the error when valid and sets the page complete accordingly. */
    @Override
    public void modifyText(ModifyEvent e) {
        // checkConstraint sets its own message when the page is invalid. This method only clears
        // it on success, so no old message remains once the page becomes valid.
        final boolean valid = checkConstraint(e);
        if (valid) {
            setErrorMessage(null);
        }
        // Completion follows every validation, so Next and Finish enable or disable with each
        // edit.
        setPageComplete(valid);
    }

    /** Shows {@code message} as the page's error. */
    public void setPageErrorStatus(String message) {
        setErrorMessage(message);
    }

    /** Marks {@code control} as required with the standard decoration at its left. */
    public void decorateFieldAsRequired(Control control) {
        final FieldDecoration required =
                FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
        // The decoration only shows an image and hover text and does not validate anything. The
        // extra spacing added in createControl leaves room for it left of the field.
        final ControlDecoration decoration = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
        decoration.setImage(required.getImage());
        decoration.setDescriptionText(required.getDescription());
    }

    /** Adds an empty cell spanning {@code span} columns. */
    public void createFiller(Composite parent, int span) {
        // The label has no text and takes span columns of one row, moving the following control
        // past those cells.
        new Label(parent, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, span, 1));
    }

    /** Sets the help context id of the page. */
    public void setHelp(String helpId) {
        this.helpId = helpId;
        applyHelp();
    }

    private void applyHelp() {
        // Without a control or a running workbench, the id is only stored; createControl applies
        // it later.
        if (helpId != null && getControl() != null && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), helpId);
        }
    }
}
