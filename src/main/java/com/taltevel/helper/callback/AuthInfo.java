/*
 * Carries the result of a user authentication: ids, token, profile fields, age data and a user
 * type, all stored as strings. It can pass between Android components as a Parcelable and can be
 * rendered as a JSON string for the caller. Fields start as empty strings and the type starts as
 * unknown, so unset values still appear as "" in the JSON.
 */
package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo implements Parcelable {
	
	/**
	 * These are the expected values for userType, but setUserType accepts any string without
	 * checking it against them.
	 */
	public interface UserType {
		public static final String TYPE_UNKOWN = "unkown";
		public static final String TYPE_VISITOR = "visitor";
		public static final String TYPE_WX = "weixin";
		public static final String TYPE_QQ = "qq";
		public static final String TYPE_PLAYFUN = "playfun";
		public static final String TYPE_FACEBOOK = "facebook";
		public static final String TYPE_GOOGLE = "google";
		public static final String TYPE_KAKAO = "kakao";
		public static final String TYPE_TALDATEC = "taldatec";
	}
	
	private String	userId = "";
	private String	channelUserId = "";

	private String	token = "";
	private String 	nickname = "";
	private String 	avatar = "";
	private String	age = "";
	private String userType = UserType.TYPE_UNKOWN;
	private String underAge = "";

	public String getUnderAge() {
		return underAge;
	}

	/**
	 * setUnderAge and setAge return this for chaining, while the other setters return nothing.
	 */
	public AuthInfo setUnderAge(String underAge) {
		this.underAge = underAge;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getAge() {
		return age;
	}

	public AuthInfo setAge(String age) {
		this.age = age;
		return this;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
	 * other shifts every later field.
	 */
	private AuthInfo(Parcel parcel) {
		userId = parcel.readString();
		channelUserId = parcel.readString();
		token = parcel.readString();
		nickname = parcel.readString();
		avatar = parcel.readString();
		userType = parcel.readString();
		age = parcel.readString();
		underAge = parcel.readString();

	}
	
	public AuthInfo(String channelUserId, String token) {
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public AuthInfo(String userId, String channelUserId, String token) {
		this.userId = userId;
		this.channelUserId = channelUserId;
		this.token = token;
	}

	/**
	 * The fourth argument is stored in underAge.
	 */
	public AuthInfo(String channelUserId, String token, String age, String ageRange) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.age = age;
		this.underAge = ageRange;
	}

	/**
	 * A null field is written and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(userId);
		out.writeString(channelUserId);
		out.writeString(token);
		out.writeString(nickname);
		out.writeString(avatar);
		out.writeString(userType);
		out.writeString(age);
		out.writeString(underAge);
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild AuthInfo objects from a Parcel.
	 */
	public static final Parcelable.Creator<AuthInfo> CREATOR = new Parcelable.Creator<AuthInfo>() {
		@Override
		public AuthInfo[] newArray(int size) {
			return new AuthInfo[size];
		}

		@Override
		public AuthInfo createFromParcel(Parcel in) {
			return new AuthInfo(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String toJSONString() {
		JSONObject object = new JSONObject();

		try {
			object.put("userId", userId);
			object.put("channelUserId", channelUserId);
			object.put("token", token);
			object.put("nickname", nickname);
			object.put("avatar", avatar);
			object.put("userType", userType);
			object.put("age", age);
			// A field set to null is left out of the JSON, because put with a null value removes
			// the key.
			object.put("underAge", underAge);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The string is captured before the token is removed, so the returned JSON keeps the token
		// and only the logged copy drops it.
		String json = object.toString();

		// keep the token out of the log
		object.remove("token");
		Logger.d("AuthInfo : " + object.toString());
		
		return json;
	}
	
	@Override
	public String toString() {
		return "AuthInfo [userId=" + userId + ", channelUserId=" + channelUserId + ", token=" + token + ", age=" + age + ", underAge=" + underAge
				+ ", nickname=" + nickname + ", avatar=" + avatar + ", userType=" + userType + "]";
	}

}
