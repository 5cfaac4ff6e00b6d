/*
 * Verifies the two open-in-editor commands for circles and groups. Each command builds an
 * ExamObjectEditorInput carrying the element id for its own kind and returns null for the other
 * kind. Each names an editor id that is declared in the bundle's plugin.xml, and each requires a
 * functional right that one logged-in user holds and another lacks. The plugin.xml check is a
 * plain text search for the id attribute, so an editor id changed in code but not in the manifest
 * fails it.
 */
package de.vw.exam.client.administration.authorization.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The open commands build the editors' inputs and ask for their functional rights. */
class OpenInEditorTest extends StandIn {

    @Test
    void opensCirclesAndGroupsInTheirRegisteredEditorsWithTheRight() throws Exception {
        final UserCircleBrowserTO circle = new UserCircleBrowserTO();
        circle.setId("c-chassis");
        circle.setNameText("Chassis");
        final UserGroupBrowserTO group = new UserGroupBrowserTO();
        group.setId("g-ch-testers");
        group.setNameText("Chassis Testers");
        final OpenInUserCircleEditor openCircle = new OpenInUserCircleEditor();
        final OpenInUserGroupEditor openGroup = new OpenInUserGroupEditor();

        assertEquals("c-chassis", ((ExamObjectEditorInput) openCircle.getEditorInput(circle)).getElementId());
        assertEquals("g-ch-testers", ((ExamObjectEditorInput) openGroup.getEditorInput(group)).getElementId());
        // Swapped element kinds yield null, so each command ignores elements it does not edit.
        assertNull(openCircle.getEditorInput(group));
        assertNull(openGroup.getEditorInput(circle));

        final String pluginXml;
        // Read from the classpath root. getResourceAsStream returns null when the file is absent,
        // and that would fail here with a NullPointerException rather than an assertion.
        try (InputStream in = OpenInUserCircleEditor.class.getResourceAsStream("/plugin.xml")) {
            pluginXml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(pluginXml.contains("id=\"" + openCircle.getEditorId() + "\""));
        assertTrue(pluginXml.contains("id=\"" + openGroup.getEditorId() + "\""));

        // sschulz (MODEL) may open both editors, pbecker (OPERATE) neither
        login("sschulz");
        // FunctionalRightHelper answers for whoever is logged in, so the same required right gives
        // opposite results for the two logins.
        assertTrue(FunctionalRightHelper.hasFunctionalRight(openCircle.getRequiredFunctionalRight()));
        assertTrue(FunctionalRightHelper.hasFunctionalRight(openGroup.getRequiredFunctionalRight()));
        login("pbecker");
        assertFalse(FunctionalRightHelper.hasFunctionalRight(openCircle.getRequiredFunctionalRight()));
        assertFalse(FunctionalRightHelper.hasFunctionalRight(openGroup.getRequiredFunctionalRight()));
    }
}
