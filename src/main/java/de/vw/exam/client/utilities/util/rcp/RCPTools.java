/*
 * Convenience access to the running Eclipse workbench: it finds the active window, page and
 * editor, opens views, fetches window services, and attaches help context ids to controls. Each
 * method first checks, directly or through getActiveWorkbenchWindow, that a workbench runs. The
 * methods therefore return null or do nothing in headless code instead of throwing.
 */
package de.vw.exam.client.utilities.util.rcp;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench shortcuts. Every method is a no-op (or returns null) when no workbench runs.
 */
public final class RCPTools {

    /**
     * Prefix of the help ids built from class names; the full id must match a help context
     * declared under that name.
     */
    public static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

    private RCPTools() {
    }

    /**
     * Help context id: a String is taken as it is; for a class or any other object it is
     * {@link #HELP_PREFIX} + the simple class name.
     */
    public static String getHelpContextId(Object o) {
        // Null yields null, which setExamHelp treats as no help.
        if (o == null || o instanceof String) {
            return (String) o;
        }
        // getSimpleName is empty for anonymous classes, so such objects get only the prefix.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        // Example: an instance of a class named UserView, or the class itself, gets HELP_PREFIX +
        // "UserView".
        return HELP_PREFIX + c.getSimpleName();
    }

    /** Attaches the help context of the object (see {@link #getHelpContextId(Object)}) to the control. */
    public static void setExamHelp(Control control, Object o) {
        String id = getHelpContextId(o);
        // The disposal check is needed because SWT throws when a disposed widget is used.
        if (control != null && !control.isDisposed() && id != null && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(control, id);
        }
    }

    /** The active workbench window, or the first one when called outside the UI thread. */
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbench wb = PlatformUI.getWorkbench();
        // getActiveWorkbenchWindow returns null off the UI thread and when no workbench window is
        // active; the first open window is used instead.
        IWorkbenchWindow w = wb.getActiveWorkbenchWindow();
        if (w == null && wb.getWorkbenchWindowCount() > 0) {
            w = wb.getWorkbenchWindows()[0];
        }
        return w;
    }

    public static IWorkbenchPage getActivePage() {
        IWorkbenchWindow w = getActiveWorkbenchWindow();
        return w == null ? null : w.getActivePage();
    }

    /** Shows (opens and activates) the view; null if that failed. */
    public static IViewPart showView(String viewId) {
        IWorkbenchPage page = getActivePage();
        if (page == null) {
            return null;
        }
        try {
            // showView also activates the view. A PartInitException is logged and turned into
            // null.
            return page.showView(viewId);
        } catch (PartInitException e) {
            Log.logger(RCPTools.class).error("Could not show view " + viewId + ". " + e.getMessage(), e);
            return null;
        }
    }

    /** A service of the active workbench window (e.g. ISourceProviderService), or null. */
    public static Object getActiveWorkbenchWindowService(Class<?> api) {
        IWorkbenchWindow w = getActiveWorkbenchWindow();
        // getService returns null when the window offers no service for that type, so callers must
        // check for null in both cases.
        return w == null ? null : w.getService(api);
    }

    /** The active editor of the active page, or null. */
    public static IEditorPart getActiveEditor() {
        IWorkbenchPage page = getActivePage();
        return page == null ? null : page.getActiveEditor();
    }
}
