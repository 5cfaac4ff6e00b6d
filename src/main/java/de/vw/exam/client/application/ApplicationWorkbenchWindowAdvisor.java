/*
 * Sets up each workbench window before it opens and logs a line once it is shown. The size and bar
 * visibility are fixed. The title and the log line both read the connection state from
 * ExamServerRepo.INSTANCE, where a null from getSafe counts as not connected.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The main window: 1280x800, titled "EXAM Administration" (marked when not connected), no tool bar.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    public static final String TITLE = "EXAM Administration";

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    @Override
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1280, 800));
        configurer.setShowCoolBar(false);
        configurer.setShowPerspectiveBar(false);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
        // The title is set only here, when the window opens; in this code a later connect or
        // disconnect does not change it.
        configurer.setTitle(ExamServerRepo.INSTANCE.getSafe() == null ? TITLE + " (not connected)" : TITLE);
    }

    @Override
    public void postWindowOpen() {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // When connected but without a current user the suffix is empty, so the line only says the
        // window is open.
        Log.logger(this).info("EXAM Administration window open"
                + (server == null ? " (not connected)"
                        : server.getCurrentUser() == null ? "" : ", user " + server.getCurrentUser().getId()));
    }
}
