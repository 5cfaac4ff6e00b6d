/*
 * Deletes a list of transfer objects as one background job. The IDs of the objects go to a server
 * call that each subclass chooses. Once a result is reported, every object in the list is
 * announced as deleted on the UI thread. The list given to the constructor is kept and read again
 * when the notifications are sent.
 */
package de.vw.exam.client.administration.authorization.actions.delete;

import de.vw.exam.client.common.core.refactoring.AbstractRefactoringJob;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.shared.ws1.base.ObjectTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractDeleteObjectJob<T extends ObjectTO> extends AbstractRefactoringJob {

	protected List<T> toDelete;

	public AbstractDeleteObjectJob(String name, List<T> toDelete) {
		super(name);
		this.toDelete = toDelete;
	}

	@Override
	protected int executeOperation() throws RemoteException, ExamException {
		// Keeps list order and any duplicates; an empty list sends an empty ID collection to the
		// server call.
		Collection<String> ids = new ArrayList<>(toDelete.size());
		for (ObjectTO subject : toDelete) {
			ids.add(subject.getId());
		}

		return executeServerCall(ids);
	}

	protected abstract int executeServerCall(Collection<String> ids) throws RemoteException, ExamException;

	@Override
	protected boolean hasResult() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IStatus handleResult(Object result) {

		// The list is read later on the UI thread, so it must not change after the job starts.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {

			// Every deleted object sends a deleted notification.
			for (T objToNotify : toDelete) {
				ObjectChangedNotifier.notifyObjectDeleted(objToNotify);
			}

		});

		return Status.OK_STATUS;
	}
}
