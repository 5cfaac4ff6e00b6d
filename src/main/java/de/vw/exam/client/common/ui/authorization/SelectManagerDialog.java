/*
 * Narrows the subject selection dialog to users and groups that can become managers of one object.
 * The object itself and its current managers are left out of the list.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Picks managers (users and groups) of a circle or group.
 */
public class SelectManagerDialog extends SelectUserOrGroupDialog {

    /**
     * @param shell parent shell
     * @param id id of the object whose managers are chosen
     * @param excluded ids not to offer (the current managers); may be null
     */
    public SelectManagerDialog(Shell shell, String id, Set<String> excluded) {
        // Passing id as the element id keeps the object itself out of the candidates.
        super(shell, id, EnumSet.of(ElementKind.USER, ElementKind.USER_GROUP), "Select Managers", excluded); //$NON-NLS-1$
    }
}
