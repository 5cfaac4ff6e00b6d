/*
 * The handler works directly on the active editor: for each user element in the current selection
 * it calls removeUser on that editor, so the change stays in the editor instead of going through a
 * job.
 */
package de.vw.exam.client.administration.authorization.actions.delete;

import de.vw.exam.client.administration.authorization.ui.editor.UserGroupEditor;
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
 * Command handler for removing a user from a usergroup.
 * 
 * @see UserGroupEditor#removeUser(UserBrowserTO)
 */
public class DeleteInUserGroupEditor extends AbstractDeleteCommand<UserBrowserTO> {

	public DeleteInUserGroupEditor() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Throws an ExecutionException when no editor is active. The editor must be a
		// UserGroupEditor, because it is cast below without a check.
		IEditorPart editor = HandlerUtil.getActiveEditorChecked(event);

		// Command can only be used inside a UserGroupEditor

		ISelection iSel = HandlerUtil.getCurrentSelectionChecked(event);
		// The selection must be structured. Elements that are not UserBrowserTO are skipped, so a
		// selection without users changes nothing.
		IStructuredSelection selection = (IStructuredSelection) iSel;
		for (Object o : selection.toArray()) {
			if (o instanceof UserBrowserTO) {
				UserBrowserTO member = (UserBrowserTO) o;
				UserGroupEditor ugEd = (UserGroupEditor) editor;
				ugEd.removeUser(member);
			}
		}

		return null;
	}

	@Override
	protected String getLabel(UserBrowserTO obj) {
		return UsernameUtil.getDisplayName(obj);
	}

	@Override
	protected Job createDeleteJob(String message, List<UserBrowserTO> objsToDelete) {
		// No job is built here; removal is done in execute.
		return null;
	}

}
