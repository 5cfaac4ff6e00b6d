/*
 * Accepts every id except those of test suites; other kinds defer to EffectiveRightsFilter, which
 * accepts all.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class EffectiveRightsCfgPerspFilter extends EffectiveRightsFilter
{
	@Override
	public boolean isIdValid( String id, ElementKind elementKind )
	{
		// test suites are excluded
		if ( elementKind == ElementKind.TEST_SUITE )
		{
			return false;
		}
		if ( super.isIdValid( id, elementKind ) )
		{
			return true;
		}
		return false;
	}
}
