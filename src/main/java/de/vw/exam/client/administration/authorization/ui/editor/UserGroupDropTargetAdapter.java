/*
 * Drop filter for the user group editor: only users are accepted, so a drag holding any group,
 * circle or other object is refused as a whole.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.Viewer;

public class UserGroupDropTargetAdapter extends AbstractAdminDropTargetAdapter
{

    public UserGroupDropTargetAdapter(Viewer viewer, AbstractAdminObjectEditor editor)
    {
        super(viewer, editor);
    }

    protected boolean checkType(Object element)
    {
        if(element instanceof UserBrowserTO)
        {
            return true;
        }
        return false;
    }
}
