/*
 * Browser row for a user. The user id is not a separate field but the inherited id, so setUserId
 * and setId change the same value, and equality follows it. All text fields start empty and their
 * setters turn null into "", so their getters never return null. The constructor fixes the kind to
 * USER.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class UserBrowserTO extends AdminBrowserTO {

    private static final long serialVersionUID = 1L;

    private String domain = "";
    private String firstname = "";
    private String lastname = "";
    private String mail = "";
    private String department = "";
    private String company = "";
    private boolean emergencyUser;

    public UserBrowserTO() {
        // Every instance reports USER without the caller setting it; setType can still overwrite
        // it later.
        setType(ElementKind.USER);
    }

    public String getUserId() {
        // Gives "" for a missing id so that name builders never see null; getId itself can still
        // return null.
        return getId() == null ? "" : getId();
    }

    /** The user id is the id of a user. */
    public void setUserId(String userId) {
        setId(userId);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain == null ? "" : domain;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname == null ? "" : firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname == null ? "" : lastname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail == null ? "" : mail;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department == null ? "" : department;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company == null ? "" : company;
    }

    public boolean isEmergencyUser() {
        return emergencyUser;
    }

    public void setEmergencyUser(boolean emergencyUser) {
        this.emergencyUser = emergencyUser;
    }
}
