/*
 * Serializable bean carrying one search pattern per user attribute. All five start null, and no
 * pattern syntax or rule for combining them is defined here.
 */
package de.vw.exam.shared.ws1.authorization;

import java.io.Serializable;

public class AUSearchQueryTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each pattern is stored exactly as given. An unset field stays null, not empty, so readers
     * must handle both null and empty values.
     */
    private String firstnamePattern;
    private String lastnamePattern;
    private String mailPattern;
    private String departmentPattern;
    private String useridPattern;

    public String getFirstnamePattern() {
        return firstnamePattern;
    }

    public void setFirstnamePattern(String firstnamePattern) {
        this.firstnamePattern = firstnamePattern;
    }

    public String getLastnamePattern() {
        return lastnamePattern;
    }

    public void setLastnamePattern(String lastnamePattern) {
        this.lastnamePattern = lastnamePattern;
    }

    public String getMailPattern() {
        return mailPattern;
    }

    public void setMailPattern(String mailPattern) {
        this.mailPattern = mailPattern;
    }

    public String getDepartmentPattern() {
        return departmentPattern;
    }

    public void setDepartmentPattern(String departmentPattern) {
        this.departmentPattern = departmentPattern;
    }

    public String getUseridPattern() {
        return useridPattern;
    }

    public void setUseridPattern(String useridPattern) {
        this.useridPattern = useridPattern;
    }
}
