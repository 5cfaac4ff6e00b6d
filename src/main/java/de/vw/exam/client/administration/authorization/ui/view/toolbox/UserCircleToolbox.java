/*
 * Fills the toolbox with every user known to the server as a flat list of top-level entries. The
 * list is loaded once when the toolbox is created, and updateToolboxContent leaves it unchanged.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.ArrayList;
import java.util.List;

public class UserCircleToolbox extends AbstractUserCircleGroupToolbox {

    @Override
    protected AdminToolboxRoot fillToolbox() {

        // Load all users
        List<UserBrowserTO> list;
        try {
            list = ExamServerRepo.INSTANCE.srv().auth().getAllUsers();
            List<AdminBrowserTO> rootElements = new ArrayList<AdminBrowserTO>();
            // The users are copied one by one because a List<UserBrowserTO> cannot be passed where
            // a List<AdminBrowserTO> is expected.
            for (UserBrowserTO user : list) {
                rootElements.add(user);
            }

            return new AdminToolboxRoot(rootElements);

        } catch (Exception e) {
            Log.logger(this).error("Failed to initialize the Toolbox", e);
        }
        // Reached only after a logged failure; the null input leaves the tree empty.
        return null;
    }

    @Override
    protected void updateToolboxContent() {
        // DO NOTHING

    }

}
