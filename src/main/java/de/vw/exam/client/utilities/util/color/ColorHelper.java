/*
 * Hands out shared SWT colours by key. The JFace colour registry is filled lazily from a built-in
 * default table on the first request for each key.
 */
package de.vw.exam.client.utilities.util.color;

import java.util.Map;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colours by key, kept in the JFace colour registry (callers never dispose them).
 */
public final class ColorHelper {

    public static final String COLOR_GREY = "COLOR_GREY";
    public static final String COLOR_BROWN = "COLOR_BROWN";

    /**
     * These fallbacks are used only while the registry has no value for the key; a value put into
     * the registry elsewhere under the same key wins.
     */
    private static final Map<String, RGB> DEFAULTS = Map.of(
            COLOR_GREY, new RGB(128, 128, 128),
            COLOR_BROWN, new RGB(150, 75, 0));

    private ColorHelper() {
    }

    /** Returns the colour for the key, or null for an unknown key. Must run on the UI thread. */
    public static Color get(String key) {
        ColorRegistry registry = JFaceResources.getColorRegistry();
        // Example: the first get(COLOR_GREY) finds no value, puts the default RGB and then returns
        // the registry's Color. Later calls go straight to the lookup.
        if (!registry.hasValueFor(key)) {
            RGB rgb = DEFAULTS.get(key);
            if (rgb == null) {
                return null;
            }
            registry.put(key, rgb);
        }
        return registry.get(key);
    }
}
