/*
 * Browser row for a user circle. It fixes its kind to USER_CIRCLE and answers getName from the
 * inherited name text, which, unlike the description, may be null. canMaintain is a plain flag,
 * false until set.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.UserCircleTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class UserCircleBrowserTO extends AdminBrowserTO implements UserCircleTO {

    private static final long serialVersionUID = 1L;

    private boolean canMaintain;

    public UserCircleBrowserTO() {
        setType(ElementKind.USER_CIRCLE);
    }

    @Override
    public String getName() {
        return getNameText();
    }

    public boolean isCanMaintain() {
        return canMaintain;
    }

    public void setCanMaintain(boolean canMaintain) {
        this.canMaintain = canMaintain;
    }
}
