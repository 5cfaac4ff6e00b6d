/*
 * Filtered tree that passes the parent, style and pattern filter on unchanged and fixes both
 * boolean options of the FilteredTree constructor to true; all other behaviour comes from
 * FilteredTree.
 */
package de.vw.exam.client.common.ui.viewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Filtered tree with the new look (filter field with clear icon) and fast hash lookup.
 */
public class ExamFilteredTree extends FilteredTree {

    /**
     * @param parent the parent
     * @param treeStyle style of the tree
     * @param filter the filter matched against the label texts
     */
    public ExamFilteredTree(Composite parent, int treeStyle, PatternFilter filter) {
        super(parent, treeStyle, filter, true, true);
    }
}
