package de.vw.exam.client.administration.authorization.actions.delete;

import de.vw.exam.client.administration.authorization.ui.editor.UserCircleEditor;
import de.vw.exam.client.common.ui.commands.AbstractDeleteCommand;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for removing a user from a user circle.
 * 
 * @see UserCircleEditor#removeUser(UserBrowserTO)
 */
public class DeleteInUserCircleEditor extends AbstractDeleteCommand<UserBrowserTO> {

	public DeleteInUserCircleEditor() {
	}

	/**
	 * The command has been executed, so extract the needed information
	 * from the application context.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditorChecked(event);

		// Command can only be used inside a UserCircleEditor
		// Check for this must be done by using the evaluation service.

		ISelection iSel = HandlerUtil.getCurrentSelectionChecked(event);
		// The selection must be structured; any other kind throws ClassCastException here.
		IStructuredSelection selection = (IStructuredSelection) iSel;
		// Elements that are not UserBrowserTO are skipped. Each user is removed through its own
		// editor call.
		for (Object o : selection.toArray()) {
			if (o instanceof UserBrowserTO) {
				UserBrowserTO member = (UserBrowserTO) o;
				// This cast runs only once a user is found. If no UserBrowserTO is selected, a
				// wrong editor type goes unnoticed.
				UserCircleEditor editor = (UserCircleEditor) part;
				editor.removeUser(member);
			}
		}

		return null;
	}

	/**
	 * Create label for the users to delete.
	 */
	@Override
	protected String getLabel(UserBrowserTO obj) {
		return UsernameUtil.getDisplayName(obj);
	}

	@Override
	protected Job createDeleteJob(String message, List<UserBrowserTO> objsToDelete) {
		// There is no delete job, because execute removes members directly through the editor.
		return null;
	}

}
