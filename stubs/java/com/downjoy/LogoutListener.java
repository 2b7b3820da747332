package com.downjoy;

/**
 * Stand-in for the Downjoy SDK (see Downjoy).
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
