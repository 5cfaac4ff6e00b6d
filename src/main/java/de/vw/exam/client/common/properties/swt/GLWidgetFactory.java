/*
 * Adds label-and-field rows to composites using a two-column grid layout.
 */
package de.vw.exam.client.common.properties.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Creates labelled fields in a two-column GridLayout (label, field).
 */
public final class GLWidgetFactory {

    private GLWidgetFactory() {
    }

    /** Creates a label and a single-line text field. */
    public static Text createLabelWithText(TabbedPropertySheetWidgetFactory factory, Composite parent, String label) {
        // A plain style gives a single-line field whose label is vertically centred.
        return createLabelWithText(factory, parent, label, SWT.NONE);
    }

    /**
     * Creates a label and a text field filling the second column horizontally.
     *
     * @param style style of the text (e.g. SWT.MULTI | SWT.WRAP)
     * @return the text field
     */
    public static Text createLabelWithText(TabbedPropertySheetWidgetFactory factory, Composite parent, String label, int style) {
        // The label takes the first cell and the text the second, so the parent needs a two-column
        // GridLayout for rows to line up.
        Label l = factory.createLabel(parent, label);
        // Multi-line fields put the label at the top so it sits beside the first line; e.g.
        // SWT.MULTI | SWT.WRAP gives TOP, SWT.NONE gives CENTER.
        l.setLayoutData(new GridData(SWT.BEGINNING, (style & SWT.MULTI) != 0 ? SWT.TOP : SWT.CENTER, false, false));
        Text text = factory.createText(parent, "", style); //$NON-NLS-1$
        // FILL_HORIZONTAL both fills the column and grabs extra width, so the field widens with
        // the section.
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }
}
