package com.downjoy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Downjoy channel SDK, the channel's sign-in and payment service, which the game
 * ships. Its dialogs show nothing: each answers at once with what the host chose beforehand
 * (answerLogin, answerExit; the player cancels until then). Payment always answers unpaid (2001),
 * except for one payment after a test's own call of answerPayment.
 */
public class Downjoy {
    private static final String TAG = "Downjoy";
    private static final Downjoy instance = new Downjoy();

    private static int loginCode = 2002;
    private static LoginInfo loginInfo;
    private static int exitCode = 2002;
    private static int paymentCode = 2001;

    /** The role data last submitted: serverId, serverName, roleId, roleName, level. */
    public static String submittedRole;

    private LogoutListener logoutListener;

    public static Downjoy getInstance() {
        return instance;
    }

    /** The login dialog's next answers: 2000 with this account, 2001 failed, 2002 cancel. */
    public static void answerLogin(int code, String umid, String token) {
        loginCode = code;
        loginInfo = new LoginInfo(umid, token);
    }

    /** The exit dialog's next answers: 2000 exit, 2002 stay. */
    public static void answerExit(int code) {
        exitCode = code;
    }

    /** For a test's own call only: the next payment answers with this code. */
    static void answerPayment(int code) {
        paymentCode = code;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
        listener.callback(loginCode, loginInfo);
    }

    public void logout(Activity activity) {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void openExitDialog(Activity activity, CallbackListener<String> listener) {
        listener.callback(exitCode, null);
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
                                   long createTime, long levelTime, String level, int type,
                                   ResultListener listener) {
        submittedRole = serverId + "," + serverName + "," + roleId + "," + roleName + "," + level;
        Log.i(TAG, "role data " + submittedRole);
        listener.onResult("true");
    }

    public void openPaymentDialog(Activity activity, float price, String productId, String productName,
                                  String productDesc, String orderId, String attach, String serverId,
                                  String serverName, String roleId, String roleName, String expandInfo,
                                  CallbackListener<String> listener) {
        int code = paymentCode;
        paymentCode = 2001;
        Log.i(TAG, "payment " + price + " for " + productId + ", order " + orderId + ": " + code);
        listener.callback(code, code == 2001 ? "未支付" : null);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }
}
