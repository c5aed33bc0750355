/*
 * Reads two lines from update_url on a background CheckTask, then on the main thread compares the
 * first with the installed versionCode, shows a toast and, when that version is newer, opens the
 * second line. Each start ends with stopSelf of its own startId, which stops the service only if
 * no later start has come in.
 */
package com.melrinex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Checks the update address for a newer version: its body is the newest versionCode and the
 * download address, one a line.
 */
public class DigmobiService extends Service {
	private static final String ACTION_CHECK_NEW_VERSION = "com.melrinex.android.CHECK_NEW_VERSION";

	public static void checkNewVersion(Context c) {
		Intent i = new Intent(c, DigmobiService.class);
		i.setAction(ACTION_CHECK_NEW_VERSION);
		c.startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Null intents and other actions run no check and are stopped at once.
		if (intent != null && ACTION_CHECK_NEW_VERSION.equals(intent.getAction())) {
			new CheckTask(startId).execute(getString(R.string.update_url));
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class CheckTask extends AsyncTask<String, Void, String[]> {
		private final int mStartId;

		CheckTask(int startId) {
			mStartId = startId;
		}

		@Override
		protected String[] doInBackground(String... url) {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					new URL(url[0]).openStream(), "UTF-8"))) {
				// readLine gives null past the end, so a one-line body yields {version, null};
				// that and the null from an IOException both end in onPostExecute's catch.
				return new String[] { r.readLine(), r.readLine() };
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] body) {
			try {
				// Example: a first line " 5 " trims to 5; against installed 3 it opens the
				// download, against installed 5 it only toasts.
				int newest = Integer.parseInt(body[0].trim());
				int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				if (newest > installed) {
					toast(getString(R.string.str_new_version, newest));
					Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(body[1].trim()));
					// Needed because this starts an activity from a Service context rather than
					// from an Activity.
					view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(view);
				} else {
					toast(getString(R.string.str_newest_version));
				}
			} catch (Exception e) {
				// No answer, or a body without a version and an address.
				toast(getString(R.string.str_network_error));
			}
			stopSelf(mStartId);
		}
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
