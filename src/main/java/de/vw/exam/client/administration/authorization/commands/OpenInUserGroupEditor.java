/*
 * Supplies what the shared open-in command needs to open a selected user group: the editor input,
 * the editor id, the admin perspective id and the EDIT_USER_GROUP right.
 */
package de.vw.exam.client.administration.authorization.commands;

import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.UserGroupTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.IEditorInput;

/**
 * Opens the currently selected user group in the user group editor.
 * 
 */
public class OpenInUserGroupEditor extends AbstractOpenIn {

	@Override
	public IEditorInput getEditorInput(Object element) {
		// Any element that is not a UserGroupTO, including null, yields null, so this editor gets
		// no input for it.
		if (element instanceof UserGroupTO) {
			return new ExamObjectEditorInput((UserGroupTO) element);
		}
		return null;
	}
 
	public String getPerspectiveId() {
		return "perspective.admin.adminPerspective";
	}

	public String getEditorId() {
		return "editor.administration.userGroupEditor";
	}

	@Override
	public FunctionalRight getRequiredFunctionalRight() {
		return FunctionalRight.EDIT_USER_GROUP;
	}
}
