/*
 * Immutable value naming an image by path. getPath returns the same value as the record accessor
 * path().
 */
package de.vw.exam.client.utilities.util.image;

/**
 * Names an image file of this bundle by its path relative to the bundle root (e.g. "icons/user.png").
 */
public record ExamImageDescriptor(String path) {

    public String getPath() {
        return path;
    }
}
