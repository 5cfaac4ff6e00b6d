/*
 * Remote lookup object for the per-user services. ExamServerRepo fetches it from the RMI registry
 * by NAME and calls both methods with the same user id.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Entry point of the EXAM server, bound in the RMI registry under {@link #NAME}. Both methods fail with an
 * InvalidUserException for an unknown user.
 */
public interface ExamServerAccess extends Remote {

    String NAME = "exam-server";

    AuthorizationService auth(String userId) throws RemoteException, ExamException;

    Properties properties(String userId) throws RemoteException, ExamException;
}
