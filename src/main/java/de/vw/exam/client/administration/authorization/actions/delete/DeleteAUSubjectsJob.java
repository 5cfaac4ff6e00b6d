/*
 * Deletes the given admin browser entries on the server through the auth service's
 * deleteAUSubjects call, and returns the server's integer result unchanged to the base job.
 */
package de.vw.exam.client.administration.authorization.actions.delete;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

public class DeleteAUSubjectsJob extends AbstractDeleteObjectJob<AdminBrowserTO> {

	public DeleteAUSubjectsJob(String name, List<AdminBrowserTO> toDelete) {
		super(name, toDelete);
	}

	@Override
	protected int executeServerCall(Collection<String> ids) throws RemoteException, ExamException {
		return getServer().auth().deleteAUSubjects(ids);
	}

}
