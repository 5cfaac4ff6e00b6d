/*
 * Lets an operator pick an emergency user from the server's candidate list and assign that role
 * with a motivation text. The server is asked first. Only after it succeeds is the local object
 * flagged, a modified notification sent and the isEmergencyUser property re-evaluated, so that
 * dependent command states refresh. Server failures are logged, and the command returns null
 * either way.
 */
package de.vw.exam.client.administration.authorization.actions.emergency;

import de.vw.exam.client.administration.authorization.ui.dialog.AssignEmergencyUserDialog;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.IEvaluationService;

public class AssignEmergencyUserCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IStructuredSelection selection = null;
		ISelection sel = HandlerUtil.getCurrentSelectionChecked(event);
		// A non-structured selection leaves selection null, and the dialog still opens with it.
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		}

		List<UserBrowserTO> candidates;
		try {
			// The candidates are loaded before the dialog opens, so a failing call logs an error
			// and no dialog is shown.
			candidates = ExamServerRepo.INSTANCE.srv().auth().getEmergencyUsers();
			AssignEmergencyUserDialog dlg = new AssignEmergencyUserDialog(
					HandlerUtil.getActiveShellChecked(event), candidates, selection);

			if (dlg.open() == Dialog.OK) {
				UserBrowserTO user = dlg.getSelectedUser();
				String motivation = dlg.getMotivation();

				ExamServerRepo.INSTANCE.srv().auth().assignEmergencyUser(user.getId(), motivation);
				// Set only after the server call has returned, because an exception from
				// assignEmergencyUser skips these local updates.
				user.setEmergencyUser(true);
				ObjectChangedNotifier.notifyObjectModified(user);

				IEvaluationService service = HandlerUtil.getActiveSiteChecked(event)
						.getService(IEvaluationService.class);
				service.requestEvaluation("propertytester.authorization.isEmergencyUser");
			}
		} catch (RemoteException | ExamException e) {
			Log.logger(this).error("Could not assign emergency user. " + e.getMessage(), e);
		}

		return null;
	}
}
