/*
 * Checks AdminPerspective.createInitialLayout by handing it a proxy page layout that records every
 * call as text. Its createFolder and getViewLayout calls return proxy folder and view layouts, and
 * these record their own calls prefixed with the folder or view id. The expected list fixes the
 * order: the editor area is shown, three folders are placed relative to the editor area with their
 * ratios and views, two views are made non-closeable, and the editor area is shown again.
 */
package de.vw.exam.client.administration.authorization.ui;

import static de.vw.exam.client.administration.authorization.StandIn.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewLayout;
import org.junit.jupiter.api.Test;

/** The admin perspective places the five parts. */
class AdminPerspectiveTest {

    @Test
    void placesBrowserEditorPropertiesLogAndToolbox() {
        final List<String> calls = new ArrayList<>();
        // getEditorArea must return the real editor area id, because the folders are placed
        // relative to whatever it returns and the recorded reference is compared with that
        // constant.
        final IPageLayout layout = proxy(IPageLayout.class, (m, a) -> {
            switch (m) {
                case "getEditorArea":
                    return IPageLayout.ID_EDITOR_AREA;
                case "createFolder":
                    calls.add("folder " + a[0] + " " + a[1] + " " + a[2] + " " + a[3]);
                    // Here a[0] is the folder id, captured so that calls on the folder are
                    // recorded as folder id, method name and first argument.
                    return proxy(IFolderLayout.class, (m2, a2) -> calls.add(a[0] + " " + m2 + " " + a2[0]) ? null : null);
                case "getViewLayout":
                    // For getViewLayout a[0] is the view id, so setCloseable is recorded against
                    // that view.
                    return proxy(IViewLayout.class, (m2, a2) -> calls.add(a[0] + " " + m2 + " " + a2[0]) ? null : null);
                default:
                    // Every other page-layout call, such as setEditorAreaVisible, is recorded with
                    // its first argument only.
                    calls.add(m + " " + a[0]);
                    return null;
            }
        });

        new AdminPerspective().createInitialLayout(layout);

        final String editor = IPageLayout.ID_EDITOR_AREA;
        assertEquals(List.of("setEditorAreaVisible true",
                "folder left " + IPageLayout.LEFT + " 0.35 " + editor,
                "left addView view.admin.adminPerspective.userBrowser",
                "folder bottom " + IPageLayout.BOTTOM + " 0.65 " + editor,
                "bottom addView " + IPageLayout.ID_PROP_SHEET,
                "bottom addView view.application.logview.nonRestricted",
                "folder right " + IPageLayout.RIGHT + " 0.75 " + editor,
                "right addView view.application.toolbox.nonRestricted",
                "view.admin.adminPerspective.userBrowser setCloseable false",
                "view.application.toolbox.nonRestricted setCloseable false",
                "setEditorAreaVisible true"), calls);
    }
}
