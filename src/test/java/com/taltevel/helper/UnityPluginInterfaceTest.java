/*
 * Drives UnityPluginInterface's TALTEVEL calls through the Downjoy class and the local
 * ChannelServer, and checks the JSON each sends back to the game. Replies land in the static
 * UnityPlayer.messages as {game object, method, JSON} arrays, and await polls that list while
 * running the main looper so posted callbacks fire. Setup starts the server, sets the activity,
 * empties shared static state and calls TALTEVELInit, so every test begins initialised with its
 * onInitFinish message queued until a test awaits it. Dialog codes 2000, 2001 and 2002 come back
 * to the game as 1, -1 and 2.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.downjoy.Downjoy;
import com.taltevel.helper.utils.User;
import com.taltevel.stubs.ChannelServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginInterfaceTest {
    private UnityPluginInterface unity;

    @Before
    public void initChannel() throws Exception {
        // After the first setup this returns at once because the system property is already set,
        // so one server serves the whole run; it is started before TALTEVELInit so the address is
        // set by then.
        ChannelServer.start();
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        // The list and User.channelUserId are static and would otherwise carry messages and a
        // signed-in user into the next test.
        UnityPlayer.messages.clear();
        User.channelUserId = "";
        unity = new UnityPluginInterface();
        unity.TALTEVELInit("Game", "{}");
    }

    /** Waits for OkHttp's thread and runs the main looper until the game object gets method. */
    private JSONObject await(String method) throws Exception {
        // Up to 250 rounds with a 20 ms sleep, roughly five seconds, before the test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Synchronized on the list because replies may be added from another thread while it
            // is scanned.
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    if (message[1].equals(method)) {
                        // The loop returns right after removing, so the iteration never steps over
                        // the changed list; messages for other methods stay queued.
                        UnityPlayer.messages.remove(message);
                        assertEquals("Game", message[0]);
                        return new JSONObject(message[2]);
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game got no " + method);
    }

    private void login(String userId) throws Exception {
        // The next login dialog answers with this code and account; callers then expect the token
        // "token-" + userId back.
        Downjoy.answerLogin(2000, userId, "token-" + userId);
        unity.TALTEVELLogin("Game", "{\"loginType\":\"QQ\"}");
    }

    @Test
    public void initAnswersWithTheChannelsFlags() throws Exception {
        JSONObject init = await("onInitFinish");
        assertEquals(1, init.getInt("code"));
        assertFalse(init.getBoolean("hasUserCenter"));
        assertFalse(init.getBoolean("hasBBS"));
    }

    @Test
    public void loginSucceedsThroughTheAuthServerFailsOrIsCancelled() throws Exception {
        login("u1");
        JSONObject success = await("onLoginFinish");
        assertEquals(1, success.getInt("code"));
        assertEquals("u1", success.getString("userId"));
        assertEquals("token-u1", success.getString("token"));
        assertEquals("u1", User.channelUserId);

        // 2001 from the dialog gives code -1 with this reason.
        Downjoy.answerLogin(2001, "u1", "t");
        unity.TALTEVELLogin("Game", "{}");
        JSONObject failed = await("onLoginFinish");
        assertEquals(-1, failed.getInt("code"));
        assertEquals("登录失败", failed.getString("reason"));

        // Code 2000 with an empty id and token: the server answers ret_status 0 and the plugin
        // reports this reason, double space included.
        Downjoy.answerLogin(2000, "", "");
        unity.TALTEVELLogin("Game", "{}");
        assertEquals("loginAuth  is fail", await("onLoginFinish").getString("reason"));

        Downjoy.answerLogin(2002, null, null);
        unity.TALTEVELLogin("Game", "{}");
        assertEquals(2, await("onLoginFinish").getInt("code"));
    }

    @Test
    public void logoutAnswersThroughTheListenerSetAtInit() throws Exception {
        // Called for "Other", yet the reply goes to "Game", the object named at init, which await
        // checks.
        unity.TALTEVELLogout("Other", "{}");
        assertEquals(1, await("onLogoutFinish").getInt("code"));
    }

    @Test
    public void enterGameSubmitsTheRoleAndABadLevelLeavesZero() throws Exception {
        unity.TALTEVELEnterGame("{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}");
        assertEquals("s1,One,r1,Hero,12", Downjoy.submittedRole);
        unity.TALTEVELUpdateLevel("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"13\"}");
        assertEquals(13, User.roleLevel);
        unity.TALTEVELCreateRole("{\"serverId\":\"s2\",\"serverName\":\"Two\",\"roleId\":\"r2\",\"roleName\":\"Mage\"}");
        // roleLevel "x" does not parse, so the submitted level is 0.
        unity.TALTEVELEnterGame("{\"serverId\":\"s2\",\"serverName\":\"Two\",\"roleId\":\"r2\",\"roleName\":\"Mage\",\"roleLevel\":\"x\"}");
        assertEquals("s2,Two,r2,Mage,0", Downjoy.submittedRole);
    }

    /**
     * The server accepts chargeMoney only as digits with an optional dot, so an amount written
     * with this locale's comma would get result 0.
     */
    @Test
    @Config(qualifiers = "de") // a phone whose locale writes a decimal comma
    public void payNeedsALoginIsUnpaidUnlessTheTestPays() throws Exception {
        // No one is signed in, since setup cleared channelUserId, so both calls fail with the same
        // reason with or without extra data.
        unity.TALTEVELPay("Game", "6", "order-1", "元宝", "p6", "");
        assertEquals("用户名为空", await("onPayFinish").getString("reason"));
        unity.TALTEVELPay("Game", "6", "order-1", "元宝", "p6", "{\"goodsNum\":\"1\"}");
        JSONObject noUser = await("onPayFinish");
        assertEquals(-1, noUser.getInt("code"));
        assertEquals("用户名为空", noUser.getString("reason"));

        login("u2");
        await("onLoginFinish");
        // The server answers result 0 for an amount not above zero, and the test expects this
        // reason.
        unity.TALTEVELPay("Game", "0", "order-0", "元宝", "p0", "{}");
        assertEquals("获取预订单失败", await("onPayFinish").getString("reason"));
        // Downjoy answers 2001 until answerPayment is called, so this payment reports -1.
        unity.TALTEVELPay("Game", "6", "order-2", "元宝", "p6", "{}");
        JSONObject unpaid = await("onPayFinish");
        assertEquals(-1, unpaid.getInt("code"));

        // answerPayment is package-private in com.downjoy, hence reflection; it sets the code for
        // one payment only, after which 2001 returns.
        Method answerPayment = Downjoy.class.getDeclaredMethod("answerPayment", int.class);
        answerPayment.setAccessible(true);
        answerPayment.invoke(null, 2000);
        unity.TALTEVELPay("Game", "6", "order-3", "元宝", "p6", "{}");
        JSONObject paid = await("onPayFinish");
        assertEquals(1, paid.getInt("code"));
        assertEquals("6", paid.getString("amount"));
        assertEquals("p6", paid.getString("productId"));
        assertEquals("order-3", paid.getString("attach"));
        // The server's payMentId is "PM" followed by a counter, which this prefix check matches.
        assertTrue(paid.getString("orderId").startsWith("PM"));

        answerPayment.invoke(null, 2002);
        unity.TALTEVELPay("Game", "6", "order-4", "元宝", "p6", "{}");
        assertEquals(2, await("onPayFinish").getInt("code"));
    }

    @Test
    public void exitAnswersSuccessOrCancel() throws Exception {
        Downjoy.answerExit(2000);
        unity.TALTEVELExit("Game");
        assertEquals(1, await("onExitFinish").getInt("code"));
        Downjoy.answerExit(2002);
        unity.TALTEVELExit("Game");
        assertEquals(2, await("onExitFinish").getInt("code"));
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyEndsIt() throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        PluginInterface plugin = PluginInterface.getInstance();
        // checkApp is true for the test app's own package and false for an unknown or empty name.
        assertTrue(plugin.checkApp(activity, activity.getPackageName()));
        assertFalse(plugin.checkApp(activity, "com.example.none"));
        assertFalse(plugin.checkApp(activity, ""));
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);
        plugin.onNewIntent(new Intent());
        plugin.onActivityResult(1, Activity.RESULT_OK, null);
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onRestart(activity);
        unity.TALTEVELUserCenter("{}");
        unity.TALTEVELEnterBBS("{}");
        // Consumes setup's onInitFinish; the empty list then shows that the lifecycle calls, user
        // center and BBS sent the game nothing.
        await("onInitFinish");
        assertTrue(UnityPlayer.messages.isEmpty());

        // After onDestroy, login and pay both fail with the same reason instead of reaching the
        // dialogs.
        plugin.onDestroy(activity);
        login("u3");
        assertEquals("当乐对象为空", await("onLoginFinish").getString("reason"));
        unity.TALTEVELPay("Game", "6", "order-5", "元宝", "p6", "{}");
        assertEquals("当乐对象为空", await("onPayFinish").getString("reason"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void signsSortedParamsWithTheKeyAppendedAsMd5() throws Exception {
        Map<String, String> params = new TreeMap<>(Map.of("userId", "u1", "appId", "a"));
        Method getSign = PlatformState.class.getDeclaredMethod("getSign", Map.class);
        getSign.setAccessible(true);
        // The expected text lists the sorted params with a key entry in its alphabetical place
        // between appId and userId; getSign is not public, so reflection is used.
        assertEquals(md5("appId=a&key=SIGN_KEY_PLACEHOLDER&userId=u1"), getSign.invoke(null, params));
        // EncryptUtils.getSign takes the key first but hashes the text followed by the key.
        assertEquals(md5("userName" + "PAY_KEY"), EncryptUtils.getSign("PAY_KEY", "userName"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with sign 1 reads the digest as positive, and %032x pads leading zeros to 32
        // hex digits, so a digest starting with byte 0x0a keeps its leading 0.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
