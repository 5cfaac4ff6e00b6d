package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Simple {@link CellLabelProvider} that fills its cell with the user's department.
 *
 */
public class DepartmentLabelProvider extends CellLabelProvider {

	@Override
	public void update(ViewerCell cell) {
		// Elements of any other type leave the cell text unchanged rather than cleared.
		Object element = cell.getElement();
		if (element instanceof UserBrowserTO) {
			UserBrowserTO user = (UserBrowserTO) element;
			cell.setText(user.getDepartment());
		}
	}

}
