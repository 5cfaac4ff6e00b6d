/*
 * Defines every image of the client as a descriptor whose path comes from a short name through the
 * icon helper, so the folder and file extension are set in one place. ImageHelper turns these
 * descriptors into JFace descriptors and SWT images.
 */
package de.vw.exam.client.utilities.util.image;

/**
 * The images of the client; each names a PNG file under icons/.
 */
public final class ImageConstants {

    private ImageConstants() {
    }

    /**
     * Example: icon("user") yields the path icons/user.png. The path is not checked here; a
     * missing file shows up only when ImageHelper loads it, as a warning and the missing-image
     * placeholder.
     */
    private static ExamImageDescriptor icon(String name) {
        return new ExamImageDescriptor("icons/" + name + ".png");
    }

    // users, groups, circles
    public static final ExamImageDescriptor USER = icon("user");
    public static final ExamImageDescriptor USER_GROUP = icon("user_group");
    public static final ExamImageDescriptor USER_CIRCLE = icon("user_circle");
    public static final ExamImageDescriptor EMERGENCY_USER = icon("emergency_user");

    // wizard banners (75x66)
    public static final ExamImageDescriptor WIZBAN_NEW_USER = icon("wizban_new_user");
    public static final ExamImageDescriptor WIZBAN_NEW_USER_GROUP = icon("wizban_new_user_group");
    public static final ExamImageDescriptor WIZBAN_NEW_USER_CIRCLE = icon("wizban_new_user_circle");

    // overlays (7x8)
    public static final ExamImageDescriptor MAINTAIN_OVR = icon("maintain_ovr");
    public static final ExamImageDescriptor INVISIBLE_OVR = icon("invisible_ovr");

    // check boxes of the rights tables
    public static final ExamImageDescriptor CHECKED_WIN = icon("checked_win");
    public static final ExamImageDescriptor PARTIAL_CHECKED_WIN = icon("partial_checked_win");
    public static final ExamImageDescriptor UNCHECKED_WIN = icon("unchecked_win");
    public static final ExamImageDescriptor CHECKED_WIN_MODIFIED = icon("checked_win_modified");
    public static final ExamImageDescriptor PARTIAL_CHECKED_WIN_MODIFIED = icon("partial_checked_win_modified");
    public static final ExamImageDescriptor UNCHECKED_WIN_MODIFIED = icon("unchecked_win_modified");
}
