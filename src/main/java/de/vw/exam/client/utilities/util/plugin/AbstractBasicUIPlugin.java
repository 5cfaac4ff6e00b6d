/*
 * Bundle activator base. It returns the platform's dialog settings when a bundle backs the plugin,
 * and in-memory settings otherwise.
 */
package de.vw.exam.client.utilities.util.plugin;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the client's bundle activators. Outside OSGi (no bundle) the dialog settings are kept in memory.
 */
public abstract class AbstractBasicUIPlugin extends AbstractUIPlugin {

    /**
     * Created on first use and kept for the life of the instance. Its contents are never written
     * to disk, so they are lost when the client exits.
     */
    private IDialogSettings memorySettings;

    @Override
    public IDialogSettings getDialogSettings() {
        if (getBundle() != null) {
            return super.getDialogSettings();
        }
        if (memorySettings == null) {
            memorySettings = new DialogSettings("Workbench");
        }
        return memorySettings;
    }
}
