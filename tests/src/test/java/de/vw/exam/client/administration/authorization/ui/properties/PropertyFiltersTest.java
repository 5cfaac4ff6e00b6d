/*
 * Checks which property tabs each filter's select() shows for a given selection: a browser TO, a
 * model element or domain, a project, or a plain string. Every case runs first under the base
 * class's default login. Then login() switches to users with narrower functional rights, and the
 * same filters are asked again. Because the assigned and domains instances are reused across that
 * switch, the filters must read the current user's rights at each call rather than when they are
 * built.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

/** Which property tabs show for which selection and functional rights. */
class PropertyFiltersTest extends StandIn {

    /**
     * Sets the three fields the rights filters inspect and returns the same instance, so a
     * ModelDomainTO passed in can be cast back. The subclass given decides whether domain-only
     * filters match.
     */
    private static ModelElementTO element(ModelElementTO e, String id, ElementKind kind, boolean visible) {
        e.setId(id);
        e.setType(kind);
        e.setVisible(visible);
        return e;
    }

    /**
     * Project proxy whose every method returns null. The assigned-rights filter must reject it,
     * while it accepts the project from examProject().
     */
    private static final IProject CLOSED = proxy(IProject.class, (m, a) -> null);

    @Test
    void adminObjectTabsFollowTypeAndRights() throws Exception {
        final UserBrowserTO user = new UserBrowserTO();
        final UserCircleBrowserTO circle = new UserCircleBrowserTO();
        // A TEST_LOGIC domain passes the general filter but not AUObjectFilter, which accepts
        // admin objects such as the circle.
        final ModelDomainTO domain = (ModelDomainTO) element(new ModelDomainTO(), "4711", ElementKind.TEST_LOGIC, true);
        assertTrue(new AUObjectFilter().select(circle));
        assertFalse(new AUObjectFilter().select(domain));
        assertTrue(new GeneralPropertiesFilter().select(domain));
        // A bare string is not a model element, so no general tab appears.
        assertFalse(new GeneralPropertiesFilter().select("EXAM"));
        assertTrue(new AUUserTOFilter().select(user));
        assertFalse(new AUUserTOFilter().select(circle));
        assertFalse(new AUUserCircleTOFilter().select(examProject()));
        assertTrue(new AUUserGroupTOFilter().select(new UserGroupBrowserTO()));
        assertTrue(new AUUserTORolesFilter().select(user));

        // Under this login the roles tab stays visible, although per the note only operator roles
        // may be edited.
        login("mmeier"); // SUPPORT and MODEL: roles of operators only
        assertTrue(new AUUserTORolesFilter().select(user));

        // After this switch the user and roles tabs disappear, while the object and general tabs
        // remain.
        login("pbecker"); // OPERATE: general properties only
        assertTrue(new AUObjectFilter().select(circle));
        assertTrue(new GeneralPropertiesFilter().select(circle));
        assertFalse(new AUUserTOFilter().select(user));
        assertFalse(new AUUserTORolesFilter().select(user));
    }

    @Test
    void rightsTabsFollowKindVisibilityIdAndRights() throws Exception {
        // A single instance serves every case below and the later login, so it keeps no decision
        // between calls.
        final RightsFilter assigned = new AssignedRightsFilter();
        assertTrue(assigned.select(examProject()));
        assertFalse(assigned.select(CLOSED));
        assertTrue(assigned.select(element(new ModelElementTO(), "4711", ElementKind.TEST_SUITE, true)));
        assertFalse(assigned.select(element(new ModelElementTO(), "4711", ElementKind.TEST_SUITE, false)));
        // The assigned tab needs a visible TEST_SUITE with a plain id. A hidden element, the
        // literal id "null", an id with an underscore suffix or another kind each turn it off.
        assertFalse(assigned.select(element(new ModelElementTO(), "null", ElementKind.TEST_SUITE, true)));
        assertFalse(assigned.select(element(new ModelElementTO(), "4711_2", ElementKind.TEST_SUITE, true)));
        assertFalse(assigned.select(element(new ModelElementTO(), "4711", ElementKind.TEST_COMPOSITION, true)));
        // The configuration-perspective variants reject the element the plain filter accepts.
        // EffectiveRightsFilter, by contrast, accepts a suffixed id and TEST_COMPOSITION.
        assertFalse(new AssignedRightsCfgPerspFilter().select(element(new ModelElementTO(), "4711", ElementKind.TEST_SUITE, true)));
        assertTrue(new EffectiveRightsFilter().select(element(new ModelElementTO(), "4711_2", ElementKind.TEST_COMPOSITION, true)));
        assertFalse(new EffectiveRightsCfgPerspFilter().select(element(new ModelElementTO(), "4711", ElementKind.TEST_SUITE, true)));
        assertFalse(assigned.select("EXAM"));

        final TestLogicOrLibraryFilter domains = new TestLogicOrLibraryFilter();
        assertTrue(domains.select(element(new ModelDomainTO(), "4711", ElementKind.LIBRARY, true)));
        assertTrue(domains.select(element(new ModelDomainTO(), "4711", ElementKind.TEST_LOGIC, true)));
        // LIBRARY and TEST_LOGIC match only on a ModelDomainTO; a plain ModelElementTO of the same
        // kind fails.
        assertFalse(domains.select(element(new ModelElementTO(), "4711", ElementKind.TEST_LOGIC, true)));

        // Without the needed right, both the project and the library domain lose their tabs.
        login("pbecker");
        assertFalse(assigned.select(examProject()));
        assertFalse(domains.select(element(new ModelDomainTO(), "4711", ElementKind.LIBRARY, true)));
    }
}
