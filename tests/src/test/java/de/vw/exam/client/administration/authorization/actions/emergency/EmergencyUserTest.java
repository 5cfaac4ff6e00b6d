/*
 * Checks two parts of emergency-user handling: the property tester that decides whether a
 * selection consists of emergency users, and the command that revokes emergency status from the
 * selected users. The tester test calls test directly with a single object or a list, the property
 * name and an expected value. The revoke test first assigns one more emergency user on the server.
 * It then builds an evaluation context whose selection holds server users and whose site is a
 * proxy, runs the command, and reads all users back from the server reached through
 * ExamServerRepo.INSTANCE.
 */
package de.vw.exam.client.administration.authorization.actions.emergency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.services.IEvaluationService;
import org.junit.jupiter.api.Test;

/** The isEmergencyUser tester and revoking emergency users. */
class EmergencyUserTest extends StandIn {

    /**
     * Builds a transfer object with only the emergency flag set; the tester cases below differ
     * only in that flag.
     */
    private static UserBrowserTO user(boolean emergency) {
        final UserBrowserTO u = new UserBrowserTO();
        u.setEmergencyUser(emergency);
        return u;
    }

    @Test
    void testerAcceptsOnlySelectionsOfEmergencyUsers() {
        final EmergencyUserTester tester = new EmergencyUserTester();
        final String p = "isEmergencyUser";
        // With a null expected value a single emergency user passes. With TRUE every element of a
        // list must be an emergency user, so one non-emergency user or a plain string in the list
        // fails. FALSE expects the flag to be false, and an unknown property name fails even for
        // an emergency user.
        assertTrue(tester.test(user(true), p, null, null));
        assertTrue(tester.test(List.of(user(true), user(true)), p, null, Boolean.TRUE));
        assertFalse(tester.test(List.of(user(true), user(false)), p, null, Boolean.TRUE));
        assertFalse(tester.test(List.of(user(true), "kfischer"), p, null, null));
        assertFalse(tester.test(user(false), p, null, Boolean.TRUE));
        assertTrue(tester.test(user(false), p, null, Boolean.FALSE));
        assertFalse(tester.test(user(true), "isUser", null, null));
    }

    /**
     * Reads every user from the server and keeps the ids of those flagged as emergency users, as a
     * set so the comparisons ignore order.
     */
    private static Set<String> emergencyUsers() throws RemoteException, ExamException {
        return ExamServerRepo.INSTANCE.srv().auth().getAllUsers().stream().filter(UserBrowserTO::isEmergencyUser)
                .map(UserBrowserTO::getId).collect(Collectors.toSet());
    }

    @Test
    void revokesTheSelectedEmergencyUsersAndReevaluatesEnablement() throws Exception {
        final var auth = ExamServerRepo.INSTANCE.srv().auth();
        // Adds a second emergency user so that exactly two exist before the revoke; the selection
        // built next also contains one user who is not an emergency user.
        auth.assignEmergencyUser("tweber", "Night shift on the test benches");
        assertEquals(Set.of("kfischer", "tweber"), emergencyUsers());
        final List<UserBrowserTO> selected = auth.getAllUsers().stream()
                .filter(u -> Set.of("kfischer", "tweber", "mmeier").contains(u.getId())).collect(Collectors.toList());
        final List<Object> evaluations = new ArrayList<>();
        // Records each call on the evaluation service as the method name plus its first argument;
        // the ternary lets the lambda add to the list and still return null.
        final IEvaluationService evaluation = proxy(IEvaluationService.class, (m, a) -> evaluations.add(m + " " + a[0]) ? null : null);
        // The command reads the selection and the site from these context variables; the site
        // proxy hands out the recording evaluation service for getService and null for anything
        // else.
        final EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
        context.addVariable(ISources.ACTIVE_SITE_NAME,
                proxy(IWorkbenchSite.class, (m, a) -> m.equals("getService") ? evaluation : null));

        new RevokeEmergencyUserCommand().execute(new ExecutionEvent(null, Map.of(), null, context));

        // Afterwards no emergency user is left on the server, the selected transfer objects were
        // cleared in place as well, and exactly one evaluation request for the isEmergencyUser
        // property was made.
        assertEquals(Set.of(), emergencyUsers());
        assertTrue(selected.stream().noneMatch(UserBrowserTO::isEmergencyUser));
        assertEquals(List.of("requestEvaluation propertytester.authorization.isEmergencyUser"), evaluations);
    }
}
