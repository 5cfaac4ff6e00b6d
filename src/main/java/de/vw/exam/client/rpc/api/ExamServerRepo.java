/*
 * Enum singleton holding the current server connection in a volatile field. connect builds a new
 * ExamServer and swaps it in. get returns it whatever its state, while getSafe and srv return it
 * only while it is connected; getSafe returns null otherwise, and srv throws instead.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/**
 * Holds the connection to the EXAM server. The start connects with the system properties {@code exam.server.host}
 * (default "localhost"), {@code exam.server.port} (default 10990) and {@code exam.user} (default "admin").
 */
public enum ExamServerRepo {
    INSTANCE;

    private volatile ExamServer server;

    /** Looks up the server in the RMI registry at host:port and opens its services for the given user. */
    public void connect(String host, int port, String userId) throws RemoteException, ExamException {
        ExamServerAccess access;
        try {
            // A missing binding is wrapped in ExamException, so callers handle the same two
            // checked exceptions as for the remote calls.
            access = (ExamServerAccess) LocateRegistry.getRegistry(host, port).lookup(ExamServerAccess.NAME);
        } catch (NotBoundException e) {
            throw new ExamException("No EXAM server registered at " + host + ":" + port, e);
        }
        AuthorizationService auth = access.auth(userId);
        ExamServer connected = new ExamServer(auth, access.properties(userId), auth.getCurrentUser());
        // The old connection is marked disconnected only after the new one was fully built, so a
        // failing connect leaves the previous server usable.
        disconnect();
        server = connected;
    }

    /** @return the last server, connected or not; null when never connected */
    public ExamServer get() {
        return server;
    }

    /** @return the connected server, or null */
    public ExamServer getSafe() {
        // Reads the volatile field once, so the null check and isConnected apply to the same
        // instance.
        ExamServer s = server;
        return s != null && s.isConnected() ? s : null;
    }

    /** @return the connected server */
    public ExamServer srv() throws ExamException {
        ExamServer s = getSafe();
        if (s == null) {
            throw new ExamException("Not connected to the EXAM server");
        }
        return s;
    }

    public void disconnect() {
        ExamServer s = server;
        if (s != null) {
            // The server stays referenced, so get still returns it after disconnect.
            s.disconnect();
        }
    }
}
