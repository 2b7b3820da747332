/*
 * Reports the outcome of the init, login, pay, logout, exit and account-switch flows to a Unity
 * object. Each method builds a JSON payload and calls UnityPlayer.UnitySendMessage with a fixed
 * callback method name. Each method parses the caller's message as a JSON object, or starts from
 * an empty one, then sets "code" from the State: 1 for SUCCESS, 2 for CANCEL and -1 for FAILED.
 * The payload is logged before it is sent. If the message is not valid JSON, the JSONException is
 * printed and nothing reaches Unity.
 */
package com.taltevel.helper.base;

import android.text.TextUtils;

import com.taltevel.utils.UnityPluginLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnitySendMessage {
	/**
	 * These are the method names invoked on the Unity game object, so they must match the method
	 * names in the receiving script.
	 */
	private static final String ON_EXIT_FINISH = "onExitFinish";
	private static final String ON_LOGIN_FINISH = "onLoginFinish";
	private static final String ON_INIT_FINISH = "onInitFinish";
	private static final String ON_PAY_FINISH = "onPayFinish";
	private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
	private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccountFinish";
	
	public enum State {
		SUCCESS, CANCEL, FAILED
	}
	
	public final void onInitFinish(State state, String unityObject, String message) {
		try {
			JSONObject object = !TextUtils.isEmpty(message) ? new JSONObject(
					message) : new JSONObject();
			
			// "code" overwrites any code the caller put in the message; for example, message
			// {"uid":"7"} with CANCEL sends {"uid":"7","code":2}.
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				case FAILED:
					object.put("code", -1);
					break;
				default:
					object.put("code", -1);
					break;
			}

			UnityPluginLog.d("UnitySendMessage onInitFinish : " + object.toString());
			
			// The first argument names the target game object, and the JSON string is the single
			// argument that method receives.
			UnityPlayer.UnitySendMessage(unityObject, ON_INIT_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * params may be a JSON string or an Integer, and an Integer n becomes {"code":n}. Any other
	 * type, null included, is logged as an error and nothing is sent to Unity.
	 */
	public final void onLoginFinish(State state, String unityObject, Object params) {
		try {
			JSONObject object = null;
			
			if (params instanceof String) {
				String message = (String) params;
				object = !TextUtils.isEmpty(message) ? new JSONObject(message) : new JSONObject();
			} else if (params instanceof Integer) {
				int message = (Integer) params;
				object = new JSONObject(String.format("{\"code\":%d}", message));
			} else {
				UnityPluginLog.e("params: " + params + " not callback game !");
				return;
			}
			
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				case FAILED:
					// On FAILED an existing code is kept, so Integer 5 with FAILED sends
					// {"code":5}, while a message without a code gets -1. SUCCESS and CANCEL
					// always overwrite it.
					if (!object.has("code")) {
						object.put("code", -1);
					}
					break;
				default:
					object.put("code", -1);
					break;
			}
			
			UnityPluginLog.d("UnitySendMessage onLoginFinish : " + object.toString());
			
			UnityPlayer.UnitySendMessage(unityObject, ON_LOGIN_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void onPayFinish(State state, String unityObject, String message) {
		try {
			JSONObject object = !TextUtils.isEmpty(message) ? new JSONObject(
					message) : new JSONObject();
			
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				// Unlike the login path, FAILED here replaces any code already in the message with
				// -1.
				case FAILED:
					object.put("code", -1);
					break;
				default:
					object.put("code", 1);
					break;
			}

			UnityPluginLog.d("UnitySendMessage onPayFinish : " + object.toString());
			
			UnityPlayer.UnitySendMessage(unityObject, ON_PAY_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void onLogoutFinish(State state, String unityObject, String message) {
		try {
			JSONObject object = !TextUtils.isEmpty(message) ? new JSONObject(
					message) : new JSONObject();
			
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				case FAILED:
					object.put("code", -1);
					break;
				default:
					object.put("code", 1);
					break;
			}

			UnityPluginLog.d("UnitySendMessage onLogoutFinish : " + object.toString());
			
			UnityPlayer.UnitySendMessage(unityObject, ON_LOGOUT_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void onExitFinish(State state, String unityObject, String message) {
		try {
			JSONObject object = !TextUtils.isEmpty(message) ? new JSONObject(
					message) : new JSONObject();
			
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				case FAILED:
					object.put("code", -1);
					break;
				default:
					object.put("code", 1);
					break;
			}

			UnityPluginLog.d("UnitySendMessage onExitFinish : " + object.toString());
			
			UnityPlayer.UnitySendMessage(unityObject, ON_EXIT_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same flow as onLoginFinish, including keeping a caller's code on FAILED, but
	 * targets the onSwitchAccountFinish method.
	 */
	public final void onSwitchAccountFinish(State state, String unityObject, Object params) {
		try {
			JSONObject object = null;
			
			if (params instanceof String) {
				String message = (String) params;
				object = !TextUtils.isEmpty(message) ? new JSONObject(message) : new JSONObject();
			} else if (params instanceof Integer) {
				int message = (Integer) params;
				object = new JSONObject(String.format("{\"code\":%d}", message));
			} else {
				UnityPluginLog.e("params: " + params + " not callback game !");
				return;
			}
			
			switch (state) {
				case SUCCESS:
					object.put("code", 1);
					break;
				case CANCEL:
					object.put("code", 2);
					break;
				case FAILED:
					if (!object.has("code")) {
						object.put("code", -1);
					}
					break;
				default:
					object.put("code", -1);
					break;
			}
			
			UnityPluginLog.d("UnitySendMessage onSwitchAccountFinish : " + object.toString());
			
			UnityPlayer.UnitySendMessage(unityObject, ON_SWITCH_ACCOUNT_FINISH, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
