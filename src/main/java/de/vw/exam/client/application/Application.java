/*
 * Starts the client: connect reads host, port and user from system properties (defaulting to
 * localhost, 10990 and admin) and tries to connect the shared ExamServerRepo.INSTANCE, then start
 * creates the display and runs the workbench until it closes. A failed connection is only logged,
 * and the window advisor later reads the same repository to mark its title. stop can be called
 * from outside the UI thread and hands the close to the display thread.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The EXAM administration client: connects to the EXAM server as the configured user (system properties
 * exam.server.host, exam.server.port, exam.user) and runs the workbench. Without a connection the
 * workbench still opens, with an empty browser.
 */
public class Application implements IApplication {

    public static final String HOST_PROPERTY = "exam.server.host";
    public static final String PORT_PROPERTY = "exam.server.port";
    public static final String USER_PROPERTY = "exam.user";

    @Override
    public Object start(IApplicationContext context) {
        connect();
        Display display = PlatformUI.createDisplay();
        try {
            int rc = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
            // A restart request from the workbench maps to EXIT_RESTART so the launcher
            // relaunches; every other return code ends with EXIT_OK.
            return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
            // Runs after the display is gone, whether the workbench ended normally or threw;
            // disconnect is called even when connect failed.
            ExamServerRepo.INSTANCE.disconnect();
        }
    }

    /** Connects to the server; a failure is logged and leaves the client disconnected. */
    static boolean connect() {
        String host = System.getProperty(HOST_PROPERTY, "localhost");
        // Integer.getInteger falls back to 10990 both when the property is missing and when it is
        // not a valid integer.
        int port = Integer.getInteger(PORT_PROPERTY, 10990);
        String user = System.getProperty(USER_PROPERTY, "admin");
        try {
            ExamServerRepo.INSTANCE.connect(host, port, user);
            Log.logger(Application.class).info("Connected to the EXAM server " + host + ":" + port + " as " + user);
            return true;
        } catch (Exception e) {
            Log.logger(Application.class).error("Could not connect to the EXAM server " + host + ":" + port
                    + " as " + user + ". " + e.getMessage(), e);
            return false;
        }
    }

    @Override
    public void stop() {
        // There is nothing to close if the workbench never started or has already ended.
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        IWorkbench workbench = PlatformUI.getWorkbench();
        Display display = workbench.getDisplay();
        // syncExec waits until the UI thread has run the close; the disposed test inside skips a
        // display that went away before the runnable ran.
        display.syncExec(() -> {
            if (!display.isDisposed()) {
                workbench.close();
            }
        });
    }
}
