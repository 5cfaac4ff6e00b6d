/*
 * Resolves image paths to JFace descriptors and SWT images. getImageDescriptor caches one
 * descriptor per path for the life of the process. It looks in the OSGi bundle first, then on the
 * class loader, then in the working directory. getImage keeps one ImageRegistry for the current
 * display and fills it from those descriptors.
 */
package de.vw.exam.client.utilities.util.image;

import de.vw.exam.client.utilities.util.log.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Loads the images named by {@link ImageConstants}: from this bundle when OSGi runs, otherwise from the
 * classpath or the working directory. Images are shared (an ImageRegistry per display); callers never
 * dispose them.
 */
public final class ImageHelper {

    /**
     * Keyed by path. A missing image is cached too, as the missing-image descriptor, so its
     * warning is logged once per path and the lookup is never retried.
     */
    private static final Map<String, ImageDescriptor> DESCRIPTORS = new ConcurrentHashMap<>();
    /**
     * This field and registryDisplay change together, under the class lock taken by getImage. A
     * new registry is made whenever the display differs from the one the current registry was
     * built for.
     */
    private static ImageRegistry registry;
    private static Display registryDisplay;

    private ImageHelper() {
    }

    public static ImageDescriptor getImageDescriptor(ExamImageDescriptor image) {
        if (image == null) {
            return null;
        }
        return DESCRIPTORS.computeIfAbsent(image.getPath(), ImageHelper::createDescriptor);
    }

    /** Returns the shared image; must run on the UI thread. */
    public static synchronized Image getImage(ExamImageDescriptor image) {
        if (image == null) {
            return null;
        }
        // Off the UI thread getCurrent is null, so the default display is used instead.
        Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        if (registry == null || registryDisplay != display) {
            registry = new ImageRegistry(display);
            registryDisplay = display;
        }
        Image img = registry.get(image.getPath());
        if (img == null) {
            // put only stores the descriptor; the following get creates the Image, which the
            // registry then owns.
            registry.put(image.getPath(), getImageDescriptor(image));
            img = registry.get(image.getPath());
        }
        return img;
    }

    private static ImageDescriptor createDescriptor(String path) {
        URL url = null;
        // getBundle returns null when the class was not loaded by OSGi; the code then falls
        // through to the class loader.
        Bundle bundle = FrameworkUtil.getBundle(ImageHelper.class);
        if (bundle != null) {
            url = bundle.getEntry(path);
        }
        if (url == null) {
            url = ImageHelper.class.getClassLoader().getResource(path);
        }
        // Last resort: a file at the path relative to the working directory.
        if (url == null && new File(path).isFile()) {
            try {
                url = new File(path).toURI().toURL();
            } catch (MalformedURLException e) {
                url = null;
            }
        }
        if (url == null) {
            Log.logger(ImageHelper.class).warn("Image not found: " + path);
            return ImageDescriptor.getMissingImageDescriptor();
        }
        return ImageDescriptor.createFromURL(url);
    }
}
