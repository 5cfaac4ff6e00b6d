/*
 * Identifies an editor's subject, a user circle or user group, by its id, display name and icon.
 * The workbench compares inputs with equals when opening editors, and equality and hash code use
 * the element id only. So renaming through setName never breaks the match, and an object already
 * open is found again. Inputs are neither persisted nor adaptable.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.base.UserGroupTO;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input naming an EXAM object by its id. Inputs with the same element id are equal, so opening an
 * object twice reuses its editor.
 */
public class ExamObjectEditorInput implements IEditorInput {

    private final String elementId;
    private final ExamImageDescriptor image;
    /**
     * Not final: setName can change it later, e.g. after a rename, without affecting equals or
     * hashCode.
     */
    private String name;

    public ExamObjectEditorInput(UserCircleTO circle) {
        this(circle.getId(), circle.getName(), ImageConstants.USER_CIRCLE);
    }

    public ExamObjectEditorInput(UserGroupTO group) {
        this(group.getId(), group.getName(), ImageConstants.USER_GROUP);
    }

    private ExamObjectEditorInput(String elementId, String name, ExamImageDescriptor image) {
        this.elementId = elementId;
        // A null name becomes "", so getName and getToolTipText never return null.
        this.name = name == null ? "" : name;
        this.image = image;
    }

    public String getElementId() {
        return elementId;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Sets the name shown by the editor. */
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public String getToolTipText() {
        return name;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageHelper.getImageDescriptor(image);
    }

    @Override
    public boolean exists() {
        // Answering false keeps these inputs out of the workbench's list of recently opened
        // editors.
        return false;
    }

    @Override
    public IPersistableElement getPersistable() {
        // Without a persistable element the workbench cannot restore these editors after a
        // restart.
        return null;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so a circle and a group sharing an id compare equal, and two
        // inputs whose ids are both null do too.
        return obj instanceof ExamObjectEditorInput && Objects.equals(elementId, ((ExamObjectEditorInput) obj).elementId);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash depends on elementId alone and is 0 for a null id.
        return Objects.hashCode(elementId);
    }
}
