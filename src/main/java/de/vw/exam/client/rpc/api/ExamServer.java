/*
 * Holder of one connection's services and user, with a connected flag. The package-private
 * constructor and disconnect keep creation and disconnection inside this package, where
 * ExamServerRepo uses them. Apart from the flag, all fields are final.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

/** The services of one connection to the EXAM server. */
public class ExamServer {

    private final AuthorizationService auth;
    private final Properties properties;
    private final UserBrowserTO currentUser;
    /**
     * volatile so a disconnect is seen by threads reading isConnected without locking. Once false,
     * the flag is never set back to true.
     */
    private volatile boolean connected = true;

    ExamServer(AuthorizationService auth, Properties properties, UserBrowserTO currentUser) {
        this.auth = auth;
        this.properties = properties;
        this.currentUser = currentUser;
    }

    public AuthorizationService auth() {
        return auth;
    }

    public Properties properties() {
        return properties;
    }

    public boolean isConnected() {
        return connected;
    }

    /** @return the user this connection was opened for, as the server knew it at connect time */
    public UserBrowserTO getCurrentUser() {
        return currentUser;
    }

    void disconnect() {
        connected = false;
    }
}
