/*
 * Logs the long extra "i" of each broadcast it receives, or 0 when that extra is absent.
 */
package com.lk.arthur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		long l = intent.getLongExtra("i", 0);
		Log.d("Unity", "get message "+l);
	}
}
