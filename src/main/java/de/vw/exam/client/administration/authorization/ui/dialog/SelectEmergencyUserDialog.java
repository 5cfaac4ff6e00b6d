/*
 * Reuses the inherited user-or-group selection dialog, but fills its results table with a user
 * list given by the caller instead of loading content itself.
 */
package de.vw.exam.client.administration.authorization.ui.dialog;

import de.vw.exam.client.common.ui.authorization.SelectUserOrGroupDialog;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SelectEmergencyUserDialog extends SelectUserOrGroupDialog {

	
	private List<UserBrowserTO> candidates;

	public SelectEmergencyUserDialog(Shell shell, List<UserBrowserTO> users) {
		super(shell, Collections.emptyList(), null, null, null);
		this.candidates = users;
	}

	@Override
	protected void loadContent() {
		this.resultsViewer.setInput(this.candidates);
	}
	

	
}
