/*
 * Lists the browser's three tree orderings, each with a short string key, and getByKey maps a key
 * back to its constant.
 */
package de.vw.exam.client.administration.authorization.ui.userbrowser;

public enum ViewMode {
    CIRCLE_GROUP_USER("cgu"), CIRCLE_USER("cu"), USER_GROUP_CIRCLE("ugc");

    ViewMode(String key) {
        this.key = key;
    }

    private String key;

    private final static ViewMode[] VALUES_ARRAY = new ViewMode[] { CIRCLE_GROUP_USER, CIRCLE_USER, USER_GROUP_CIRCLE };

    public static ViewMode getByKey(String theKey) {
        // Linear search. An unknown or null key yields null, while "ugc" gives USER_GROUP_CIRCLE.
        for (ViewMode result : VALUES_ARRAY) {
            if (result.getKey().equals(theKey)) {
                return result;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }
}
