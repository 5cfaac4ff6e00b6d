/*
 * Fills a table cell with the description of a user row or a user group row.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Simple {@link CellLabelProvider} that fills its cell with the {@link UserBrowserTO}'s or {@link UserGroupBrowserTO}'s description.
 *
 */
public class DescriptionLabelProvider extends CellLabelProvider {

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		// Users are checked first. An element of any other type, or null, leaves the cell text as
		// it was, so a reused cell keeps its old text.
		if (element instanceof UserBrowserTO) {
			UserBrowserTO user = (UserBrowserTO) element;
			cell.setText(user.getDescription());
		} else if (element instanceof UserGroupBrowserTO) {
			UserGroupBrowserTO group = (UserGroupBrowserTO) element;
			cell.setText(group.getDescription());
		}
	}

}
