package de.vw.exam.client.administration.authorization.ui.common;

/**
 * MemberViewer calls this for its Add and Remove buttons, and calls remove for the Delete key.
 */
public interface IAddRemoveListener {
	/** called when user clicks "Add..."-Button */
	void add();
	/** called when user clicks "Remove"- Button */
	void remove();
}
