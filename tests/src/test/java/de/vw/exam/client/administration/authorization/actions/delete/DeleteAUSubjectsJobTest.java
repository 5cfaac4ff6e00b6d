package de.vw.exam.client.administration.authorization.actions.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/** The delete job removes users and groups on the server; without a server it fails. */
class DeleteAUSubjectsJobTest extends StandIn {

    @Test
    void deletesAUserAndAGroupInOneCall() throws Exception {
        // Only the ids are set, so the job has no names or other fields to go by.
        final UserBrowserTO user = new UserBrowserTO();
        user.setId("pbecker");
        final UserGroupBrowserTO group = new UserGroupBrowserTO();
        group.setId("g-pt-leads");

        // executeOperation runs in the test thread and returns the number of deleted subjects,
        // here one user plus one group.
        final int deleted = new DeleteAUSubjectsJob("Delete", List.of(user, group)).executeOperation();

        assertEquals(2, deleted);
        // Reads back through the same connection, so the checks see the server's state after the
        // deletion.
        final var auth = ExamServerRepo.INSTANCE.srv().auth();
        assertFalse(auth.getAllUsers().stream().map(ObjectTO::getId).anyMatch("pbecker"::equals));
        assertFalse(auth.getAUObjects(ElementKind.USER_GROUP.getSingleton()).stream().map(ObjectTO::getId)
                .anyMatch("g-pt-leads"::equals));
    }

    @Test
    void failsWithAnErrorStatusWithoutServer() throws Exception {
        final UserBrowserTO user = new UserBrowserTO();
        user.setId("pbecker");
        ExamServerRepo.INSTANCE.disconnect();
        final DeleteAUSubjectsJob job = new DeleteAUSubjectsJob("Delete", List.of(user));
        // schedule hands the job to the Eclipse job manager, and join blocks until it has
        // finished, so getResult is set when it is read.
        job.schedule();
        job.join();
        assertEquals(IStatus.ERROR, job.getResult().getSeverity());
    }
}
