package de.vw.exam.client.administration.authorization.internal;

import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.Collection;

/**
 * Wraps an AUAssignedRightTO and copies its four flags at construction, so later edits can be
 * compared with the starting state.
 */
public class RightAssignment {
	private final AUAssignedRightTO assigned;
	
	private final boolean view;
	private final boolean read;
	private final boolean write;
	private final boolean manage;
	
	
	/**
	 * The flags are copied only here. setRightAssigned changes the wrapped object and never these
	 * copies.
	 */
	public RightAssignment(AUAssignedRightTO assigned) {
		this.assigned = assigned;
		this.view = assigned.isView();
		this.read = assigned.isRead();
		this.write = assigned.isWrite();
		this.manage = assigned.isManage();
	}
	
	
	public AdminBrowserTO getSubject() {
		return assigned.getSubject();
	}

	public boolean isRightInherited(AuthRight right) {
		return assigned.isRightInherited(right);
	}

	public boolean isRightAssigned(AuthRight right) {
		return assigned.isRightAssigned(right);
	}

	/**
	 * Writes through to the wrapped object. A null right is ignored.
	 */
	public void setRightAssigned(AuthRight right, boolean newValue) {
		if (right == null)
			return;
		
		switch (right) {
		case VISIBLE:
			assigned.setView(newValue);
			break;
		case READABLE:
			assigned.setRead(newValue);
			break;
		case WRITABLE:
			assigned.setWrite(newValue);
			break;
		case ADMIN:
			assigned.setManage(newValue);
			break;
		}
	}

	/**
	 * @return <code>true</code> if the effective <code>right</code> now differs from
	 *   the effective <code>right</code> at begin.
	 */
	public boolean isRightModified(AuthRight right, Collection<RightAssignment> input) {
		// XOR is true when exactly one of the two states is effective. If a right was assigned at
		// begin and is cleared now, it still counts as unmodified when it is inherited and no
		// entry in input assigns it now.
		return getEffectiveRight(right, input) ^ getEffectiveRightAtBegin(right, input); 
	}

	/**
	 * @return <code>true</code> if the right was assigned at begin, or was inherited while
	 *   no entry in <code>input</code> had it assigned at begin.
	 */
	private boolean getEffectiveRightAtBegin(AuthRight right, Collection<RightAssignment> input) {
		if (getRightAtBegin(right))
			return true;
		
		// Inheritance counts only when no entry in input assigned the right directly. A direct
		// assignment anywhere in input overrides inheritance.
		if (isRightInherited(right) && !wasSetDirectly(right, input))
			return true;

		return false;
	}

	/**
	 * @return <code>true</code> if the right is assigned now, or is inherited while
	 *   no entry in <code>input</code> has it assigned now.
	 */
	private boolean getEffectiveRight(AuthRight right, Collection<RightAssignment> input) {
		if (isRightAssigned(right))
			return true;
		
		if (isRightInherited(right) && !isSetDirectly(right, input))
			return true;

    return false;
	}
	
	/**
	 * @return the assignment status of <code>right</code> at the time this instance was created.
	 */
	public boolean getRightAtBegin(AuthRight right) {
		// A null right or an unmatched constant yields false.
		if (right == null)
			return false;
		
		switch (right) {
		case VISIBLE:
			return view;
		case READABLE:
			return read;
		case WRITABLE:
			return write;
		case ADMIN:
			return manage;
		}
		return false;
	}

	
	/**
	 * Checks whether <b>any</b> <code>RightAssignment</code> instance in <code>input</code>
	 * has <code>isRightAssigned</code> returning <code>true</code>.
	 */
	private static boolean isSetDirectly(AuthRight right,
			Collection<RightAssignment> input) {
		// An empty input counts as no direct assignment, so inheritance alone decides.
		for (RightAssignment line : input)
			if (line.isRightAssigned(right))
				return true;

		return false;
	}

	/**
	 * Checks whether <b>any</b> <code>RightAssignment</code> instance in <code>input</code>
	 * has <code>getRightAtBegin</code> returning <code>true</code>.
	 */
	private static boolean wasSetDirectly(AuthRight right,
			Collection<RightAssignment> input) {
		for (RightAssignment line : input)
			if (line.getRightAtBegin(right))
				return true;

		return false;
	}
	
	
	public AUAssignedRightTO getAssigned() {
		return assigned;
	}
	
	/**
	 * @return <code>true</code> if one of the 4 view, read, write or manage is currently <code>true</code>, <code>false</code> otherwise.
	 */
  public boolean canRemove() {
  	// Reads the wrapped object's current flags, not the values copied at construction.
  	if (!assigned.isView() && !assigned.isRead() && !assigned.isWrite() && !assigned.isManage())
  		return false;

  	return true;
		
  }
	
}
