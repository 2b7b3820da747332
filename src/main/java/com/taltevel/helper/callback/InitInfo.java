/*
 * Describes the options a game reports after initialization: whether music is on, which logout,
 * exit, user-center and forum UIs exist, and the game id. Every public constructor copies the game
 * id from User.gameId, and setGameId can replace it later. The object is Parcelable and also
 * serializes to JSON with a fixed versionCode added.
 */
package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import org.json.JSONObject;

public class InitInfo implements Parcelable {
	/**
	 * Because it is static it is not written to the Parcel; toJSONString adds it as "versionCode".
	 */
	public static final int versionCode = 302040;
	private boolean isMusic = true;
	private boolean hasLogoutUI = false;
	private boolean hasExitUI = false;
	private boolean hasUserCenter = false;
	private boolean hasBBS = false;
	private String gameId = "";
	
	public InitInfo(int hasUserCenter, int hasBBS) {
		// Only the value 1 turns a flag on; 0, 2 or -1 leave it false.
		if (hasUserCenter == 1) {
			this.hasUserCenter = true;
		}
		
		if (hasBBS == 1) {
			this.hasBBS = true;
		}
		gameId = User.gameId;
	}
	
	/**
	 * Only the music flag is set here, and every UI flag stays false.
	 */
	public InitInfo(boolean isMusic) {
		this.isMusic = isMusic;
		gameId = User.gameId;
	}
	
	public boolean isMusic() {
		return isMusic;
	}
	
	public boolean isHasLogoutUI() {
		return hasLogoutUI;
	}

	public void setHasLogoutUI(boolean hasLogoutUI) {
		this.hasLogoutUI = hasLogoutUI;
	}

	public boolean isHasExitUI() {
		return hasExitUI;
	}

	public void setHasExitUI(boolean hasExitUI) {
		this.hasExitUI = hasExitUI;
	}

	public boolean isHasUserCenter() {
		return hasUserCenter;
	}

	public void setHasUserCenter(boolean hasUserCenter) {
		this.hasUserCenter = hasUserCenter;
	}

	public boolean isHasBBS() {
		return hasBBS;
	}

	public void setHasBBS(boolean hasBBS) {
		this.hasBBS = hasBBS;
	}

	public void setGameId(String gameId) {
		// A null or empty id is ignored and the previous id is kept.
		if (!TextUtils.isEmpty(gameId)) {
			this.gameId = gameId;
		}
	}

	public InitInfo(boolean hasLogoutUI, boolean hasExitUI) {
		this.hasLogoutUI = hasLogoutUI;
		this.hasExitUI = hasExitUI;
		gameId = User.gameId;
	}
	
	private InitInfo(Parcel parcel) {
		// Booleans travel as ints, 1 for true and 0 for false, in the same order writeToParcel
		// uses.
		isMusic = parcel.readInt() == 1;
		hasLogoutUI = parcel.readInt() == 1;
		hasExitUI = parcel.readInt() == 1;
		hasUserCenter = parcel.readInt() == 1;
		hasBBS = parcel.readInt() == 1;
		gameId = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(isMusic ? 1 : 0);
		out.writeInt(hasLogoutUI ? 1 : 0);
		out.writeInt(hasExitUI ? 1 : 0);
		out.writeInt(hasUserCenter ? 1 : 0);
		out.writeInt(hasBBS ? 1 : 0);
		out.writeString(gameId);
	}

	public static final Parcelable.Creator<InitInfo> CREATOR = new Parcelable.Creator<InitInfo>() {
		@Override
		public InitInfo[] newArray(int size) {
			return new InitInfo[size];
		}

		@Override
		public InitInfo createFromParcel(Parcel in) {
			return new InitInfo(in);
		}
	};

	public String toJSONString() {
		JSONObject object = new JSONObject();

		try {
			object.put("versionCode", versionCode);
			object.put("isMusic", isMusic);
			object.put("hasLogoutUI", hasLogoutUI);
			object.put("hasExitUI", hasExitUI);
			object.put("hasUserCenter", hasUserCenter);
			object.put("hasBBS", hasBBS);
			object.put("gameId", gameId);
		} catch (Exception e) {
			// Any exception while filling the object is printed, and the JSON built so far is
			// still logged and returned.
			e.printStackTrace();
		}
		
		String json = object.toString();

		Logger.d("Init : " + json);
		
		return json;
	}
	@Override
	public String toString() {
		return "InitInfo [isMusic=" + isMusic + ", hasLogoutUI="
				+ hasLogoutUI + ", hasExitUI=" + hasExitUI
				+ ", hasUserCenter=" + hasUserCenter + ", hasBBS=" + hasBBS
				+ ", gameId=" + gameId + "]";
	}
}
