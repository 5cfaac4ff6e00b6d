/*
 * Renames a user circle or user group on the server, then announces the change so open views can
 * refresh. isRenameAllowed both checks the type and remembers the object, so it must run before
 * save, which relies on that remembered object for its notification.
 */
package de.vw.exam.client.administration.authorization.actions.rename;

import de.vw.exam.client.common.ui.commands.AbstractObjectRenameCommand;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

/**
 * Command for renaming the selected user circle or user group.
 */
public class RenameCommand extends AbstractObjectRenameCommand {
	AdminObjectTO objToBeRenamed;
	
	protected boolean isRenameAllowed(ObjectTO objToRename) {
		boolean renameAllowed = false;
		if (objToRename instanceof UserCircleBrowserTO || objToRename instanceof UserGroupBrowserTO) {
			renameAllowed = true;
			// Remembered for the notification in save; a rejected object leaves the previous value
			// in place.
			objToBeRenamed = (AdminObjectTO) objToRename;
		}
		return renameAllowed;
	}
	
	protected boolean save(final String newName, final String id) {
		try {
			ExamServer examServer = ExamServerRepo.INSTANCE.srv();
			examServer.auth().renameAUSubject(newName, id);
			ObjectChangedNotifier.notifyObjectModified(objToBeRenamed);
			return true;
		} catch (Exception e) {
			Log.logger(this).error(e.getMessage(), e);
			return false;
		}
	}
}
