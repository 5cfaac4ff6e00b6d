/*
 * Serializable bean with a user's account and contact fields, on top of the id and writability
 * from AUDetailPropertiesTO. Every field is a plain String with no checks, and null until set.
 */
package de.vw.exam.shared.ws1.authorization;

public class AUUserDetailPropertiesTO extends AUDetailPropertiesTO {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the inherited id, so a user object carries both values.
     */
    private String userId;
    /**
     * Stored separately from userId; nothing here joins the two into one name.
     */
    private String domain;
    private String lastname;
    private String firstname;
    private String department;
    private String company;
    private String mail;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
