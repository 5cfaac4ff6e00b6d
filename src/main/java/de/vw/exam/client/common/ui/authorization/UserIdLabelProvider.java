/*
 * Shows the user id of users and the name of groups and circles, each with its icon. It uses the
 * same text function as UserSorterFactory's user id sorter, so the column sorts by what it shows.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.base.AdminObjectTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * User id of a user, name of a group or circle, each with its icon.
 */
public class UserIdLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        Object e = cell.getElement();
        cell.setText(UserSorterFactory.userId(e));
        cell.setImage(e instanceof AdminObjectTO ? NameLabelProvider.getIcon((AdminObjectTO) e) : null);
    }
}
