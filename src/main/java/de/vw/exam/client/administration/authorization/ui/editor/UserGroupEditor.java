/*
 * Edits a user group's members, which can only be users. createPartControl adds a move-only drop
 * target for local selections with a UserGroupDropTargetAdapter, and editContents appends each
 * dropped user not yet a member. Unlike the circle editor it makes no server calls.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

///////////////////////////////////////////////////////////////////////////////
//
/**
 * Editor for a single user group.
 */
//
///////////////////////////////////////////////////////////////////////////////
public class UserGroupEditor extends AbstractAdminObjectEditor
{

    @Override
    public void createPartControl(Composite parent)
    {
        super.createPartControl(parent);
        final DropTarget target = new DropTarget(this.viewer.getControl(), DND.DROP_MOVE);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        target.addDropListener(new UserGroupDropTargetAdapter(this.viewer, this));
        RCPTools.setExamHelp(viewer.getTable(), this);
    }

    @SuppressWarnings("boxing")
    @Override
    public void editContents(final List<Object> toDrop)
    {
        // A read-only crowd, a null list or an empty list changes nothing.
        if (this.crowd.isWritable() && toDrop != null && !toDrop.isEmpty())
        {
            boolean refresh = false;
            for (Object drop : toDrop)
            {
                // Other element types are passed over; validation has already refused drags that
                // contain them.
                if (drop instanceof UserBrowserTO)
                {
                    final UserBrowserTO user = (UserBrowserTO) drop;
                    if (!containsMember(user))
                    {
                        this.crowd.getMembers().add(user);
                        refresh = true;
                    }
                }
            }

            // Example: dropping three users of whom two are members adds one, refreshes once and
            // marks dirty; if all three are members, the editor stays clean.
            if (refresh)
            {
                this.viewer.refresh();
                setDirty();
            }
        }
    }

    protected String getElementType()
    {
        // English display text for the USER_GROUP element kind.
        return EnumPresentationUtil.getEnglishText(ElementKind.USER_GROUP);
    }

}
