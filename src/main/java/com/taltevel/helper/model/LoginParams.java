/*
 * Wraps the login method the game chooses: QQ, WX or COMMON.
 */
package com.taltevel.helper.model;

public class LoginParams {
    public enum LoginType {
        QQ, WX, COMMON
    }

    private final LoginType loginType;

    public LoginParams(LoginType loginType) {
        this.loginType = loginType;
    }
}
