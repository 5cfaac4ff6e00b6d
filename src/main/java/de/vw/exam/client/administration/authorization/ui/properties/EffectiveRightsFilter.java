/*
 * Accepts every id of every element kind, replacing the check inherited from RightsFilter.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class EffectiveRightsFilter extends RightsFilter
{
	@Override
	public boolean isIdValid( String id, ElementKind elementKind )
	{
		return true;
	}
}
