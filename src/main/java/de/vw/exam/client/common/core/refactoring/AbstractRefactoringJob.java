/*
 * Runs one server call as a background workbench job. run calls executeOperation and then, only if
 * hasResult says so, passes the returned number to handleResult, whose status becomes the job's
 * result. Remote and server failures are logged and turned into an error status naming the job.
 * getServer gives subclasses the connected server for their call.
 */
package de.vw.exam.client.common.core.refactoring;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job running one server operation. Its failures are logged and returned as error status
 * (which the workbench reports to the user).
 */
public abstract class AbstractRefactoringJob extends Job {

    /** @param name the job name shown in the progress view */
    protected AbstractRefactoringJob(String name) {
        super(name);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            // With the default hasResult of false, the result is discarded and the job ends OK; a
            // subclass overriding hasResult to true gets the int boxed as an Integer in
            // handleResult.
            final int result = executeOperation();
            return hasResult() ? handleResult(result) : Status.OK_STATUS;
        } catch (RemoteException | ExamException e) {
            Log.logger(this).error(getName() + " failed. " + e.getMessage(), e);
            // Both the log entry and the status use the job name, e.g. a job named "Delete"
            // failing with "timeout" returns "Delete failed: timeout".
            return Status.error(getName() + " failed: " + e.getMessage(), e);
        }
    }

    /** Performs the server call (not on the UI thread). */
    protected abstract int executeOperation() throws RemoteException, ExamException;

    /** @return whether {@link #handleResult(Object)} receives the operation's result */
    protected boolean hasResult() {
        return false;
    }

    /** Handles the operation's result in the job's thread; its status is the job's result. */
    protected IStatus handleResult(Object result) {
        return Status.OK_STATUS;
    }

    /** @return the connected server */
    protected ExamServer getServer() throws ExamException {
        // Delegates to the shared repository, which may throw ExamException when no server is
        // available; run catches that like any other failure.
        return ExamServerRepo.INSTANCE.srv();
    }
}
