/*
 * Edits a user circle's members, taking dragged users directly and expanding dragged groups or
 * circles into their members. createPartControl adds a move-only drop target for local selections
 * that uses a UserCircleDropTargetAdapter. A drop reaches editContents, which adds each user not
 * yet present; for a group or circle it loads that crowd's members from the server and adds the
 * missing ones. The table is refreshed and the editor marked dirty only when something was added.
 */
package de.vw.exam.client.administration.authorization.ui.editor;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.authorization.AUCrowdCTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

///////////////////////////////////////////////////////////////////////////////
//
/**
 * Editor for a single user circle.
 */
//
///////////////////////////////////////////////////////////////////////////////
public class UserCircleEditor extends AbstractAdminObjectEditor
{

    @Override
    public void createPartControl(Composite parent)
    {
        super.createPartControl(parent);
        // The viewer exists only after super.createPartControl, so the drop target is attached
        // after it.
        final DropTarget target = new DropTarget(viewer.getControl(), DND.DROP_MOVE);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        target.addDropListener(new UserCircleDropTargetAdapter(this.viewer, this));
        RCPTools.setExamHelp(viewer.getTable(), this);
    }

    @SuppressWarnings("boxing")
    @Override
    public void editContents(List<Object> toDrop) throws RemoteException, ExamException
    {
        // A read-only crowd, a null list or an empty list changes nothing.
        if (this.crowd.isWritable() && toDrop != null && !toDrop.isEmpty())
        {
            // Example: dropping user A, already a member, and group G with members A and B skips
            // A, adds B through G, and ends in one refresh and setDirty.
            boolean refresh = false;
            for (Object drop : toDrop)
            {
                if (drop instanceof UserBrowserTO)
                {
                    final boolean added = addUser((UserBrowserTO) drop);
                    if (added)
                    {
                        refresh = true;
                    }
                }
                else if (drop instanceof UserGroupBrowserTO || drop instanceof UserCircleBrowserTO)
                {
                    // Both types are AdminBrowserTO, whose id is what loadMembers takes.
                    final AdminBrowserTO groupOrCircleTO = (AdminBrowserTO) drop;
                    final boolean added = addGroupOrCircle(groupOrCircleTO);
                    if (added)
                    {
                        refresh = true;
                    }
                }
            }

            if (refresh)
            {
                this.viewer.refresh();
                setDirty();
            }
        }
    }

    private boolean addUser(UserBrowserTO user)
    {
        if (!containsMember(user))
        {
            this.crowd.getMembers().add(user);
            return true;
        }
        return false;
    }

    private boolean addGroupOrCircle(final AdminBrowserTO groupOrCircleTO) throws RemoteException, ExamException
    {
        final ExamServer server = ExamServerRepo.INSTANCE.srv();
        // One server call per dropped group or circle; an error propagates out of editContents to
        // the drop adapter, which logs it.
        final AUCrowdCTO droppedCrowd = server.auth().loadMembers(groupOrCircleTO.getId());
        final List<AdminBrowserTO> members = droppedCrowd.getMembers();
        // The loop runs over a copy, so adding to this crowd's list cannot change the list being
        // iterated, even if both lists were the same object.
        final List<AdminBrowserTO> memberCopy = new ArrayList<AdminBrowserTO>(members);
        boolean refresh = false;
        for (AdminBrowserTO member : memberCopy)
        {
            // Members already present are skipped, so an overlap between two dropped groups adds
            // each shared member once.
            if (!containsMember(member))
            {
                this.crowd.getMembers().add(member);
                refresh = true;
            }
        }
        return refresh;
    }

    protected String getElementType()
    {
        // English display text for the USER_CIRCLE element kind.
        return EnumPresentationUtil.getEnglishText(ElementKind.USER_CIRCLE);
    }

}
