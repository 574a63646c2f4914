/*
 * Handles NETWORK_NOTIFICATION events for the base activity and ignores any other name. Types -1,
 * 0, 2 and 3 each map to one reaction: refresh the UI, dismiss the current dialog, restart through
 * LoadingActivity, or start a session. Any other type, such as 1, does nothing.
 */
package com.ixnevan.update;

import android.content.Intent;

import com.ixnevan.a.messaging.DeviceInfoSender;
import com.ixnevan.a.messaging.DispatchListener;
import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.util.Logger;

final class BaseNotificationListener implements DispatchListener {
	
	private final BaseActivity activity;
	
	BaseNotificationListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onEvent(String notif, int type, String extra) {
		if (notif.equals("NETWORK_NOTIFICATION")) { 
			Logger.logTagged("Notif", "Base Activity: " + this.getClass().toString() + " " + type);
			
			switch(type) {
				case -1:
					activity.refreshUi();
					activity.postPendingRunnable();
					break;

				case 0:
					DeviceInfoSender.sendDeviceInfo(activity.getApplicationContext());
					if (activity.dialog != null) {
						activity.dialog.dismiss();						
					}
					break;


				case 2:
					Intent loadingIntent = new Intent(activity.getApplicationContext(),
							LoadingActivity.class);
					loadingIntent.putExtra("com.ixnevan.loadingActiviy.reconnect", true);
					loadingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(loadingIntent);
					activity.finish();
					
					// Deregisters under the same name, so this listener gets no more notifications
					// once its activity has finished.
					EventDispatcher.getInstance().removeListener(notif, this);
					
					break;

				case 3:
					activity.refreshUi();
					BaseActivity.handleSessionStart();
					if (activity.dialog != null) {
						activity.dialog.dismiss();						
					}
					try {
						String data[] = extra.split("@@");
						// For "a@@b" the split gives two non-empty parts, so session data is
						// handled. "a@@" gives a single part because trailing empties are dropped,
						// so data[1] throws and the catch skips it.
						if (data[0].length() > 0 && data[1].length() > 0) { 
							BaseActivity.handleSessionData();
						} 
					} catch (Exception e) { 
						e.printStackTrace(); 
					}
					break;
				default:
					// Ignore
			}
		}
	}
}
