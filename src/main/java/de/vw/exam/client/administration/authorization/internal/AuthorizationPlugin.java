/*
 * Keeps the most recently constructed plug-in instance in a static field; getDefault returns it,
 * or null before any instance exists.
 */
package de.vw.exam.client.administration.authorization.internal;

import de.vw.exam.client.utilities.util.plugin.AbstractBasicUIPlugin;

public class AuthorizationPlugin extends AbstractBasicUIPlugin {
	private static AuthorizationPlugin plugin;

	public AuthorizationPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 */
	public static AuthorizationPlugin getDefault() {
		return plugin;
	}

}
