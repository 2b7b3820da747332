/*
 * Groups the callback interfaces through which the channel SDK answers each plug-in request, one
 * listener per kind of call. The outer class only namespaces them; its private constructor stops
 * it being created.
 */
package com.taltevel.helper;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;

/**
 * Callbacks through which the channel SDK answers the plug-in.
 */
public final class Listener {
    private Listener() {
    }

    /**
     * Receives later account switches and logouts as well as the init result.
     */
    public interface InitListener {
        void onInitSuccess(InitInfo info);

        void onInitFailed(String msg);

        void onSwitchAccountSuccess(AuthInfo info);

        void onSwitchAccountFailed(String msg);

        void onLogoutSuccess();
    }

    public interface LoginListener {
        void onLoginSuccess(AuthInfo info);

        /**
         * Spelled with a lower-case l; implementers must match that spelling exactly.
         */
        void onloginFailed(String msg);

        void onLoginCancel();
    }

    public interface PayListener {
        void onPaySuccess(PayInfo info);

        void onPayFailed(String msg);

        void onPayCancel();
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    /**
     * Tells the game whether the player confirmed or cancelled the exit.
     */
    public interface ExitListener {
        void onExitSuccess();

        void onExitCancel();
    }
}
