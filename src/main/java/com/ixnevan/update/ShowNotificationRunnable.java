/*
 * Reveals the notification_txt view and fills it with a fixed notice. VersionCheckThread runs it
 * through runOnUiThread when the check does not answer "1".
 */
package com.ixnevan.update;

import android.view.View;
import android.widget.TextView;

import com.vaud40.R;

final class ShowNotificationRunnable implements Runnable {
	
	private final VersionCheckThread thread;

	ShowNotificationRunnable(VersionCheckThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		TextView tv = (TextView) thread.activity.findViewById(R.id.notification_txt);
		tv.setVisibility(View.VISIBLE);
		tv.setText("Hiện tại ExampleApp không hỗ trợ trên Google Play. Xin mời vào http://download.example để biết thông tin thêm");
	}
}
