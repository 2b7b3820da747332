/*
 * Sends AuthInfo, InitInfo and PayInfo through a Parcel and back, compares toString before and
 * after, then checks their JSON; ExtParam's JSON is checked directly.
 */
package com.taltevel.helper.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.helper.base.ExtParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackInfoTest {

    /**
     * Writes, rewinds and reads back with the type's CREATOR; without setDataPosition(0) reading
     * would start at the end of the written data. The parcel is recycled before returning.
     */
    private static <T extends Parcelable> T throughParcel(T info, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void authInfoComesBackWholeAndKeepsTheTokenInItsJson() throws Exception {
        AuthInfo info = new AuthInfo("u1", "c1", "t1");
        info.setNickname("nick");
        info.setUserType(AuthInfo.UserType.TYPE_QQ);
        info.setAge("20").setUnderAge("adult");
        AuthInfo back = throughParcel(info, AuthInfo.CREATOR);
        // Comparing toString checks only the fields that toString prints.
        assertEquals(info.toString(), back.toString());
        JSONObject json = new JSONObject(back.toJSONString());
        assertEquals("t1", json.getString("token"));
        // avatar was never set and comes out as an empty string; TYPE_QQ is written as "qq".
        assertEquals("", json.getString("avatar"));
        assertEquals("qq", json.getString("userType"));
    }

    @Test
    public void initInfoComesBackWholeWithItsFlags() throws Exception {
        InitInfo info = new InitInfo(1, 0);
        info.setHasExitUI(true);
        info.setGameId("g1");
        // An empty gameId after "g1" leaves "g1" in place, as the JSON check shows.
        info.setGameId("");
        InitInfo back = throughParcel(info, InitInfo.CREATOR);
        assertEquals(info.toString(), back.toString());
        JSONObject json = new JSONObject(back.toJSONString());
        // versionCode is a fixed 302040 that the test never sets.
        assertEquals(302040, json.getInt("versionCode"));
        assertEquals(true, json.getBoolean("hasUserCenter"));
        assertEquals(false, json.getBoolean("hasBBS"));
        assertEquals("g1", json.getString("gameId"));
    }

    @Test
    public void payInfoComesBackWholeAndLeavesNullFieldsOutOfItsJson() throws Exception {
        PayInfo info = new PayInfo("6", "order", "p6", "元宝", "PM1", "1");
        assertEquals(info.toString(), throughParcel(info, PayInfo.CREATOR).toString());
        // The three-argument constructor leaves attach and goodsNum null, and null fields are left
        // out of the JSON rather than written.
        PayInfo shortInfo = throughParcel(new PayInfo("6", "p6", "PM1"), PayInfo.CREATOR);
        JSONObject json = new JSONObject(shortInfo.toJSONString());
        assertEquals("PM1", json.getString("orderId"));
        assertFalse(json.has("attach"));
        assertFalse(json.has("goodsNum"));
    }

    @Test
    public void extParamLeavesANullNameOut() {
        // User types are spelled "vistor" and "unkown" in the output; the no-argument ExtParam has
        // a null name, which is omitted.
        assertEquals("{\"userName\":\"n\",\"userType\":\"vistor\"}",
                new ExtParam("n", ExtParam.UserType.TYPE_VISTOR).toJSONObject().toString());
        assertEquals("{\"userType\":\"unkown\"}", new ExtParam().toJSONObject().toString());
    }
}
