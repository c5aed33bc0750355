/*
 * A started service with no work of its own; onBind returns null, so it can be started but not
 * bound.
 */
package com.melrinex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DummyService extends Service {

	public static void startService(Context c) {
		c.startService(new Intent(c, DummyService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
