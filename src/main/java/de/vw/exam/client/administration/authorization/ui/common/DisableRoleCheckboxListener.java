package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.shared.ws1.authorization.AURoleTO;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * Specialized {@link DisableCheckboxListener}, only in the case that a role is set not writable.
 * 
 *
 */
public class DisableRoleCheckboxListener extends DisableCheckboxListener {

	public DisableRoleCheckboxListener(Table table) {
		super(table);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Note that <code>AURoleTO</code> instances are expected to be found as the row data of event's item.
	 */
	protected boolean shouldSuppress(Event event) {
		// Row data that is not an AURoleTO throws ClassCastException. Toggles are suppressed only
		// for roles that are not writable.
		AURoleTO role = (AURoleTO) event.item.getData();
  	return !role.isWritable();
  }
}
