/*
 * Maps user roles to display labels and element kinds to icons; both methods are stateless lookups
 * that accept null. getLabel falls back to the constant's own name for roles without a label.
 * getIcon returns null for kinds other than users, groups and circles, and NameLabelProvider turns
 * that null into a cell without an image.
 */
package de.vw.exam.client.common.ui;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.UserRole;

/**
 * Texts and icons shown for enum values.
 */
public final class EnumPresentation {

    private EnumPresentation() {
    }

    /** @return the readable name of a role; "" for null */
    public static String getLabel(UserRole role) {
        // A null role gives an empty label rather than a failure, so a cell can always show text.
        if (role == null) {
            return ""; //$NON-NLS-1$
        }
        switch (role) {
            case ADMIN: return "Administrator"; //$NON-NLS-1$
            case EMERGENCY: return "Emergency User"; //$NON-NLS-1$
            case MODEL: return "Modeler"; //$NON-NLS-1$
            case OPERATE: return "Operator"; //$NON-NLS-1$
            case SUPPORT: return "Support"; //$NON-NLS-1$
            // Any other role shows its raw constant name instead of an empty string.
            default: return role.name();
        }
    }

    /** @return the icon of users, groups and circles; null for other kinds */
    public static ExamImageDescriptor getIcon(ElementKind kind) {
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case USER: return ImageConstants.USER;
            case USER_GROUP: return ImageConstants.USER_GROUP;
            case USER_CIRCLE: return ImageConstants.USER_CIRCLE;
            default: return null;
        }
    }
}
