/*
 * Base for administration toolboxes that show a filterable tree of users and user circles. create
 * builds the tree with its label provider, content provider and sorting, then fills it from the
 * subclass's fillToolbox and expands every node. The tree and its viewer sit in protected fields
 * so subclasses can reload them. setFocus, getControl and getSelectionProvider rely on create
 * having run first.
 */
package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.viewer.ExamFilteredTree;
import de.vw.exam.client.common.ui.viewer.ReselectDrawListener;
import de.vw.exam.client.common.ui.views.BaseToolbox;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public abstract class AbstractUserCircleGroupToolbox extends BaseToolbox {

    protected FilteredTree filteredTree;
    protected TreeViewer treeViewer;


    public void setFocus() {
        treeViewer.getControl().setFocus();
    }

    public void activate() {
        // this toolbox does not contain elements outside the current config
        containsElementsOutsideCurrentConfig = false;
    }

    public void deactivate() {

    }

    @Override
    public Control getControl() {
        return filteredTree;
    }

    public void dispose() {

    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return treeViewer;
    }

    public void create(Composite parent, String editorId) {

        // SWT.MULTI lets several entries be selected and dragged together. PatternFilter drives
        // the text filter over the entries' label text.
        filteredTree = new ExamFilteredTree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, new PatternFilter());
        treeViewer = filteredTree.getViewer();
        Tree tree = treeViewer.getTree();
        treeViewer.setLabelProvider(new AdminToolboxLabelProvider());
        tree.setHeaderVisible(false);
        // Create drag support
        addDragSupport(treeViewer);
        ReselectDrawListener.fixTree(tree);
        // The content provider must be set before setInput, because the viewer asks it for
        // elements as soon as the input arrives.
        treeViewer.setContentProvider(new AdminToolboxContentProvider());

        treeViewer.setComparator(new BrowserViewComparator());

        // fillToolbox returns null after a server error, which leaves the tree empty. expandAll
        // makes the content provider fetch the children of each circle, one server call per
        // circle.
        treeViewer.setInput(fillToolbox());
        treeViewer.expandAll();

        RCPTools.setExamHelp(filteredTree, "de.vw.exam.client.assistance.help.AdminToolbox");

    }

    /**
     * Subclasses build the top-level list here. It runs during create and again wherever a
     * subclass reloads its content.
     */
    protected abstract AdminToolboxRoot fillToolbox();

}
