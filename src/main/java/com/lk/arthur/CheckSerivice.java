/*
 * Runs a started service that broadcasts the current time in milliseconds, as long extra "i" with
 * action "com.lk.downinfo", once per second from one background thread. onStart makes that thread
 * only while none exists, and onDestroy interrupts it and clears the field. onBind returns null,
 * so the service can't be bound.
 */
package com.lk.arthur;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CheckSerivice extends Service {
	Thread mWorking = null;
	public void onCreate(){
		super.onCreate();
		Log.d("Unity","service create");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("TAG", "Services onStart");
		super.onStart(intent, startId);
		if(mWorking==null)
		{
			// broadcast the current time once per second
			mWorking = new Thread() {
				  public void run() {
					  // onDestroy interrupts the thread to end the loop.
					  while(true)
					  {
							Intent intent=new Intent();
							intent.putExtra("i", System.currentTimeMillis());
							intent.setAction("com.lk.downinfo");
							sendBroadcast(intent);
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								// sleep throws at once if the interrupt flag is already set, so an
								// interrupt that lands during sendBroadcast still ends the loop.
								return;
							}							  
					  }
				  }
			};
			mWorking.start();
		}
	}
	public void onDestroy(){
		super.onDestroy();
		mWorking.interrupt();
		mWorking=null;
		Log.d("Unity","service onDestroy");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
