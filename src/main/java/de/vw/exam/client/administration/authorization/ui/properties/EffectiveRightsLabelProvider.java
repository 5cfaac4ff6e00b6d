/*
 * Draws one right column of an effective-rights table as a checkbox image and a background color,
 * based on whether each row assigns or inherits that right. Before each cell of an
 * AUEffectiveUserRightTO row is updated, update scans the whole viewer input and stores in direct
 * whether any row assigns the right. getImage and getBackground then use that flag to show
 * inherited rights differently when a direct assignment exists.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.ui.provider.CheckboxLabelProvider;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.authorization.AUEffectiveUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class EffectiveRightsLabelProvider extends CheckboxLabelProvider
{
	private final AuthRight right;

	/**
	 * Shared across all cells of this column and recomputed in update; false until the first such
	 * update.
	 */
	private boolean direct = false;

	private TableViewer viewer;

	public EffectiveRightsLabelProvider( AuthRight right, TableViewer viewer )
	{
		this.right = right;
		this.viewer = viewer;
		direct = false;
	}


	@Override
	protected boolean isChecked( Object element )
	{
		AUEffectiveUserRightTO ur = (AUEffectiveUserRightTO) element;
		return ur.isRightAssigned( right );
	}


	private boolean isInherited( Object element )
	{
		if ( element instanceof AUEffectiveUserRightTO )
		{
			return ( (AUEffectiveUserRightTO) element ).isRightInherited( right );
		}
		return false;
	}


	@Override
	protected Image getImage( Object element )
	{
		if ( element instanceof AUEffectiveUserRightTO )
		{
			Image result = null;
			// Assigned wins; an inherited right gets the partial image only while no row assigns
			// it directly, so once one row assigns it, the rows that only inherit it show
			// unchecked.
			if ( isChecked( element ) )
			{
				result = ImageHelper.getImage( ImageConstants.CHECKED_WIN );
			}
			else if ( isInherited( element ) && !direct )
			{
				result = ImageHelper.getImage( ImageConstants.PARTIAL_CHECKED_WIN );
			}
			else
			{
				result = ImageHelper.getImage( ImageConstants.UNCHECKED_WIN );
			}
			return result;
		}
		else
		{
			return super.getImage( element );
		}
	}


	@Override
	public void update( ViewerCell cell )
	{
		if ( cell.getElement() instanceof AUEffectiveUserRightTO )
		{
			direct = isDirectlySet();
		}

		super.update( cell );
	}


	@Override
	protected Color getBackground( Object element )
	{
		// Assumes every element is an AUEffectiveUserRightTO, unlike getImage, which checks the
		// type first.
		AUEffectiveUserRightTO er = (AUEffectiveUserRightTO) element;

		if ( er.isRightAssigned( right ) )
		{
			if ( er.isRightInherited( right ) )
			{
				// assigned and inherited right
				return ColorHelper.get( ColorHelper.COLOR_BROWN );
			}
			else
			{
				// assigned right that is not inherited, no highlighting
				return null;
			}
		}
		else if ( er.isRightInherited( right ) )
		{
			if ( direct )
			{
				// inherited right while some line has it assigned
				return ColorHelper.get( ColorHelper.COLOR_BROWN );

			}
			else
			{
				// inherited right only
				return ColorHelper.get( ColorHelper.COLOR_GREY );
			}
		}

		return null;
	}


	/**
	 * @return true if any line of the viewer input has the right assigned
	 */
	private boolean isDirectlySet()
	{
		// The cast assumes the input is a List; this runs once per AUEffectiveUserRightTO cell and
		// stops at the first row that assigns the right.
		List<AUEffectiveUserRightTO> input = (List<AUEffectiveUserRightTO>) viewer.getInput();
		for ( AUEffectiveUserRightTO line : input )
		{
			if ( line.isRightAssigned( right ) )
			{
				return true;
			}
		}
		return false;
	}
}
