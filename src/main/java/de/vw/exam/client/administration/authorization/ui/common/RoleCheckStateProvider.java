/*
 * Reports each role's checkbox as checked exactly when the role is assigned, and never shows any
 * element as grayed.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.shared.ws1.authorization.AURoleTO;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Check-state provider for roles in viewer.
 * 
 */
public class RoleCheckStateProvider implements ICheckStateProvider {

    @Override
    public boolean isGrayed(final Object element) {
        return false;
    }

    @Override
    public boolean isChecked(final Object element) {
        // Every element must be an AURoleTO, or the cast fails.
        final AURoleTO role = (AURoleTO) element;
        return role.isAssigned();
    }

}
