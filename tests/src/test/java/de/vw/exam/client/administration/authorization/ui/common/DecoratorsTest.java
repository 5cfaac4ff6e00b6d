/*
 * Tests the two lightweight label decorators by passing them a proxy IDecoration that records the
 * arguments of every addOverlay call. The maintain decorator is checked on all circles and groups
 * from the server while logged in as a user who manages one circle, and on the current user. The
 * invisible-elements decorator is checked on the project, on a model element in both visibility
 * states, and on a user.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.administration.authorization.StandIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.junit.jupiter.api.Test;

/** The maintain and invisible overlays. */
class DecoratorsTest extends StandIn {

    /**
     * Returns one list per addOverlay call, holding its image descriptor and position. An empty
     * result means the element got no overlay.
     */
    private static List<Object> decorate(ILightweightLabelDecorator decorator, Object element) {
        final List<Object> overlays = new ArrayList<>();
        decorator.decorate(element, proxy(IDecoration.class, (m, a) -> m.equals("addOverlay") && overlays.add(List.of(a)) ? null : null));
        return overlays;
    }

    @Test
    void maintainOverlayOnlyOnCirclesAndGroupsTheUserMayMaintain() throws Exception {
        login("mmeier"); // manages Powertrain only
        // The expected overlay, in the same shape that decorate records.
        final Object overlay = List.of(ImageHelper.getImageDescriptor(ImageConstants.MAINTAIN_OVR), IDecoration.BOTTOM_RIGHT);
        final MaintainDecorator decorator = new MaintainDecorator();
        final var auth = ExamServerRepo.INSTANCE.srv().auth();
        final Set<ElementKind> kinds = Set.of(ElementKind.USER_CIRCLE, ElementKind.USER_GROUP);
        // Only the managed circle and its two groups get the overlay, and every other circle and
        // group must stay undecorated. The id is passed as the failure message to name the
        // offending object.
        for (AdminObjectTO o : auth.getAUObjects(kinds)) {
            final boolean maintained = Set.of("c-powertrain", "g-pt-leads", "g-pt-testers").contains(o.getId());
            assertEquals(maintained ? List.of(overlay) : List.of(), decorate(decorator, o), o.getId());
        }
        // A user, here the current one, gets no maintain overlay.
        assertEquals(List.of(), decorate(decorator, auth.getCurrentUser()));
    }

    @Test
    void invisibleOverlayOnInvisibleElementsAndTheProjectOfAnInvisibleElement() {
        final Object overlay = List.of(ImageHelper.getImageDescriptor(ImageConstants.INVISIBLE_OVR), IDecoration.BOTTOM_RIGHT);
        final InvisibleElementsDecorator decorator = new InvisibleElementsDecorator();
        // The exam project is decorated, matching the rule in the test name that the project of an
        // invisible element is marked.
        assertEquals(List.of(overlay), decorate(decorator, examProject()));
        final ModelElementTO element = new ModelElementTO();
        element.setVisible(true);
        assertEquals(List.of(), decorate(decorator, element));
        element.setVisible(false);
        assertEquals(List.of(overlay), decorate(decorator, element));
        // A user object gets no invisible overlay.
        assertEquals(List.of(), decorate(decorator, new UserBrowserTO()));
    }
}
