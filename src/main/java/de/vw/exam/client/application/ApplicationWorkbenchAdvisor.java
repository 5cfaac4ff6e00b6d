/*
 * Drives the workbench lifecycle: each window gets an ApplicationWorkbenchWindowAdvisor and opens
 * in the admin perspective. Before startup, ensureExamProject makes the default project from
 * ProjectHelperExam exist, be open and carry ProjectHelperExam.EXAM_NATURE_ID, all in one
 * workspace operation. Failures there are logged and the workbench still starts. After shutdown
 * the workspace is saved in full.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the admin perspective; makes sure the workspace holds the open EXAM project with the EXAM nature
 * before the first window opens, and saves the workspace on shutdown.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    public static final String PERSPECTIVE_ID = "perspective.admin.adminPerspective";

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    @Override
    public void preStartup() {
        try {
            // preStartup runs before any window is created, so the project is in place when the
            // first views ask for the workspace's projects.
            ensureExamProject();
        } catch (CoreException e) {
            Log.logger(this).error("Could not set up the EXAM project. " + e.getMessage(), e);
        }
    }

    /** Creates and opens the EXAM project and adds the EXAM nature, as far as missing. */
    static IProject ensureExamProject() throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject project = ProjectHelperExam.getDefaultEXAMProject();
        // workspace.run batches create, open and description change into one operation, so
        // resource listeners get one notification at the end instead of one per step.
        workspace.run(monitor -> {
            if (!project.exists()) {
                // The order is required: a project must exist before it can be opened, and must be
                // open before getDescription and setDescription work.
                project.create(monitor);
            }
            if (!project.isOpen()) {
                project.open(monitor);
            }
            IProjectDescription description = project.getDescription();
            if (!description.hasNature(ProjectHelperExam.EXAM_NATURE_ID)) {
                // Appends the nature after the existing ids and keeps the others, e.g. ids [a]
                // become [a, nature id]; a project that already has it is left untouched, so
                // repeated starts change nothing.
                String[] natures = Arrays.copyOf(description.getNatureIds(), description.getNatureIds().length + 1);
                natures[natures.length - 1] = ProjectHelperExam.EXAM_NATURE_ID;
                description.setNatureIds(natures);
                project.setDescription(description, monitor);
            }
        }, new NullProgressMonitor());
        return project;
    }

    @Override
    public void postShutdown() {
        try {
            // save with true is a full save of the workspace state, done once the windows are
            // gone.
            ResourcesPlugin.getWorkspace().save(true, new NullProgressMonitor());
        } catch (CoreException e) {
            Log.logger(this).error("Could not save the workspace. " + e.getMessage(), e);
        }
    }
}
