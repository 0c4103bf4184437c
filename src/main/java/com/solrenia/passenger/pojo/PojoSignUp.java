/*
 * Mutable holder for the six sign-up values (name, email, strCCP, phone number, password and
 * referral), all kept as plain strings. The constructor sets every field, and each field can be
 * replaced later through its setter. Nothing is validated, trimmed or defaulted here. The
 * forgot-password screen stores a fresh all-empty instance in the shared Vars.pojoSignUp slot.
 */
package com.solrenia.passenger.pojo;

public class PojoSignUp {
    String strName;
    String strEmail;
    String strCCP;
    String strPhoneNumber;
    String strPassword;
    String strReferral;

    /**
     * Parameter order matters: all six are Strings, so swapping two arguments, such as email and
     * phone, compiles and silently stores them in the wrong fields.
     */
    public PojoSignUp(String strName, String strEmail, String strCCP, String strPhoneNumber, String strPassword, String strReferral) {
        this.strName = strName;
        this.strEmail = strEmail;
        this.strCCP = strCCP;
        this.strPhoneNumber = strPhoneNumber;
        this.strPassword = strPassword;
        this.strReferral = strReferral;
    }

    public String getStrReferral() {
        return strReferral;
    }

    public void setStrReferral(String strReferral) {
        this.strReferral = strReferral;
    }

    public String getStrCCP() {
        return strCCP;
    }

    public void setStrCCP(String strCCP) {
        this.strCCP = strCCP;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrPhoneNumber() {
        return strPhoneNumber;
    }

    public void setStrPhoneNumber(String strPhoneNumber) {
        this.strPhoneNumber = strPhoneNumber;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }
}
