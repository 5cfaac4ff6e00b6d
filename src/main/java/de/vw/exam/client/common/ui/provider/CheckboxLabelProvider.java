/*
 * Cell label provider for check box columns. update asks the two hooks for each cell's image and
 * background, and the default image is chosen from the isChecked result. A subclass only has to
 * implement isChecked, and can override the hooks for other images or a coloured background.
 */
package de.vw.exam.client.common.ui.provider;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a check box image (checked/unchecked) in a cell; subclasses decide the state and may
 * choose other images and a background.
 */
public abstract class CheckboxLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        // Only the image and background are set; the cell's text is left untouched.
        cell.setImage(getImage(element));
        cell.setBackground(getBackground(element));
    }

    /** @return the checked or unchecked image, by {@link #isChecked(Object)} */
    protected Image getImage(Object element) {
        return ImageHelper.getImage(isChecked(element) ? ImageConstants.CHECKED_WIN : ImageConstants.UNCHECKED_WIN);
    }

    /** @return whether the element's check box is checked */
    protected abstract boolean isChecked(Object element);

    /** @return the cell background; null (the default) for the table's background */
    protected Color getBackground(Object element) {
        return null;
    }
}
