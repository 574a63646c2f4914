/*
 * Posted task that shows dialog id -2 through showDialogSafely, using the bundle
 * BaseMessageHandler built for a CMD_LGI result.
 */
package com.ixnevan.update;

import android.os.Bundle;

final class BaseDispatchRunnable implements Runnable {
	
	private final BaseMessageHandler handler;
	
	private final Bundle bundle;
	
	BaseDispatchRunnable(BaseMessageHandler handler, Bundle bundle) {
		this.handler = handler;
		this.bundle = bundle;
	}
	
	@Override
	public final void run() {
		handler.activity.showDialogSafely(-2, bundle);
	}
}
