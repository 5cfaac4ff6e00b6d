/*
 * Keeps a property section's transfer object and its widgets in step in both directions. refresh
 * loads the TO and, depending on whether one came back, fills or clears the widgets after setting
 * the controls' enablement. Widgets registered through addWidget report edits to one shared
 * listener. It copies them into the TO and saves, but only when a TO is loaded, the widget reports
 * a real change and the subclass allows saving. The dirty set and the loaded flag are the state
 * shared between refresh and that listener.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section that keeps a transfer object and its widgets in step. {@link #setInput} only
 * records the selection (it may be null); {@link #refresh()} loads the TO with
 * {@link #createPropertiesTO()}, enables the controls by {@link #isReadOnly()} and fills the
 * widgets from the TO (or clears them when there is none). Edits in widgets registered with
 * {@link #addWidget(Control)} are copied to the TO by {@link #synchWidgetsToModel(Widget)} and, if
 * that reports a change, saved by {@link #saveChange()}.
 *
 * @param <P> the properties TO
 */
public abstract class AbstractSynchronizingPropertySection<P> extends AbstractPropertySection {

    /**
     * Kept only so getShell can find the section's shell.
     */
    private Composite parent;
    /** Whether the last refresh loaded a TO (edits are only synchronised then). */
    private boolean loaded;
    /** Text widgets modified since the last refresh or synchronisation. */
    private final Set<Widget> dirty = new HashSet<>();
    /**
     * Events arrive in order: Modify marks a text, and a later FocusOut or Enter synchronises it
     * once; e.g. Enter followed by leaving the field saves on Enter, and the FocusOut then finds
     * the text no longer dirty and does nothing.
     */
    private final Listener editListener = e -> {
        if (e.type == SWT.Modify) {
            dirty.add(e.widget);
        } else if ((!(e.widget instanceof Text) || dirty.remove(e.widget)) && loaded
                   && synchWidgetsToModel(e.widget) && isCorrectObjectToSave()) {
            saveChange();
        }
    };

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        this.parent = parent;
    }

    /** The section takes the page's free height, so its tables show rows added later. */
    @Override
    public boolean shouldUseExtraSpace() {
        return true;
    }

    @Override
    public void refresh() {
        // Each refresh reloads the TO; a null result means nothing to show, and later edits are
        // then ignored.
        P to = createPropertiesTO();
        loaded = to != null;
        // Enablement is set before the widgets are filled, including when no TO is loaded.
        enableDisableControls(isReadOnly());
        if (loaded) {
            synchModelToWidgets();
        } else {
            synchNullToWidgets();
        }
        // Filling the texts with setText fires Modify events; clearing the set afterwards stops
        // those from being taken for user edits and saved on the next focus loss.
        dirty.clear();
    }

    /**
     * Registers an editable widget: a text is synchronised when it loses the focus or on Enter
     * (if it was modified), other controls on selection.
     *
     * @param widget the widget
     */
    protected void addWidget(Control widget) {
        if (widget instanceof Text) {
            // Modify only marks the text; the sync waits for FocusOut or Enter so a value is not
            // saved on every keystroke.
            widget.addListener(SWT.Modify, editListener);
            widget.addListener(SWT.FocusOut, editListener);
            widget.addListener(SWT.DefaultSelection, editListener);
        } else {
            widget.addListener(SWT.Selection, editListener);
        }
    }

    /**
     * Adds a help action to the form's tool bar. It opens the help context of the class
     * ({@link RCPTools#getHelpContextId(Object)}); F1 on the form does the same.
     *
     * @param form the form
     * @param clazz the class naming the help context
     */
    protected void addHelpActionToToolBarManager(Form form, Class<?> clazz) {
        // Computed once, so the action always opens the context of the class given here.
        final String contextId = RCPTools.getHelpContextId(clazz);
        Action help = new Action("Help") { //$NON-NLS-1$
            @Override
            public void run() {
                // Guarded so the action does nothing when no workbench is running; the icon below
                // is skipped for the same reason.
                if (PlatformUI.isWorkbenchRunning()) {
                    PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
                }
            }
        };
        help.setToolTipText("Help"); //$NON-NLS-1$
        if (PlatformUI.isWorkbenchRunning()) {
            help.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                                              .getImageDescriptor(ISharedImages.IMG_LCL_LINKTO_HELP));
        }
        RCPTools.setExamHelp(form, clazz);
        IToolBarManager tbm = form.getToolBarManager();
        tbm.add(help);
        // The forced update shows the new button at once on a tool bar that is already visible.
        tbm.update(true);
    }

    /** @return the shell of the section's controls (or the active shell before they exist) */
    protected Shell getShell() {
        // Before createControls, or after the parent is disposed, the active shell is used, which
        // may be null when no shell is active.
        if (parent != null && !parent.isDisposed()) {
            return parent.getShell();
        }
        return Display.getDefault().getActiveShell();
    }

    /** @return s, or "" for null */
    protected static String notNull(String s) {
        return s == null ? "" : s; //$NON-NLS-1$
    }

    /** @return the loaded TO, or null when there is nothing to show */
    protected abstract P createPropertiesTO();

    /**
     * Copies the widget values to the TO.
     *
     * @param trigger the widget that was edited
     * @return whether the TO changed (and should be saved)
     */
    protected abstract boolean synchWidgetsToModel(Widget trigger);

    /** Fills the widgets from the loaded TO. */
    protected abstract void synchModelToWidgets();

    /** Clears the widgets (no TO). */
    protected abstract void synchNullToWidgets();

    /** Enables or disables the editable controls. */
    protected abstract void enableDisableControls(boolean readOnly);

    /** @return whether the section is read-only (default false) */
    protected boolean isReadOnly() {
        return false;
    }

    /** @return whether the TO may be saved now (default true) */
    protected boolean isCorrectObjectToSave() {
        return true;
    }

    /** Saves the TO (default: nothing). */
    protected void saveChange() {
    }
}
