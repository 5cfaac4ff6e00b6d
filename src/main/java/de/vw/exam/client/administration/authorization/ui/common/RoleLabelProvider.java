/*
 * Labels each role cell with the display label of its role value, and greys the text when the role
 * is not writable.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.authorization.AURoleTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for roles.
 * 
 */
public class RoleLabelProvider extends CellLabelProvider {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface
     * .viewers.ViewerCell)
     */
    @Override
    public void update(final ViewerCell cell) {
        final AURoleTO role = (AURoleTO) cell.getElement();
        cell.setText(EnumPresentation.getLabel(role.getRole()));
        if (role.isWritable()) {
            // Setting null restores the default colour, so a cell that was grey for a read-only
            // role does not stay grey.
            cell.setForeground(null);
        } else {
            cell.setForeground(ColorHelper.get(ColorHelper.COLOR_GREY));
        }
    }

}
