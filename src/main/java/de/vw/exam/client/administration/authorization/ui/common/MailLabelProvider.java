/*
 * Fills a table cell with a user's mail address.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Simple {@link CellLabelProvider} that shows the user's mail address.
 * 
 */
public class MailLabelProvider extends CellLabelProvider {

	@Override
  public void update(ViewerCell cell) {
		// Every row element must be a UserBrowserTO; any other type makes this cast throw
		// ClassCastException.
		UserBrowserTO user = (UserBrowserTO) cell.getElement();
		cell.setText(user.getMail());
	}
}
