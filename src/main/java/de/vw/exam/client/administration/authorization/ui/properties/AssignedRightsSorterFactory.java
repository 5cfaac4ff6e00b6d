/*
 * Builds TableColumnSorter instances for the assigned-rights table: one by subject description,
 * one by subject name grouped by subject type, and one per right (view, read, write, manage). The
 * per-right sorters order rows by how that right is held and then by name. The helpers
 * getDescription and getName return an empty string for anything they do not recognise, so
 * comparisons never see a null string. The class is a static factory and cannot be instantiated.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.administration.authorization.internal.RightAssignment;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.shared.ws1.authorization.devel.UsernameUtil;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.util.Collection;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

public class AssignedRightsSorterFactory {
	
	private AssignedRightsSorterFactory() {}

	public static TableColumnSorter createDescriptionSorter(TableViewer viewer, TableColumn column) {
		return new TableColumnSorter(viewer, column) {
			@Override
			protected int doCompare(Viewer tableViewer, Object e1, Object e2) {
				String desc1 = AssignedRightsSorterFactory.getDescription(e1);
				String desc2 = AssignedRightsSorterFactory.getDescription(e2);
				// Case-insensitive comparison; rows without a subject, or objects that are not
				// RightAssignments, compare as an empty string.
				return desc1.compareToIgnoreCase(desc2);				
			}				
		};		
	}
	
	protected static String getDescription(Object obj) {
		if (obj instanceof RightAssignment) {
			RightAssignment assignment = (RightAssignment)obj;
			AdminBrowserTO subject = assignment.getSubject();
			if (subject != null) {
				return subject.getDescription();
			}
		}
		return "";
	}

	public static TableColumnSorter createNameSorter(TableViewer viewer, TableColumn column) {
		return new TableColumnSorter(viewer, column) {
			@Override
			protected int doCompare(Viewer tableViewer, Object e1, Object e2) {
				
				RightAssignment r1 = (RightAssignment)e1;
				RightAssignment r2 = (RightAssignment)e2;

				int compareTypeResult = compareType(r1, r2);
				if (compareTypeResult != 0){
					// keep the subject type order independent of the sort direction
					if (getCurrentSortOrder()==-1)
						return -compareTypeResult;
					return compareTypeResult;
				}

				String name1 = AssignedRightsSorterFactory.getName(r1.getSubject());
				String name2 = AssignedRightsSorterFactory.getName(r2.getSubject());

				return name1.compareToIgnoreCase(name2);
			}

			// Ranks circles 0, groups 1 and users 2, and unknown subject types also 0. Returning
			// v2 - v1 puts the higher rank first: for a user against a circle, 0 - 2 = -2, so the
			// user sorts before the circle.
			protected int compareType(RightAssignment a1, RightAssignment a2){
				final int valueSubject1;
				final int valueSubject2;

				if (a1.getSubject() instanceof UserCircleBrowserTO)
					valueSubject1 = 0;
				else if (a1.getSubject() instanceof UserGroupBrowserTO)
					valueSubject1 = 1;
				else if (a1.getSubject() instanceof UserBrowserTO)
					valueSubject1 = 2;
				else
					valueSubject1 = 0;

				if (a2.getSubject() instanceof UserCircleBrowserTO)
					valueSubject2 = 0;
				else if (a2.getSubject() instanceof UserGroupBrowserTO)
					valueSubject2 = 1;
				else if (a2.getSubject() instanceof UserBrowserTO)
					valueSubject2 = 2;
				else
					valueSubject2 = 0;

				return valueSubject2-valueSubject1;
			}
		
		};
	}

	/**
	 * Users are named by their full name from UsernameUtil, groups and circles by getName, and any
	 * other subject by an empty string.
	 */
	protected static String getName(AdminObjectTO subject) {
		if (subject instanceof UserBrowserTO) {
			return UsernameUtil.getFullName((UserBrowserTO)subject);
		}
		else if (subject instanceof UserGroupBrowserTO) {
			return ((UserGroupBrowserTO)subject).getName();
		}
		else if (subject instanceof UserCircleBrowserTO) {
			return ((UserCircleBrowserTO)subject).getName();
		}
		return "";
	}
	
	/**
	 * Sorter for a table column showing a single AuthRight
	 */

	private static final class AuthRightTableColumnSorter extends TableColumnSorter {

		// the right
		private final AuthRight right;

		/**
		 * Category values give the ascending order: inherited-only rows first, then overwritten,
		 * direct-only, inherited-but-overridden-elsewhere, and rows without the right last.
		 */
		private static final int RIGHT_INHERITED = 0;
		private static final int RIGHT_OVERWRITTEN = 1;
		private static final int RIGHT_DIRECTLY = 2;
		private static final int RIGHT_OVERWRITTEN_NO = 3;
		private static final int RIGHT_NO = 4; 
		

		public AuthRightTableColumnSorter(TableViewer viewer,
				TableColumn column, AuthRight right) {
			super(viewer, column);
			this.right = right;
		}

		protected int doCompare(Viewer tableViewer, Object e1, Object e2) {
			RightAssignment r1 = (RightAssignment)e1;
			RightAssignment r2 = (RightAssignment)e2;
			
			// Computed on every comparison by scanning the whole table input for any row that
			// assigns this right.
			boolean direct = isDirectlySet(tableViewer);

			int catE1 = getCategory(r1, direct);
			int catE2 = getCategory(r2, direct);

			// Rows in different categories are ordered by the category difference; within a
			// category they are ordered by subject name, ignoring case.
			if (catE1 != catE2) {
				return catE1 - catE2;
			}
			String name1 = AssignedRightsSorterFactory.getName(r1.getSubject());
			String name2 = AssignedRightsSorterFactory.getName(r2.getSubject());
			return name1.compareToIgnoreCase(name2);
		}

		/**
		 * The checks run in order and a later match overwrites an earlier one. Not assigned and
		 * not inherited always gives RIGHT_NO. Inherited but not assigned gives
		 * RIGHT_OVERWRITTEN_NO when some row assigns the right directly, and RIGHT_INHERITED
		 * otherwise. Assigned and inherited gives RIGHT_OVERWRITTEN, and assigned only gives
		 * RIGHT_DIRECTLY.
		 */
		private int getCategory(RightAssignment r, boolean direct) {
			int cat = RIGHT_INHERITED;
			if(r.isRightInherited(right) && !r.isRightAssigned(right)) {
				cat = RIGHT_INHERITED;
			}
			if(r.isRightInherited(right) && r.isRightAssigned(right)) {
				cat = RIGHT_OVERWRITTEN;
			}
			if(r.isRightAssigned(right) && !r.isRightInherited(right)) {
				cat = RIGHT_DIRECTLY;
			}
			if(!r.isRightAssigned(right) && direct) {
				cat = RIGHT_OVERWRITTEN_NO;
			}
			if(!r.isRightAssigned(right) && !r.isRightInherited(right)) {
				cat = RIGHT_NO;
			}
			return cat;
		}
		
		@SuppressWarnings("unchecked")
		private boolean isDirectlySet(Viewer tableViewer) {
			// The viewer input is taken to be a collection of RightAssignment rows.
			Collection<RightAssignment> input = (Collection<RightAssignment>)tableViewer.getInput();
			
			for(RightAssignment line : input) {
				if(line.isRightAssigned(right)) {
					return true;
				}
			}
			
			return false;
		}

	}

	public static TableColumnSorter createViewSorter(TableViewer viewer, TableColumn column) {
		// One sorter per right, each bound to the AuthRight its column shows.
		return new AuthRightTableColumnSorter(viewer, column, AuthRight.VISIBLE);
	}

	public static TableColumnSorter createReadSorter(TableViewer viewer, TableColumn column) {
		return new AuthRightTableColumnSorter(viewer, column, AuthRight.READABLE);
	}	

	public static TableColumnSorter createWriteSorter(TableViewer viewer, TableColumn column) {
		return new AuthRightTableColumnSorter(viewer, column, AuthRight.WRITABLE);
	}

	public static TableColumnSorter createManageSorter(TableViewer viewer, TableColumn column) {
		return new AuthRightTableColumnSorter(viewer, column, AuthRight.ADMIN);
	}
}
