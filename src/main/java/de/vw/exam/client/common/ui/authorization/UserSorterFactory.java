package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.function.Function;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column sorters for tables of users (and of groups and circles), each comparing one attribute
 * case-insensitively, as the matching label provider shows it.
 */
public final class UserSorterFactory {

    private UserSorterFactory() {
    }

    /** User id of users, name of other subjects. */
    public static TableColumnSorter createUserIdSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, UserSorterFactory::userId);
    }

    /** Description of subjects. */
    public static TableColumnSorter createDescriptionSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, DescriptionLabelProvider::getDescription);
    }

    /** First name of users. */
    public static TableColumnSorter createFirstnameSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, user(UserBrowserTO::getFirstname));
    }

    /** Last name of users. */
    public static TableColumnSorter createLastnameSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, user(UserBrowserTO::getLastname));
    }

    /** Mail address of users. */
    public static TableColumnSorter createMailSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, user(UserBrowserTO::getMail));
    }

    /** Department of users. */
    public static TableColumnSorter createDepartmentSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, user(UserBrowserTO::getDepartment));
    }

    /** Last name of users, their full name when it is empty; name of other subjects. */
    public static TableColumnSorter createLastnameOrUserIdSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, e -> {
            if (e instanceof UserBrowserTO) {
                UserBrowserTO u = (UserBrowserTO) e;
                return u.getLastname() == null || u.getLastname().isEmpty() ? UsernameUtil.getFullName(u) : u.getLastname();
            }
            return e instanceof AdminObjectTO ? NameLabelProvider.getName((AdminObjectTO) e) : ""; //$NON-NLS-1$
        });
    }

    /** First name of users, then last name. */
    public static TableColumnSorter createPersonalNameSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, user(u -> u.getFirstname() + '\u0000' + u.getLastname()));
    }

    /** Name of circles (display name of any subject). */
    public static TableColumnSorter createCircleNameSorter(TableViewer viewer, TableColumn column) {
        return byText(viewer, column, e -> e instanceof AdminObjectTO ? NameLabelProvider.getName((AdminObjectTO) e) : ""); //$NON-NLS-1$
    }

    /** @return the user id of a user, the name of another subject, else "" */
    static String userId(Object e) {
        if (e instanceof UserBrowserTO) {
            return ((UserBrowserTO) e).getUserId();
        }
        return e instanceof AdminObjectTO && ((AdminObjectTO) e).getNameText() != null ? ((AdminObjectTO) e).getNameText() : ""; //$NON-NLS-1$
    }

    private static Function<Object, String> user(Function<UserBrowserTO, String> f) {
        return e -> e instanceof UserBrowserTO ? f.apply((UserBrowserTO) e) : ""; //$NON-NLS-1$
    }

    /** @return a sorter comparing the given texts of two rows case-insensitively (null as "") */
    static TableColumnSorter byText(TableViewer viewer, TableColumn column, Function<Object, String> text) {
        return new TableColumnSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer v, Object e1, Object e2) {
                return String.CASE_INSENSITIVE_ORDER.compare(notNull(text.apply(e1)), notNull(text.apply(e2)));
            }
        };
    }

    private static String notNull(String s) {
        return s == null ? "" : s; //$NON-NLS-1$
    }
}
