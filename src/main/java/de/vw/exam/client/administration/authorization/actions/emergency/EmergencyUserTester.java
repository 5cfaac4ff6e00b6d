/*
 * Answers the isEmergencyUser property for a single user or for a collection. A collection passes
 * only if every element is a user flagged as an emergency user, so an empty collection passes.
 */
package de.vw.exam.client.administration.authorization.actions.emergency;

import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.util.Collection;

import org.eclipse.core.expressions.PropertyTester;

public class EmergencyUserTester extends PropertyTester {

	private static final String IS_EMY_USER_PROPERTY = "isEmergencyUser";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (IS_EMY_USER_PROPERTY.equals(property)) {
			boolean result = testEmergencyUser(receiver);
			// Without a Boolean expected value the raw result is returned. With one, the test
			// passes when the two match; for example, a result of false with an expected value of
			// false gives true. Any other property always gives false.
			if (!(expectedValue instanceof Boolean)) {
				return result;
			}
			Boolean exp = (Boolean) expectedValue;
			if (exp.booleanValue() == result) {
				return true;
			}

		}
		return false;
	}

	private static boolean testEmergencyUser(Object receiver) {
		if (receiver instanceof Collection<?>) {
			for (Object o : (Collection<?>) receiver) {
				if (o instanceof UserBrowserTO) {
					if (!((UserBrowserTO) o).isEmergencyUser()) {
						// one is no emergency user so the whole selection is no
						// emergency selection
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		}
		if (receiver instanceof UserBrowserTO) {
			if (((UserBrowserTO) receiver).isEmergencyUser()) {
				return true;
			}
		}

		return false;
	}

}
