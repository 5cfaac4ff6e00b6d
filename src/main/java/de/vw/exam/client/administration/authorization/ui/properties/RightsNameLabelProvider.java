/*
 * Pulls the subject out of each RightAssignment row and hands it to the name rendering inherited
 * from NameLabelProvider.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.ui.authorization.NameLabelProvider;
import de.vw.exam.shared.ws1.base.AdminObjectTO;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * Displays the name of the subject of a right assignment.
 *
 */
public class RightsNameLabelProvider extends NameLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        Object object = cell.getElement();
        AdminObjectTO obj = null;
        if (object instanceof RightAssignment)
            obj = ((RightAssignment)object).getSubject();
        // Elements that are not a RightAssignment reach the inherited update with a null object.
        update(cell, obj);
    }

}
