/*
 * Eclipse project nature that only remembers its project. configure and deconfigure do nothing, so
 * adding or removing the nature changes no build setup.
 */
package de.vw.exam.client.rpc.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The nature of the EXAM project; it installs no builders. */
public class ExamProjectNature implements IProjectNature {

    /**
     * Set by the platform through setProject before the nature is used; null until then.
     */
    private IProject project;

    @Override
    public void configure() {
    }

    @Override
    public void deconfigure() {
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }
}
