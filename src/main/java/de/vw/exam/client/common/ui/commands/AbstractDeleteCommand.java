/*
 * Base for delete command handlers. A subclass calls deleteElements with the chosen elements; it
 * builds a confirmation listing their labels and, once the user confirms, runs the subclass's
 * delete job in the background. Subclasses supply the label and the job. If createDeleteJob
 * returns null after confirmation, nothing is deleted and no message is shown.
 */
package de.vw.exam.client.common.ui.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base of delete handlers: confirms the deletion with the user and schedules the delete job.
 *
 * @param <T> the type of the deleted elements
 */
public abstract class AbstractDeleteCommand<T> extends AbstractHandler {

    /**
     * Asks the user to confirm the deletion of {@code elements} (listed by {@link #getLabel(Object)}) and
     * then schedules {@link #createDeleteJob(String, List)} with a copy of the list, if it yields a job.
     *
     * @param text extra text shown below the list, may be empty
     */
    protected void deleteElements(ExecutionEvent event, List<T> elements, String text) {
        // Nothing to delete means no dialog and no job.
        if (elements == null || elements.isEmpty()) {
            return;
        }
        final List<String> labels = new ArrayList<>();
        for (T obj : elements) {
            labels.add(getLabel(obj));
        }
        // Example: two elements give "Do you really want to delete the following 2 elements?"
        // followed by one indented label per line.
        final StringBuilder question = new StringBuilder("Do you really want to delete the following ")
                .append(elements.size() == 1 ? "element?\n" : elements.size() + " elements?\n");
        labels.forEach(label -> question.append("\n    ").append(label));
        if (text != null && !text.isEmpty()) {
            question.append("\n\n").append(text);
        }
        if (!MessageDialog.openConfirm(HandlerUtil.getActiveShell(event), "Delete", question.toString())) {
            // Cancelling the confirmation creates no job.
            return;
        }
        // The job is named after all labels. It gets a copy of the list, so later changes to the
        // caller's list do not affect the deletion.
        final Job job = createDeleteJob("Delete " + String.join(", ", labels), new ArrayList<>(elements));
        if (job != null) {
            // setUser marks the job as started by the user, so the platform shows its progress.
            job.setUser(true);
            job.schedule();
        }
    }

    /** @return the name of {@code obj} shown in the confirmation */
    protected abstract String getLabel(T obj);

    /** @return the job deleting {@code objsToDelete}, named {@code message}; null for none */
    protected abstract Job createDeleteJob(String message, List<T> objsToDelete);
}
