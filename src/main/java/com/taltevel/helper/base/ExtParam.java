/*
 * Holds a user name and a user type and turns them into a JSON object with the keys userName and
 * userType.
 */
package com.taltevel.helper.base;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtParam {
	public interface UserType {
		public static final String TYPE_UNKOWN = "unkown";
		public static final String TYPE_VISTOR = "vistor";
		public static final String TYPE_PLAYFUN = "playfun";
		public static final String TYPE_FACEBOOK = "facebook";
		public static final String TYPE_GOOGLE = "google";
		public static final String TYPE_KAKAO = "kakao";
	}
	
	private String userName;
	/**
	 * Starts as the unknown type, so the no-argument constructor yields userType "unkown" and a
	 * null userName.
	 */
	private String userType = UserType.TYPE_UNKOWN;
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public ExtParam() {
		
	}
	
	public ExtParam(String userName, String userType) {
		this.userName = userName;
		this.userType = userType;
	}
	
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			// A null userName leaves its key out, because put with a null value removes the
			// mapping. A JSONException is only printed, and the object built so far is still
			// returned.
			object.put("userName", userName);
			object.put("userType", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
