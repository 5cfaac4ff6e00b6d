package de.vw.exam.client.administration.authorization.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * {@link Listener} that reverts changes of a table row's checkbox for all events
 * for which {@link #shouldSuppress(Event)} returns <code>true</code>.
 *
 */
public class DisableCheckboxListener implements Listener {
	
	private final Table table;
	
	public DisableCheckboxListener(Table table) {
		this.table = table;
	}
	
	/**
	 * Implementation-hook: implementors are supposed to return <code>true</code> for
	 *  those events that should be suppressed. 
   */
	protected boolean shouldSuppress(Event event) {
  	// By default every checkbox toggle is suppressed, which makes all checkboxes read-only.
  	return true;
  }

	@Override
  public void handleEvent(Event event) {
    // Only checkbox toggles are handled. Plain selection events pass through untouched.
    if (event.detail != SWT.CHECK || !shouldSuppress(event))
    	return;
    
    // Suppress event:
		event.detail = SWT.NONE;
		// With type set to SWT.None, SWT stops passing this event to listeners registered after
		// this one.
		event.type = SWT.None;
		event.doit = false;
		try {
			// Redraw stays off while the check state is flipped back, so the toggle is not drawn.
			// The finally block re-enables redraw even if the cast fails.
			table.setRedraw(false);
			TableItem item = (TableItem) event.item;
			// undo event. Table has already changed checked's state, so we need to set it back...	
			item.setChecked(!item.getChecked());
		} finally {
			table.setRedraw(true);
		}  	
  }
}
