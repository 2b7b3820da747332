package com.downjoy;

/**
 * Stand-in for the Downjoy SDK (see Downjoy): the account that the login dialog signed in.
 */
public class LoginInfo {
    private final String umid;
    private final String token;

    public LoginInfo(String umid, String token) {
        this.umid = umid;
        this.token = token;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginInfo [umid=" + umid + "]";
    }
}
