/*
 * Handler that takes the current structured selection of admin browser entries, labels each entry
 * by its display name, and hands deletion to a DeleteAUSubjectsJob whose job name is the given
 * message.
 */
package de.vw.exam.client.administration.authorization.actions.delete;

import de.vw.exam.client.common.ui.commands.AbstractDeleteCommand;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteCommand extends AbstractDeleteCommand<AdminBrowserTO> {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection iSel = HandlerUtil.getCurrentSelectionChecked(event);
		StructuredSelection selection = null;

		// Any other kind of selection leaves the command doing nothing. The elements are cast to
		// AdminBrowserTO without a check, so the selection must hold only those.
		if (iSel instanceof StructuredSelection) {
			selection = (StructuredSelection) iSel;
			@SuppressWarnings("unchecked")
			List<AdminBrowserTO> elements = selection.toList();
			deleteElements(event, elements, "");
		}
		return null;
	}

	@Override
	protected String getLabel(AdminBrowserTO obj) {
		return UsernameUtil.getDisplayName(obj);
	}

	@Override
	protected Job createDeleteJob(String message, List<AdminBrowserTO> objsToDelete) {

		return new DeleteAUSubjectsJob(message, objsToDelete);
	}
}
