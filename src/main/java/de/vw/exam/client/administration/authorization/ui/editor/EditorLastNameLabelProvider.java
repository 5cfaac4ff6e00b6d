package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.client.common.ui.authorization.LastNameLabelProvider;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

///////////////////////////////////////////////////////////////////////////////
//
/**
 * Last name label provider for the admin editors.
 * If no last name text is available, the user's full name is shown instead.
 *
 */
//
///////////////////////////////////////////////////////////////////////////////
public class EditorLastNameLabelProvider extends LastNameLabelProvider
{

    public EditorLastNameLabelProvider()
    {
        super(true);
    }
    
    protected String getText(UserBrowserTO user)
    {
        String text = super.getText(user);
        // When the last name is null or empty, the user's full name is shown instead, so the cell
        // is not left blank.
        if(text==null || text.isEmpty())
        {
            text = UsernameUtil.getFullName(user);
        }
        return text;
    }

}
