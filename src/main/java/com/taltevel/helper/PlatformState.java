/*
 * Connects the game-facing plugin calls to the Downjoy SDK. init creates the SDK object on the UI
 * thread and registers the logout callback, and later calls read that shared downjoy field. login
 * opens the SDK dialog, then posts the returned user id and token to a login-check server, signed
 * by getSign. A successful check stores the channel user id in User, and pay needs that id. pay
 * first asks a server for a pre-order and then opens the SDK payment dialog through payByDangLe
 * with the returned order id. The latest login and pay listeners are kept in fields so that
 * asynchronous callbacks can reach them.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台对外的SDK实现接口类(本类暴露当乐网SDK一系列的接口，在渠道的入口类PluginInterface中初始化)
 */
public class PlatformState {
    /**
     * Set by init. The login dialog, logout, exit, onNewIntent and onActivityResult use this
     * Activity rather than the one passed to them.
     */
    private Activity mActivity;
    /**
     * Null until init's UI-thread runnable runs, and null again after onDestroy. login, pay, exit,
     * logout and the lifecycle hooks check it before use.
     */
    private Downjoy downjoy;

    /**
     * Eager singleton, created when the class loads and reached only through getInstance.
     */
    private static final PlatformState _instance = new PlatformState();

    /**
     * Each login call replaces this, and the SDK and server callbacks read it, so an answer goes
     * to the listener of the most recent login.
     */
    private Listener.LoginListener mLoginListener;
    /**
     * Only payByDangLe's dialog callback reads this field. Pre-order failures go to the listener
     * that was passed to pay.
     */
    private Listener.PayListener mPayListener;

    static PlatformState getInstance() {
        return _instance;
    }

    /**
     * 初始化
     */
    void init(final Activity context, final Listener.InitListener listener) {
        Logger.i("lk_sdk_init");
        mActivity = context;
        // The SDK object is created inside this runnable, so it is still null when init returns.
        // Success is reported only after the logout listener is registered.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初始化渠道SDK
                downjoy = Downjoy.getInstance();
                // 登录后显示当乐icon
                downjoy.showDownjoyIconAfterLogined(true);
                // 设置悬浮窗位置
                downjoy.setInitLocation(1);

                // 设置监听游戏注销的回调(通知游戏注销事，游戏应该处理相应的显示)
                downjoy.setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        // logout() gives no callback of its own, so this init listener is the only
                        // way a successful logout reaches the game. A failure (below) is only
                        // logged.
                        Logger.i("登出");
                        listener.onLogoutSuccess();
                    }

