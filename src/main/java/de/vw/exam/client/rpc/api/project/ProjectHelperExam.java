/*
 * Finds the workspace project the client uses, and tells whether a given project is open and
 * carries the nature whose id is EXAM_NATURE_ID. Both methods are static and keep no state.
 */
package de.vw.exam.client.rpc.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Access to the EXAM project of the workspace. */
public final class ProjectHelperExam {

    /**
     * Must equal the id under which the nature is declared, or hasNature never reports it.
     */
    public static final String EXAM_NATURE_ID = "de.vw.exam.client.administration.authorization.examNature";
    public static final String DEFAULT_PROJECT_NAME = "EXAM";

    private ProjectHelperExam() {
    }

    /** @return the workspace project named {@link #DEFAULT_PROJECT_NAME} (it may not exist yet) */
    public static IProject getDefaultEXAMProject() {
        // The returned handle exists even when no such project is on disk; callers check exists or
        // isOpen before using it.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(DEFAULT_PROJECT_NAME);
    }

    /**
     * Null and closed projects give false before hasNature runs. A CoreException from hasNature,
     * such as for a project missing from the workspace, also counts as false.
     */
    public static boolean isOpenAndHasEXAMProjectNature(IProject project) {
        try {
            return project != null && project.isOpen() && project.hasNature(EXAM_NATURE_ID);
        } catch (CoreException e) {
            return false;
        }
    }
}
