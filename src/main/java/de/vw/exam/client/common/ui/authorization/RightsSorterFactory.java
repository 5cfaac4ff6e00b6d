/*
 * Builds column sorters for tables of rights rows (AUUserRightTO). Text columns reuse
 * UserSorterFactory.byText with the same extractors the label providers use, so the order matches
 * what is shown. Right columns rank each row by how it holds one AuthRight and break ties by the
 * subject's name.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column sorters for tables of rights rows ({@link AUUserRightTO}, e.g. effective rights).
 */
public final class RightsSorterFactory {

    private RightsSorterFactory() {
    }

    /** Display name of the subject. */
    public static TableColumnSorter createNameSorter(TableViewer viewer, TableColumn column) {
        // name unwraps the row to its subject, because the rows here are rights rows and not
        // subjects.
        return UserSorterFactory.byText(viewer, column, RightsSorterFactory::name);
    }

    /** Description of the subject. */
    public static TableColumnSorter createDescriptionSorter(TableViewer viewer, TableColumn column) {
        return UserSorterFactory.byText(viewer, column, DescriptionLabelProvider::getDescription);
    }

    /** The VISIBLE right. */
    public static TableColumnSorter createViewSorter(TableViewer viewer, TableColumn column) {
        return createRightSorter(viewer, column, AuthRight.VISIBLE);
    }

    /** The READABLE right. */
    public static TableColumnSorter createReadSorter(TableViewer viewer, TableColumn column) {
        return createRightSorter(viewer, column, AuthRight.READABLE);
    }

    /** The WRITABLE right. */
    public static TableColumnSorter createWriteSorter(TableViewer viewer, TableColumn column) {
        return createRightSorter(viewer, column, AuthRight.WRITABLE);
    }

    /** The ADMIN (manage) right. */
    public static TableColumnSorter createManageSorter(TableViewer viewer, TableColumn column) {
        return createRightSorter(viewer, column, AuthRight.ADMIN);
    }

    /** Ascending: right held directly, held only by inheritance, not held; then by name. */
    private static TableColumnSorter createRightSorter(TableViewer viewer, TableColumn column, AuthRight right) {
        return new TableColumnSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer v, Object e1, Object e2) {
                // Ranks lie in 0..2, so the subtraction cannot overflow. Example: a row holding
                // WRITABLE directly (0) against a row inheriting it (1) gives -1, which puts the
                // direct holder first when ascending.
                int c = rank(e1, right) - rank(e2, right);
                // Rows of equal rank are ordered by the subject's display name, ignoring case.
                return c != 0 ? c : name(e1).compareToIgnoreCase(name(e2));
            }
        };
    }

    private static int rank(Object e, AuthRight right) {
        // Rows that are not rights rows and rows without the right share the last rank, 2.
        if (!(e instanceof AUUserRightTO) || !((AUUserRightTO) e).isRightAssigned(right)) {
            return 2;
        }
        // An assigned right ranks 1 when it is inherited and 0 when it is held directly.
        return ((AUUserRightTO) e).isRightInherited(right) ? 1 : 0;
    }

    private static String name(Object e) {
        // A null subject or a row of another type sorts as an empty name, which comes before every
        // named row.
        return e instanceof AUUserRightTO && ((AUUserRightTO) e).getSubject() != null
                ? NameLabelProvider.getName(((AUUserRightTO) e).getSubject()) : ""; //$NON-NLS-1$
    }
}
