/*
 * Draws the checkbox icon and background colour for one AuthRight in each RightAssignment row of
 * an AssignedRightsViewer. Before each cell is drawn, update scans the viewer's whole input to
 * find whether any row holds the right directly, and getImage and getBackground use that flag. The
 * icon is checked, partially checked or unchecked, and each has a modified variant when the row's
 * right differs from the viewer's input. Elements that are not RightAssignment rows fall back to
 * the base provider.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.ui.provider.CheckboxLabelProvider;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.Collection;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The <tt>AssignedRightLabelProvider</tt> is a CellLabelProvider which is used to show correct checked, unchecked, partially
 * checked or modified icons.
 * 
 */
public class AssignedRightLabelProvider extends CheckboxLabelProvider {

    private final AuthRight right;
    private final AssignedRightsViewer arv;

    /**
     * update sets this from the whole input before delegating to the base class, and getImage and
     * getBackground read it, so it describes the column as a whole rather than one row.
     */
    private boolean direct = false;

    /**
     * Constructor
     * 
     * @param right
     * @param arv
     */
    public AssignedRightLabelProvider(AuthRight right, AssignedRightsViewer arv) {
        this.right = right;
        this.arv = arv;
    }

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        if (element instanceof RightAssignment) {
            // The flag is recomputed for every RightAssignment cell by scanning all rows, so
            // drawing a column costs the number of rows for each cell.
            direct = isDirectlySet();
        }
        super.update(cell);
    }

    @Override
    protected Image getImage(Object element) {
        if (element instanceof RightAssignment) {
            Image result;
            RightAssignment ur = (RightAssignment) element;
            boolean modified = ur.isRightModified(right, arv.getInput());

            if (isChecked(element)) {
                if (modified) {
                    result = ImageHelper.getImage(ImageConstants.CHECKED_WIN_MODIFIED);
                }
                else {
                    result = ImageHelper.getImage(ImageConstants.CHECKED_WIN);
                }
            }
            else if (isInherited(element) && !direct) {
                if (modified) {
                    result = ImageHelper.getImage(ImageConstants.PARTIAL_CHECKED_WIN_MODIFIED);
                }
                else {
                    result = ImageHelper.getImage(ImageConstants.PARTIAL_CHECKED_WIN);
                }
            }
            else {
                if (modified) {
                    result = ImageHelper.getImage(ImageConstants.UNCHECKED_WIN_MODIFIED);
                }
                else {
                    result = ImageHelper.getImage(ImageConstants.UNCHECKED_WIN);
                }
            }

            return result;
        }
        else {
            return super.getImage(element);
        }
    }

    @Override
    protected boolean isChecked(Object element) {
        RightAssignment ur = (RightAssignment) element;
        return ur.isRightAssigned(right);
    }

    private boolean isInherited(Object element) {
        if (element instanceof RightAssignment) {
            return ((RightAssignment) element).isRightInherited(right);
        }
        else {
            return false;
        }

    }

    @Override
    protected Color getBackground(Object element) {
        if (!(element instanceof RightAssignment)) {
            return null;
        }
        else if (direct) {
            // the right is assigned directly on some line: inherited rights are shown brown
            if (((RightAssignment) element).isRightInherited(right)) {
                return ColorHelper.get(ColorHelper.COLOR_BROWN);
            }
            else {
                return null;
            }
        }
        else {
            // we show inherited rights as gray
            if (((RightAssignment) element).isRightInherited(right)) {
                return ColorHelper.get(ColorHelper.COLOR_GREY);
            }
            else {
                return null;
            }
        }
    }

    /**
     * Returns true as soon as one row has the right assigned; an empty input gives false.
     */
    private boolean isDirectlySet() {
        Collection<RightAssignment> input = arv.getInput();
        for (RightAssignment line : input) {
            if (line.isRightAssigned(right)) {
                return true;
            }
        }
        return false;
    }
}