                    @Override
                    public void onLogoutError(String msg) {
                        Logger.i("登出失败：" + msg);
                    }
                });

                // 回调初始化成功
                listener.onInitSuccess(new InitInfo(true));
            }
        });

    }

    /**
     * 登录
     */
    public void login(final Activity context, final Listener.LoginListener listener) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is replaced before the null check, so even an attempt that fails at
                // once replaces the earlier listener.
                mLoginListener = listener;
                if (downjoy == null) {
                    listener.onloginFailed("当乐对象为空");
                    return;
                }

                // 打开当乐登录页面
                downjoy.openLoginDialog(mActivity, new CallbackListener<LoginInfo>() {

                    @Override
                    public void callback(int code, LoginInfo loginInfo) {

                        // Only these three cases reach the listener. Any other code, or 2000 or
                        // 2001 with a null LoginInfo, ends the attempt with no callback.
                        if ((code == 2000) && (loginInfo != null)) {// 登陆成功
                            Logger.i("当乐登录返回结果=" + loginInfo.toString());
                            String userId = loginInfo.getUmid();
                            String sessionId = loginInfo.getToken();
                            // Success is not reported here: the game hears of it only after
                            // loginAuth's server accepts the umid and token.
                            loginAuth(userId, sessionId);
                        } else if ((code == 2001) && (loginInfo != null)) {// 登陆失败
                            mLoginListener.onloginFailed("登录失败");
                        } else if (code == 2002) {// 取消登陆
                            mLoginListener.onLoginCancel();
                        }
                    }
                });
            }
        });

    }

    /**
     * sdk登录校验
     */
    private void loginAuth(String userId, String sessionId) {
        // Records the game, version and channel ids in the shared User state before they go into
        // the signed request.
        User.gameId = GlobalUtils.GAME_ID;
        User.channelVersion = GlobalUtils.CHANNEL_VERSION;
        User.channelId = GlobalUtils.CHANNEL_ID;

        JSONObject data = new JSONObject();
        try {
            // The token travels as a JSON string inside the data parameter, for example
            // {"token":"abc"}. A JSONException here is only logged.
            data.put("token", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> loginParams = new HashMap<String, String>();
        loginParams.put("channelId", User.channelId);// 渠道ID
        loginParams.put("gameId", User.gameId);// 游戏的ID即游戏的编号
        loginParams.put("appId", GlobalUtils.APPID);// 应用的id
        loginParams.put("version", User.channelVersion);
        loginParams.put("userId", userId);
        loginParams.put("data", data.toString());
        // 拼接字符串得到的会MD5加密，最后会规定的顺序得到sign
        String sign = getSign(loginParams);

        // sign is added after getSign runs, so it is not part of the string it signs.
        loginParams.put("sign", sign);

        HttpUtils.post(GlobalUtils.LOGIN_AUTH_URL, loginParams, new HttpListener() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                // optInt gives 0 when ret_status is missing or not a number, and 0 takes the
                // failure branch.
                int ret_status = jsonObj.optInt("ret_status");
                if (ret_status == 1) {// 成功返回是1
                    JSONObject data = jsonObj.optJSONObject("data");
                    String userId = data.optString("userId");
                    String token = data.optString("token");
                    // pay refuses to start while this value is empty, so a payment needs a
                    // completed login check first.
                    User.channelUserId = userId;
                    if (TextUtils.equals("c++", GlobalUtils.TALTEVEL_LOGIN)) {
                        AuthInfo authInfo = new AuthInfo(userId, token);
                        if (mLoginListener != null) {
                            mLoginListener.onLoginSuccess(authInfo);
                            Logger.i("authInfo:" + authInfo.toString());
                        }
                    } else {
                        AuthInfo authInfo = new AuthInfo(userId, token);
                        if (mLoginListener != null) {
                            mLoginListener.onLoginSuccess(authInfo);
                            Logger.i("authInfo:" + authInfo.toString());
                        }
                    }

                } else {// 登录SDK校验失败
                    Logger.i("LOGIN_FAIL:ret_status=" + ret_status);
                    mLoginListener.onloginFailed("loginAuth  is fail");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A network or HTTP failure gives the game the same message as a rejected check.
                mLoginListener.onloginFailed("loginAuth  is fail");
            }
        });

    }

    // sdk校验上传角色信息
    public void enterGame() {
        // Requires init to have run, because downjoy is used here without a null check. Both time
        // arguments are the current time, and the level is passed as text.
        downjoy.submitGameRoleData(User.serverId, User.serverName,
                User.roleId, User.roleName, System.currentTimeMillis(),
                System.currentTimeMillis(), String.valueOf(User.roleLevel), 1,
                new ResultListener() {
                    @Override
                    public void onResult(Object obj) {
                        // The SDK result is cast to String and compared with "true". The outcome
                        // is only logged.
                        String resultStr = (String) obj;
                        Logger.i("上传角色结果：" + resultStr);
                        if (resultStr.equals("true")) { // 上传角色信息成功
                        }
                    }
                });
    }

    /***
     * 支付
     *
     * @param context
     * @param payParams
     * @param listener
     */
    public void pay(final Activity context, final PayParams payParams,
                    final Listener.PayListener listener) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As in login, the listener field is replaced before the checks, so it always
                // belongs to the latest pay call.
                mPayListener = listener;
                if (downjoy == null) {
                    listener.onPayFailed("当乐对象为空");
                    return;
                }

                // channelUserId is filled by a successful loginAuth, so paying before the login
                // check completes fails here.
                if (TextUtils.equals(User.channelUserId, "")) {
                    Logger.i("用户名为空!");
                    listener.onPayFailed("用户名为空");
                    return;
                }

                Date date = new Date();
                // A new formatter is built on each call, with the locale fixed so the timestamp
                // text does not follow the device setting.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

                // 组装当乐支付参数，先去当乐渠道自己的服务器请求预订单，获得预订单ID
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", User.channelUserId);// 渠道用户名
                params.put("cpId", GlobalUtils.CHANNEL_ID);// 渠道的ID号
                params.put("gameId", GlobalUtils.GAME_ID);// 游戏的ID号
                params.put("gatewayId", User.serverId);// 区服id
                params.put("chargeMoney", payParams.getAmount());// 支付金额
                params.put("chargeAmount", payParams.getGoodsNum());// 商品数量
                params.put("productId", payParams.getProductId());// 产品的id,游戏内不同物品
                params.put("role", User.roleId);// 角色、玩家编号

                // 支付时间yyyy-MM-dd HH:mm:ss
                params.put("payMentTime", simpleDateFormat.format(date));
                params.put("attachCode", payParams.getAttach());// 服务器扩展信息
                params.put("expandInfo", GlobalUtils.SERVER_ID);// 当乐服务器id

                // 固定渠道版本号
                params.put("var", GlobalUtils.CHANNEL_VERSION);
                params.put("cpSignType", "MD5");// 渠道加密类型MD5固定
                // 签名由userName+cpId+gameId拼接后计算
                String toSign = User.channelUserId + GlobalUtils.CHANNEL_ID
                        + GlobalUtils.GAME_ID;
                String sign = EncryptUtils
                        .getSign(GlobalUtils.PAY_PUBLICKEY, toSign);// 公钥和拼接后的字符串得到
                params.put("sign", sign);

                params.put("productName", "元宝");// 产品名称
                params.put("productDesc", "元宝");// 产品描述
                HttpUtils.post(GlobalUtils.PREPAY_URL, params,
                        new HttpListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObj) {
                                try {
                                    // get throws JSONException when result is absent, and the
                                    // catch turns that into the same pre-order failure. toString
                                    // lets both a number 1 and a string "1" match.
                                    String result = jsonObj.get("result")
                                            .toString();
                                    if ("1".equals(result)) { // 获取预订单成功
                                        // optString returns "" for a missing field, and the
                                        // payment dialog is still opened with that value.
                                        String payMentId = jsonObj
                                                .optString("payMentId");
                                        String expandInfo = jsonObj
                                                .optString("expandInfo");
                                        payByDangLe(context, payParams,
                                                payMentId, expandInfo);
                                    } else {
                                        listener.onPayFailed("获取预订单失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onPayFailed("获取预订单失败");
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                // The HTTP layer's error text is passed straight to the game.
                                listener.onPayFailed(errMsg);
                            }
                        });
            }
        });
    }

    /***
     * 注销登出(注销登录账号并不是打开登录界面，游戏可根据实际需求来决定是否需要打开登录界面)
     *
     * @param context
     * @param listener
     */
    public void logout(final Activity context, final Listener.LogoutListener listener) {
        // Neither argument is used. The result arrives later through the LogoutListener registered
        // in init.
        if (downjoy != null) {
            downjoy.logout(mActivity);
        }

    }

    /**
     * 退出
     *
     * @param context
     * @param listener
     */
    public void exit(Activity context, final Listener.ExitListener listener) {
        Logger.i("exit...");

        // Without an SDK object the exit listener is never called.
        if (downjoy == null) {
            return;
        }

        downjoy.openExitDialog(mActivity, new CallbackListener<String>() {

            @Override
            public void callback(int code, String msg) {
                // Codes other than 2000 and 2002 produce no callback.
                if (2000 == code) {
                    listener.onExitSuccess();
                } else if (2002 == code) {
                    listener.onExitCancel();
                }
            }
        });
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    public void onCreate(Activity context) {
        Logger.i("onCreate...");
        // Like the other lifecycle hooks, this forwards to the SDK only while downjoy exists, that
        // is, between init and onDestroy.
        if (downjoy != null) {
            downjoy.onCreate(context);
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    protected void onResume(Activity context) {
        if (downjoy != null) {
            downjoy.resume(context);
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    protected void onPause(Activity context) {
        if (downjoy != null) {
            // The SDK's pause takes no Activity, so the context argument is unused.
            downjoy.pause();
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    protected void onStart(Activity context) {

        if (downjoy != null) {
            downjoy.onStart(context);
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    protected void onStop(Activity context) {

        if (downjoy != null) {
            downjoy.onStop(context);
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param context
     */
    protected void onRestart(Activity context) {

        if (downjoy != null) {
            downjoy.onRestart(context);
        }
    }

    /**
     * 当乐渠道SDK入口
     *
     * @param intent
     */
    protected void onNewIntent(Intent intent) {

        if (downjoy != null) {
            // Only an Intent arrives, so the Activity saved by init is supplied.
            downjoy.onNewIntent(mActivity, intent);
        }
    }

    /**
     * 当乐渠道SDK入口
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Also needs mActivity, since the SDK receives that saved Activity instead of a passed
        // one.
        if (downjoy != null && mActivity != null) {
            downjoy.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    /**
     * 当乐渠道SDK入口
     */
    public void onDestroy() {
        if (downjoy != null) {
            downjoy.destroy();
            // After this, login and pay report the null-object failure and the hooks skip the SDK
            // until init runs again.
            downjoy = null;
        }

    }

    /**
     * @param loginParams p1=value1&p3=value3& 字母a-z排序并加上key=keyvalue
     * @return
     */

    private static String getSign(Map<String, String> loginParams) {

        // Works on a copy, so the key entry never enters the caller's map or the posted
        // parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(loginParams);
        params.put("key", "SIGN_KEY_PLACEHOLDER"); // 最后加上一个特定的值作为kv值
        Set<String> keySet = params.keySet();
        List<String> paramsList = new ArrayList<>(keySet);

        // Keys sort in case-sensitive String order. For the login map that is appId, channelId,
        // data, gameId, key, userId, version, which gives appId=...&channelId=...&...&version=...
        // A null value is appended as the text null.
        Collections.sort(paramsList);
        StringBuffer reqParams = new StringBuffer();
        for (int i = 0; i < paramsList.size(); i++) {
            String key = paramsList.get(i);
            String value = params.get(key);
            // 签名密钥不写入日志
            Logger.i("key键---值=" + key + ":" + ("key".equals(key) ? "***" : value));
            reqParams.append(key).append("=");

            try {
                reqParams.append(value);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The & separator goes only between pairs, never after the last one.
            if (i != paramsList.size() - 1) {
                reqParams.append("&");
            }
        }

        String str = reqParams.toString();
        Logger.i("sign reqParams=" + str.replace("key=" + params.get("key"), "key=***"));
        // The lowercase hex MD5 of the joined string is the sign.
        return MD5.getMD5(str);
    }

    /**
     * Opens the SDK payment dialog for the pre-order id returned by the server. The outcome is
     * delivered through mPayListener.
     */
    private void payByDangLe(Activity context, final PayParams payParams,
                             final String orderId, String expandInfo) {
        // Locale.US keeps the decimal point that Float.valueOf reads below, where the phone's locale
        // would write a comma.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));// 构造方法的字符格式这里如果小数不足2位,会以0补足.
        // For example, an amount of "9.9" formats to "9.90" and parses back to 9.9f. A non-numeric
        // amount makes Float.valueOf throw NumberFormatException.
        String p = decimalFormat.format(Float.valueOf(payParams.getAmount()));
        float price = Float.valueOf(p);// 小数点后两位支付实际价格

        // 打开支付界面
        downjoy.openPaymentDialog(context, price, payParams.getProductId(),
                payParams.getProductName(), payParams.getProductDesc(),
                orderId, payParams.getAttach(), User.serverId, User.serverName,
                User.roleId, User.roleName, expandInfo,
                new CallbackListener<String>() {

                    @Override
                    public void callback(int code, String msg) {
                        // orderId is the server's pre-order id and is handed back in PayInfo.
                        // Codes outside 2000 to 2002 produce no callback.
                        if (code == 2000) {
                            PayInfo payInfo = new PayInfo(payParams.getAmount(),
                                    payParams.getAttach(), payParams
                                    .getProductId(), payParams
                                    .getProductName(), orderId, payParams
                                    .getGoodsNum());
                            mPayListener.onPaySuccess(payInfo);
                        } else if (code == 2001) {
                            mPayListener.onPayFailed(msg);
                        } else if (code == 2002) {
                            mPayListener.onPayCancel();
                        }

                    }
                });
    }

    /**
     * sdk(游戏)渠道需要对MD5加密算法的使用
     *
     */
    public static class MD5 {

        /**
         * Used building output as Hex
         */
        private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        public final static String getMD5(String data) {

            // Only delegates to getHash.
            return getHash(data);
        }

        /**
         * 得到经过MD5算法后的字符串
         *
         * @param sourceString
         * @return
         */
        public static String getHash(String sourceString) {
            try {

                MessageDigest md = MessageDigest.getInstance("MD5");

                // getBytes uses the platform default charset, so non-ASCII input is hashed in that
                // encoding.
                md.update(sourceString.getBytes());
                byte[] digest = md.digest();

                return toHexString(digest);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // If MD5 is unavailable, the input string itself is returned instead of a hash.
            return sourceString;
        }

        private static String toHexString(byte[] data) {
            int l = data.length;
            // 输出每个字节长度为2,所以需要两倍字节长度的字符长度
            StringBuilder out = new StringBuilder(data.length << 1);
            for (int i = 0; i < l; i++) { // 每4位输出为一个16进制字符
                // Masking before shifting keeps each index in 0..15 even for negative bytes. Byte
                // 0xA7 (-89) gives 0xA0>>>4 = 10, which is 'a', and 0x07, which is '7', so "a7". A
                // 16-byte digest gives 32 characters.
                out.append(HEX_DIGITS[(0xF0 & data[i]) >>> 4]).append(
                        HEX_DIGITS[0x0F & data[i]]);
            }
            return out.toString();
        }

    }

    public void userCenter(Activity context, String params) {

    }

}
