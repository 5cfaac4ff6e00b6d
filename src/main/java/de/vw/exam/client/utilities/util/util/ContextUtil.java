/*
 * Activates an Eclipse context together with all of its ancestors through an IContextService, so
 * that anything bound to a parent context is active as well.
 */
package de.vw.exam.client.utilities.util.util;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.commands.contexts.Context;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * Context helpers.
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Activates the context and every parent of it (parents first) that is not active yet. Returns the
     * activation of the context itself (null if it was already active).
     */
    public static IContextActivation activateBranch(IContextService service, String contextId) {
        Deque<String> branch = new ArrayDeque<>();
        String id = contextId;
        // Walks from the context up through getParentId, pushing each id so that the root ends up
        // at the head. The contains check stops the walk on a cycle; an undefined context or a
        // NotDefinedException also ends it. Example: c with parent b, whose parent is a, gives the
        // deque a, b, c.
        while (id != null && !branch.contains(id)) {
            branch.push(id);
            Context context = service.getContext(id);
            try {
                id = context.isDefined() ? context.getParentId() : null;
            } catch (NotDefinedException e) {
                id = null;
            }
        }
        IContextActivation activation = null;
        // Iterating from the head activates parents before children and skips contexts that are
        // already active.
        for (String c : branch) {
            if (!service.getActiveContextIds().contains(c)) {
                IContextActivation a = service.activateContext(c);
                // Only the activation of contextId itself is kept. The parents' activations are
                // never returned, so callers cannot deactivate them through this method's result.
                activation = c.equals(contextId) ? a : activation;
            }
        }
        return activation;
    }
}
