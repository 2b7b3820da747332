/*
 * A game-facing singleton that forwards channel calls and Activity lifecycle events to the
 * PlatformState singleton, which drives the Downjoy SDK. init, login, pay, logout, exit and
 * enterGame pass the Activity and listener through, and the InitParams, LoginParams and custom
 * logout text are not forwarded. Most lifecycle hooks also call the BaseInterface version. Create,
 * new-intent, restart and destroy reach PlatformState before super, while stop, resume and pause
 * call super first. checkApp is a separate helper that asks PackageManager whether a package is
 * installed.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.utils.Logger;

/**
 * 包含生命周期的渠道SDK平台对外实现的接口类
 */
public class PluginInterface extends BaseInterface {

    private PluginInterface() {
    }

    /**
     * The instance is built when the holder class is first initialised on this call, and the JVM
     * does that once, so every caller gets the same object.
     */
    public static final PluginInterface getInstance() {
        return PluginInterfaceHolder.INSTANCE;
    }

    private static final class PluginInterfaceHolder {
        private static final PluginInterface INSTANCE = new PluginInterface();
    }

    @Override
    protected void onInit(Activity context, InitParams initParams,
                          Listener.InitListener listener) {
        Logger.i("onInit...");
        // PlatformState performs SDK setup on the UI thread, so setup has not finished when this
        // returns.
        PlatformState.getInstance().init(context, listener);
    }

    @Override
    protected void enterGame() {
        Logger.i("enterGame...");
        // Needs init to be done first. The uploaded role data is read from the shared User state.
        PlatformState.getInstance().enterGame();
    }

    @Override
    protected void createRole() {
        // Nothing is sent to the SDK on role creation beyond what super does.
        super.createRole();
        Logger.i("createRole...");
    }

    @Override
    public void TALTEVELLogin(Activity context, LoginParams loginParams,
                           Listener.LoginListener listener) {
        Logger.i("login...");
        // loginParams is dropped, and PlatformState.login uses only the listener and the Activity
        // saved at init.
        PlatformState.getInstance().login(context, listener);
    }

    @Override
    public void TALTEVELLogout(Activity context, String customParams,
                            Listener.LogoutListener listener) {
        Logger.i("logout...");
        PlatformState.getInstance().logout(context, listener);
    }

    @Override
    public void TALTEVELExit(Activity context, Listener.ExitListener listener) {
        Logger.i("exit...");
        PlatformState.getInstance().exit(context, listener);
    }

    @Override
    public void TALTEVELPay(Activity context, PayParams params,
                         Listener.PayListener listener) {
        Logger.i("Call TALTEVELPay, payParams=" + params.toString());
        // Everything in params is written to the log before the pay flow starts.
        PlatformState.getInstance().pay(context, params, listener);

    }

    @Override
    public void TALTEVELUserCenter(Activity context, String params) {
        PlatformState.getInstance().userCenter(context, params);

    }

    /**
     * 检查应用是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApp(Activity context, String packageName) {
        boolean ret = false;
        // A null or empty package name returns false without any lookup.
        if (packageName != null && !"".equals(packageName)) {
            try {

                // Flag 0 asks for basic info only. A package that is not installed throws
                // NameNotFoundException, which leaves ret false.
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(
                                packageName, 0);
                Logger.i("checkApp " + packageName + " info=" + info);
                ret = true;

            } catch (PackageManager.NameNotFoundException e) {

                ret = false;

            }
        }
        return ret;
    }

    /************************************************************
     *
     *
     * 以下是生命周期接口
     *
     *
     ************************************************************/
    @Override
    public void onStart(Activity context) {
        PlatformState.getInstance().onStart(context);
    }

    @Override
    public void onStop(Activity context) {
        super.onStop(context);
        PlatformState.getInstance().onStop(context);
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        PlatformState.getInstance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        PlatformState.getInstance().onPause(context);
    }

    @Override
    public void onDestroy(Activity context) {
        // PlatformState is torn down first, so the SDK object is already gone when super runs.
        PlatformState.getInstance().onDestroy();
        super.onDestroy(context);
    }

    @Override
    public void onCreate(Activity context) {
        PlatformState.getInstance().onCreate(context);
        super.onCreate(context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformState.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart(Activity context) {
        PlatformState.getInstance().onRestart(context);
        super.onRestart(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is routed to the SDK together with the Activity saved at init, not one from
        // the caller.
        PlatformState.getInstance()
                .onActivityResult(requestCode, resultCode, data);
    }

    public void TALTEVELLogin(Activity context, boolean isRealNameRegister,
                           LoginParams loginParams, Listener.LoginListener listener) {

    }

    public void TALTEVELFacebookAppEventsWithEventName(Context context,
                                                    String eventName, Bundle params) {

    }

    public interface BackKeyListener {
        /***
         * 按返回键后回调此方法
         */
        boolean onBackKey();
    }

}
