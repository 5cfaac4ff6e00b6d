/*
 * Turns enum constant names into English labels by splitting at underscores and capitalizing each
 * word.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Locale;

public final class EnumPresentationUtil {

    private EnumPresentationUtil() {
    }

    /** @return the English name of the kind, e.g. "User Circle" for USER_CIRCLE; "" for null */
    public static String getEnglishText(ElementKind kind) {
        if (kind == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : kind.name().split("_")) {
            // Keeps the first letter and lowers the rest with Locale.ROOT, so the result does not
            // depend on the default locale. TEST_SUITE gives "Test" and then " Suite"; the space
            // is added only once the builder already holds text.
            sb.append(sb.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }
}
