/*
 * Adds an invisibility overlay at the bottom right of an element's icon when its model element is
 * not visible. Model elements are checked directly; any other element is first adapted to a
 * ModelElementTO through the adapter manager.
 */
package de.vw.exam.client.administration.authorization.ui.common;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

public class InvisibleElementsDecorator extends LabelProvider implements ILightweightLabelDecorator {
		
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof ModelElementTO) {
			if (!((ModelElementTO) element).isVisible())
				decorate(decoration);
		} else {
			// An element with no adapter, or whose adapter returns null, gets no overlay.
			IElementTOAdapter adapter = (IElementTOAdapter) ExamAdapterManager.getAdapter(element, IElementTOAdapter.class);
			if (adapter != null) {
				ModelElementTO ref = adapter.adapt(element);
				if (ref != null && !ref.isVisible())
					decorate(decoration);
			}
		}
	}

	/**
	 * Shared by both branches so direct and adapted elements get the same overlay.
	 */
	private static void decorate(IDecoration decoration) {
		// Add overlay to indicate that the element is invisible.
		decoration.addOverlay(ImageHelper.getImageDescriptor(ImageConstants.INVISIBLE_OVR), IDecoration.BOTTOM_RIGHT);
	}
}
