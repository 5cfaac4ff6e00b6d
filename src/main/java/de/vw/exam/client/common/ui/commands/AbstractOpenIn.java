/*
 * Handler base that checks a functional right, turns the current structured selection into editor
 * inputs through the subclass, and opens one editor per input. Editors open on the active page, or
 * in a perspective the handler shows first. The right is checked before the selection is read, so
 * a user without it only sees a message. Elements the subclass maps to null are skipped, and an
 * empty result does nothing, not even switching perspectives. A WorkbenchException from showing
 * the perspective or opening an editor is logged and shown in an error dialog. The handler always
 * returns null.
 */
package de.vw.exam.client.common.ui.commands;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base of handlers opening the selected elements in an editor, in the editor's perspective, provided the
 * user holds the required functional right.
 */
public abstract class AbstractOpenIn extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        final FunctionalRight right = getRequiredFunctionalRight();
        // A null right means no right is needed, so every user may open the editor.
        if (right != null && !FunctionalRightHelper.hasFunctionalRight(right)) {
            MessageDialog.openInformation(window.getShell(), "Open",
                    "You do not have the functional right " + right + " needed to open this editor.");
            return null;
        }
        final ISelection selection = HandlerUtil.getCurrentSelection(event);
        final List<IEditorInput> inputs = new ArrayList<>();
        // Only structured selections are read; any other kind yields no inputs, and the handler
        // returns at the empty check below.
        if (selection instanceof IStructuredSelection) {
            for (Object element : ((IStructuredSelection) selection).toList()) {
                final IEditorInput input = getEditorInput(element);
                if (input != null) {
                    inputs.add(input);
                }
            }
        }
        if (inputs.isEmpty()) {
            return null;
        }
        try {
            // getPerspectiveId() is called twice here, so it must return the same value each time.
            // showPerspective switches the window and returns the page to open the editors in.
            final IWorkbenchPage page = getPerspectiveId() == null ? window.getActivePage()
                    : window.getWorkbench().showPerspective(getPerspectiveId(), window);
            // Editors open in selection order. If one fails, the later inputs are not opened, but
            // editors already opened stay open.
            for (IEditorInput input : inputs) {
                page.openEditor(input, getEditorId());
            }
        } catch (WorkbenchException e) {
            Log.logger(this).error("Could not open editor " + getEditorId() + ". " + e.getMessage(), e);
            MessageDialog.openError(window.getShell(), "Open", "Could not open the editor:\n" + e.getMessage());
        }
        return null;
    }

    /** @return the input for {@code element}, or null if this editor does not open it */
    public abstract IEditorInput getEditorInput(Object element);

    /** @return the perspective to show before opening, or null to stay */
    public abstract String getPerspectiveId();

    public abstract String getEditorId();

    /** @return the right needed to open the editor */
    public abstract FunctionalRight getRequiredFunctionalRight();
}
