/*
 * Defines what each channel's entry class must supply (init, enter-game, login, logout, exit, pay
 * and user center) and implements the role bookkeeping and activity lifecycle hooks once for all
 * channels. A subclass fills in the abstract methods and may override createRole and any lifecycle
 * method. All role data lands in static User fields, so the last call wins whatever object made
 * it.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;

import com.taltevel.helper.model.CreateRoleParams;
import com.taltevel.helper.model.EnterGameParams;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.model.RoleUpdateParams;
import com.taltevel.helper.utils.User;

/**
 * What every channel's entry class offers the game. The role calls keep the role in User, where
 * the channel reads it, then call the channel's hooks.
 */
public abstract class BaseInterface {

    /**
     * Each channel's own init; the game reaches it only through TALTEVELInit.
     */
    protected abstract void onInit(Activity context, InitParams initParams, Listener.InitListener listener);

    protected abstract void enterGame();

    /**
     * Empty by default; it runs after setRole, so an override already sees the new role in User.
     */
    protected void createRole() {
    }

    /**
     * The public entry delegates straight to the protected onInit, which keeps init to one route
     * for every channel.
     */
    public void TALTEVELInit(Activity context, InitParams initParams, Listener.InitListener listener) {
        onInit(context, initParams, listener);
    }

    public abstract void TALTEVELLogin(Activity context, LoginParams loginParams, Listener.LoginListener listener);

    public abstract void TALTEVELLogout(Activity context, String customParams, Listener.LogoutListener listener);

    public abstract void TALTEVELExit(Activity context, Listener.ExitListener listener);

    public abstract void TALTEVELPay(Activity context, PayParams params, Listener.PayListener listener);

    public abstract void TALTEVELUserCenter(Activity context, String params);

    /** This channel has no forum (InitInfo reports hasBBS false). */
    public void TALTEVELEnterBBS(Activity context, String params) {
    }

    /**
     * setRole runs first, so createRole reads the role just passed in and not the previous one.
     */
    public void TALTEVELCreateRole(CreateRoleParams params) {
        setRole(params.getServerId(), params.getServerName(), params.getRoleId(), params.getRoleName());
        createRole();
    }

    /**
     * The level is stored after setRole, so User holds the whole role before enterGame runs.
     */
    public void TALTEVELEnterGame(EnterGameParams params) {
        setRole(params.getServerId(), params.getServerName(), params.getRoleId(), params.getRoleName());
        User.roleLevel = params.getRoleLevel();
        enterGame();
    }

    /**
     * Only the id, name and level change here: serverId and serverName keep what an earlier create
     * or enter call stored, and no channel hook is called.
     */
    public void TALTEVELUpdateLevel(RoleUpdateParams params) {
        User.roleId = params.getRoleId();
        User.roleName = params.getRoleName();
        User.roleLevel = params.getRoleLevel();
    }

    /**
     * Shared by the create and enter calls; it overwrites all four fields, storing null where the
     * params hold null.
     */
    private static void setRole(String serverId, String serverName, String roleId, String roleName) {
        User.serverId = serverId;
        User.serverName = serverName;
        User.roleId = roleId;
        User.roleName = roleName;
    }

    /**
     * Lifecycle forwards from the game's activity; all are no-ops here, so a channel overrides
     * only the ones it needs.
     */
    public void onCreate(Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
