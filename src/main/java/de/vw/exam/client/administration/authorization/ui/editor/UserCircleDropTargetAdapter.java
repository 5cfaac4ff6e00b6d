/*
 * Drop filter for the user circle editor: users, user groups and user circles are accepted and may
 * be mixed in one drag.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import org.eclipse.jface.viewers.Viewer;

public class UserCircleDropTargetAdapter extends AbstractAdminDropTargetAdapter
{

    public UserCircleDropTargetAdapter(Viewer viewer, AbstractAdminObjectEditor theEditor)
    {
        super(viewer, theEditor);
    }

    protected boolean checkType(Object element)
    {
        // Any element of another type makes validateDrop refuse the whole drag.
        if (element instanceof UserBrowserTO || element instanceof UserGroupBrowserTO || element instanceof UserCircleBrowserTO)
        {
            return true;
        }
        return false;
    }
}
