/*
 * Adds an editable description to the general property section of an authorization object. The
 * description is loaded from the server in createPropertiesTO, shown by synchModelToWidgets,
 * copied back by synchWidgetsToModel and written by saveChange, which replaces the held properties
 * with the object the server returns. Editing is allowed only where the loaded properties are
 * writable.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.properties.pages.AbstractObjectGeneralPropertySection;
import de.vw.exam.client.common.properties.swt.GLWidgetFactory;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AUGeneralPropertiesTO;

import java.rmi.RemoteException;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

@SuppressWarnings("javadoc")
public class GeneralAUObjectPropertySection extends AbstractObjectGeneralPropertySection<AUGeneralPropertiesTO> {

    protected Text description;

    @Override
    protected void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
        super.createSectionControls(factory, clientArea);
        // Multi-line, wrapping text with a label; the filling GridData lets it take the remaining
        // space, and addWidget hands it to the base section.
        description = GLWidgetFactory.createLabelWithText(factory,
                                                          clientArea,
                                                          "Description:",
                                                          SWT.WRAP | SWT.MULTI); //$NON-NLS-1$
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        description.setLayoutData(data);
        addWidget(description);
    }

    @Override
    protected boolean synchWidgetsToModel(Widget trigger) {
        boolean isChanged = false;

        String oldDescription = properties.getDescription();
        String newDescription = description.getText();
        // Objects.equals is null-safe; only a real difference is copied into the properties and
        // makes the method return true.
        if (!Objects.equals(oldDescription, newDescription)) {
            isChanged = true;
            properties.setDescription(newDescription);
        }
        return isChanged;
    }

    @Override
    protected void synchModelToWidgets() {
        super.synchModelToWidgets();
        // notNull guards the text, because SWT Text rejects a null string; editability follows the
        // server's writable flag.
        description.setText(notNull(properties.getDescription()));
        description.setEditable(properties.isWritable());
    }

    @Override
    protected void synchNullToWidgets() {
        super.synchNullToWidgets();
        description.setText(""); //$NON-NLS-1$
        description.setEditable(false);
    }

    @Override
    protected void saveChange() {
        // Saves only when properties are loaded and writable and a server is available; the
        // server's returned object replaces the held properties, while on failure the error is
        // logged and the local edits stay unsaved.
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (properties != null && properties.isWritable() && server != null) {
            try {
                properties = server.auth()
                                   .saveGeneralProperties(properties);
            } catch (RemoteException | ExamException e) {
                Log.logger(this)
                   .error("Unable to save properties. Your changes might be lost.", e); //$NON-NLS-1$
            }
        }
    }

    @Override
    protected AUGeneralPropertiesTO createPropertiesTO() {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (object != null && server != null) {
            try {
                // The loaded object is stored in properties as well as returned; an
                // InvalidUserException yields null without logging, other failures are logged, and
                // a missing object or server also gives null.
                properties = server.auth()
                                   .loadGeneralProperties(object.getId());
                return properties;
            } catch (InvalidUserException e) {
                return null;
            } catch (RemoteException | ExamException e) {
                Log.logger(this)
                   .error("Unable to read properties from server.", e); //$NON-NLS-1$
                return null;
            }
        }
        return null;
    }

    @Override
    protected void enableDisableControls(boolean readOnly) {
        // readOnly decides editability here, independent of the writable flag applied in
        // synchModelToWidgets.
        description.setEditable(!readOnly);
    }

}
