/*
 * Base for rename command handlers. execute requires exactly one selected ObjectTO and asks the
 * subclass whether it may be renamed. It then asks for a new name in an input dialog and lets the
 * subclass save it by id. All messages share one title, and the handler always returns null.
 */
package de.vw.exam.client.common.ui.commands;

import de.vw.exam.shared.ws1.base.ObjectTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base of rename handlers: asks for a new name of the single selected object and saves it.
 */
public abstract class AbstractObjectRenameCommand extends AbstractHandler {

    private static final String TITLE = "Rename";

    /**
     * For the single selected object: {@link #isRenameAllowed(ObjectTO)}, then a non-empty new name from
     * the user, then {@link #save(String, String)}. Refusals and failures are shown to the user.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
        // Empty, multiple and non-ObjectTO selections end the command without a message.
        if (!(selection instanceof IStructuredSelection) || ((IStructuredSelection) selection).size() != 1
                || !(((IStructuredSelection) selection).getFirstElement() instanceof ObjectTO)) {
            return null;
        }
        final ObjectTO obj = (ObjectTO) ((IStructuredSelection) selection).getFirstElement();
        final Shell shell = HandlerUtil.getActiveShell(event);
        // A null name is shown and compared as an empty string.
        final String oldName = obj.getNameText() == null ? "" : obj.getNameText();
        if (!isRenameAllowed(obj)) {
            MessageDialog.openError(shell, TITLE, "'" + oldName + "' cannot be renamed.");
            return null;
        }
        // The validator keeps OK disabled for blank input, so the value read below always has text
        // after trimming.
        final InputDialog dialog = new InputDialog(shell, TITLE, "New name of '" + oldName + "':", oldName,
                value -> value.trim().isEmpty() ? "Please enter a name." : null);
        // Cancelling or closing the dialog ends the command without changes.
        if (dialog.open() != Window.OK) {
            return null;
        }
        // Trimmed, so surrounding spaces alone never count as a new name.
        final String newName = dialog.getValue().trim();
        // Saving is skipped when the trimmed name equals the old one: the old name "Plant A" and
        // the input " Plant A " save nothing. A false result from save shows an error, and the
        // details are left to the log.
        if (!newName.equals(oldName) && !save(newName, obj.getId())) {
            MessageDialog.openError(shell, TITLE, "'" + oldName + "' could not be renamed. See the log for details.");
        }
        return null;
    }

    /** @return whether {@code objToRename} may be renamed; called right before the name is asked and saved */
    protected abstract boolean isRenameAllowed(ObjectTO objToRename);

    /** @return whether the object with {@code id} was renamed to {@code newName} */
    protected abstract boolean save(String newName, String id);
}
