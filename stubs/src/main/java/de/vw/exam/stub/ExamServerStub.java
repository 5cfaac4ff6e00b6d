// STAND-IN for the client's server: an RMI registry on localhost with the entry point of the server stand-in.
package de.vw.exam.stub;

import de.vw.exam.client.rpc.api.AuthorizationService;
import de.vw.exam.client.rpc.api.ExamServerAccess;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in: binds an {@link ExamServerAccess} under {@link ExamServerAccess#NAME} in an RMI registry that
 * listens on the loopback address only, and hands out one exported {@link Session} per user. The data comes from the
 * classpath resource exam-data.txt beside this class and lives in memory only.
 */
public final class ExamServerStub implements ExamServerAccess {

    /** The data file, a classpath resource beside this class. */
    public static final String DATA = "exam-data.txt";

    private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());

    private final Store store;
    private final Registry registry;
    private final Map<String, Session> sessions = new HashMap<>();

    private ExamServerStub(int port, Store store) throws RemoteException {
        this.store = store;
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
        try {
            registry.rebind(NAME, UnicastRemoteObject.exportObject(this, 0, null, LOOPBACK));
        } catch (RemoteException e) {
            unexport(registry);
            throw e;
        }
    }

    /** Starts a stand-in with fresh data from the data file on localhost:port. */
    public static ExamServerStub start(int port) throws IOException {
        try (Reader r = new InputStreamReader(ExamServerStub.class.getResourceAsStream(DATA), StandardCharsets.UTF_8)) {
            return start(port, r);
        }
    }

    /** Starts a stand-in on localhost:port with the data read from r (in the format of the data file). */
    public static ExamServerStub start(int port, Reader data) throws IOException {
        return new ExamServerStub(port, Store.load(data));
    }

    /** Unexports the sessions, the entry point and the registry, so that a fresh stand-in can start on the same port. */
    public synchronized void stop() {
        sessions.values().forEach(ExamServerStub::unexport);
        sessions.clear();
        unexport(this);
        unexport(registry);
    }

    private static void unexport(Remote r) {
        try {
            UnicastRemoteObject.unexportObject(r, true);
        } catch (NoSuchObjectException e) {
            // not exported (any more)
        }
    }

    private synchronized Session session(String userId) throws RemoteException, InvalidUserException {
        synchronized (store) {
            store.get(userId, de.vw.exam.shared.ws1.basetypes.ElementKind.USER);
        }
        Session s = sessions.get(userId);
        if (s == null) {
            s = new Session(store, userId);
            UnicastRemoteObject.exportObject(s, 0, null, LOOPBACK);
            sessions.put(userId, s);
        }
        return s;
    }

    @Override
    public AuthorizationService auth(String userId) throws RemoteException, InvalidUserException {
        return session(userId);
    }

    @Override
    public Properties properties(String userId) throws RemoteException, InvalidUserException {
        return session(userId);
    }

    /** Starts the stand-in on localhost at the port of the system property exam.server.port (default 10990). */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("exam.server.port", 10990);
        start(port);
        System.out.println("Server stand-in ready on localhost:" + port + " (RMI name " + NAME + ")");
        Thread.currentThread().join();
    }
}
