/*
 * Creation request for a user: the user id, the personal and directory fields and the roles to
 * grant, on top of the inherited description. Unlike UserBrowserTO, these setters store values as
 * given, so any field here may be null. The role list is final and starts empty, so roles are
 * added through getRoles.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ws1.types.UserRole;

import java.util.ArrayList;
import java.util.List;

public class CreateAUUserTO extends CreateAUSubjectTO {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String domain;
    private String company;
    private String department;
    private String firstname;
    private String lastname;
    private String mail;
    /**
     * A list, not a set, so the same role can appear twice if a caller adds it twice.
     */
    private final List<UserRole> roles = new ArrayList<>();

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public List<UserRole> getRoles() {
        return roles;
    }
}
