/*
 * Fills the toolbox with the single user circle above the group open in the active editor, so that
 * circle's users appear as its expandable children. Each fill also stores the editor and the
 * circle in fields.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.client.administration.authorization.ui.editor.UserGroupEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.ArrayList;
import java.util.List;

public class UserGroupToolbox extends AbstractUserCircleGroupToolbox {

    private UserGroupEditor editor;
    private UserCircleTO parentCircle;

    @Override
    protected AdminToolboxRoot fillToolbox() {

        try {
            // Any failure is caught, logged and yields a null input. Examples are an active editor
            // that is not a UserGroupEditor, or a group with no circle, where get(0) on the empty
            // list throws.
            editor = (UserGroupEditor) RCPTools.getActiveEditor();
            String groupId = editor.getCrowd().getId();
            // Only the first circle returned is used.
            parentCircle = (UserCircleTO) ExamServerRepo.INSTANCE.srv().auth().getAUChildren(groupId, ElementKind.USER_CIRCLE.getSingleton()).get(0);

            List<AdminBrowserTO> rootElements = new ArrayList<AdminBrowserTO>();
            rootElements.add((AdminBrowserTO) parentCircle);

            return new AdminToolboxRoot(rootElements);

        } catch (Exception e) {
            Log.logger(this).error("Failed to initialize the Toolbox", e);
        }
        return null;
    }

    @Override
    protected void updateToolboxContent() {
        // Expansion state is captured before setInput, which rebuilds the tree collapsed, and
        // reapplied after the refresh.
        Object[] expObj = treeViewer.getExpandedElements();
        treeViewer.setInput(fillToolbox());
        refreshViewer(treeViewer);
        treeViewer.setExpandedElements(expObj);
    }

}
