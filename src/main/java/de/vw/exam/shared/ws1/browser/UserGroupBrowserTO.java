/*
 * Browser row for a user group. It fixes its kind to USER_GROUP and answers getName from the
 * inherited name text, which, unlike the description, may be null. canMaintain is a plain flag,
 * false until set.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.UserGroupTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class UserGroupBrowserTO extends AdminBrowserTO implements UserGroupTO {

    private static final long serialVersionUID = 1L;

    private boolean canMaintain;

    public UserGroupBrowserTO() {
        setType(ElementKind.USER_GROUP);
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
