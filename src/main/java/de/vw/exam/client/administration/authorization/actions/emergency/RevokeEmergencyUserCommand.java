/*
 * Revokes the emergency role from the selected users in one server call. Only selected
 * UserBrowserTO objects flagged as emergency users are collected, with their IDs and objects kept
 * in two parallel lists. After the server call succeeds, each object has its flag cleared and a
 * modified notification sent, and the isEmergencyUser property is re-evaluated.
 */
package de.vw.exam.client.administration.authorization.actions.emergency;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.IEvaluationService;

public class RevokeEmergencyUserCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IStructuredSelection selection = null;
		ISelection sel = HandlerUtil.getCurrentSelectionChecked(event);
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		} else {
			// Nothing runs for other kinds of selection.
			return null;
		}

		List<String> toRevokeIds = new ArrayList<>();
		List<UserBrowserTO> toRevokeUsers = new ArrayList<>();
		for (Object o : selection.toArray()) {
			// Other elements are skipped silently. For example, if three users are selected and
			// two of them are emergency users, two IDs are sent.
			if (o instanceof UserBrowserTO && ((UserBrowserTO) o).isEmergencyUser()) {
				toRevokeIds.add(((UserBrowserTO) o).getId());
				toRevokeUsers.add(((UserBrowserTO) o));
			}
		}

		try {
			// With nothing to revoke there is no server call and no re-evaluation; if the call
			// fails, the local flags stay set.
			if (!toRevokeIds.isEmpty()) {
				ExamServerRepo.INSTANCE.srv().auth().revokeEmergencyUser(toRevokeIds);
				toRevokeUsers.forEach(u -> {
					u.setEmergencyUser(false);
					ObjectChangedNotifier.notifyObjectModified(u);
				});
				IEvaluationService service = HandlerUtil.getActiveSiteChecked(event)
						.getService(IEvaluationService.class);
				service.requestEvaluation("propertytester.authorization.isEmergencyUser");
			}
		} catch (RemoteException | ExamException e) {
			Log.logger(this).error("Could not revoke emergency user. " + e.getMessage(), e);
		}

		return null;
	}
}
