/*
 * Builds the "General" tab of an admin object picked in a selection. createControls lays out a
 * form with a help button and a titled section. Its two-column area is filled by
 * createSectionControls, where subclasses add their own fields after name and type. setInput
 * records the object and drops loaded properties when it changes. The refresh cycle of the base
 * class then fills or clears the fields and the form's icon.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.properties.swt.GLWidgetFactory;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

import java.util.Objects;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * "General" section of a selected admin object: shows its name and type (read-only); subclasses
 * add their fields in {@link #createSectionControls}.
 *
 * @param <P> the properties TO
 */
public abstract class AbstractObjectGeneralPropertySection<P> extends AbstractSynchronizingPropertySection<P> {

    /** The loaded properties; null when none are loaded. */
    protected P properties;

    /** The selected admin object; null when the selection has none. */
    protected AdminObjectTO object;

    /**
     * The form carries the tab's title and the object's type icon, set in synchModelToWidgets.
     */
    private Form form;
    private Text name;
    private Text type;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
        form = factory.createForm(parent);
        form.setText("General"); //$NON-NLS-1$
        form.getBody().setLayout(new GridLayout());
        addHelpActionToToolBarManager(form, getClass());
        // The section fills and grabs the form body, so the fields have the whole tab height.
        Section section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
        section.setText("Properties"); //$NON-NLS-1$
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite clientArea = factory.createComposite(section);
        section.setClient(clientArea);
        // Two columns match GLWidgetFactory, which adds a label and a field per row.
        clientArea.setLayout(new GridLayout(2, false));
        factory.paintBordersFor(clientArea);
        // Called last, once the client area has its layout and borders, so subclass fields appear
        // below name and type.
        createSectionControls(factory, clientArea);
    }

    /** Creates the fields in the two-column client area; subclasses call super first. */
    protected void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
        name = GLWidgetFactory.createLabelWithText(factory, clientArea, "Name:"); //$NON-NLS-1$
        // Name and type are never passed to addWidget, so they produce no edits to save; making
        // them non-editable also stops typing in them.
        name.setEditable(false);
        type = GLWidgetFactory.createLabelWithText(factory, clientArea, "Type:"); //$NON-NLS-1$
        type.setEditable(false);
    }

    /** Takes the admin object from the selection's first element; nothing is loaded here. */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        // Selections whose first element is not an admin object leave object null, which
        // synchModelToWidgets shows as empty fields.
        AdminObjectTO o = first instanceof AdminObjectTO ? (AdminObjectTO) first : null;
        // Same rule as the element section: loaded properties are dropped only when another object
        // is selected.
        if (!Objects.equals(o, object)) {
            properties = null;
        }
        object = o;
    }

    @Override
    protected void synchModelToWidgets() {
        // Values come from the selected object, not from the properties TO; a null name text is
        // shown as "".
        name.setText(object == null ? "" : notNull(object.getNameText())); //$NON-NLS-1$
        type.setText(object == null ? "" : EnumPresentationUtil.getEnglishText(object.getType())); //$NON-NLS-1$
        // Types with no icon clear the form image instead of keeping the previous object's icon.
        ExamImageDescriptor icon = object == null ? null : EnumPresentation.getIcon(object.getType());
        form.setImage(icon == null ? null : ImageHelper.getImage(icon));
    }

    @Override
    protected void synchNullToWidgets() {
        name.setText(""); //$NON-NLS-1$
        type.setText(""); //$NON-NLS-1$
        form.setImage(null);
    }
}
