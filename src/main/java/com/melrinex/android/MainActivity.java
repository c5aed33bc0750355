/*
 * Hosts one page at a time in the page frame, settings first, switched by three buttons; the shown
 * page, kept in mPage, gets this activity's resume and pause and is closed when replaced or on
 * destroy. onCreateDialog builds three OK/Cancel dialogs by id whose OK writes PrefStore and the
 * shared app state, then calls mPage.onResume. Results of activities started for a result go to
 * the shared Facebook object, which completes a sign-in.
 */
package com.melrinex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.android.Facebook;
import com.melrinex.android.util.PrefStore;
import com.melrinex.android.view.AboutView;
import com.melrinex.android.view.DigMobiView;
import com.melrinex.android.view.SettingsView;
import com.melrinex.android.view.UpdateView;

/**
 * The launcher: shows one page at a time (settings first) and builds the dialogs the settings page
 * asks for.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final int DIALOG_CLIENT_ID = 100;
	private static final int DIALOG_LOGOUT_FB = 101;
	private static final int DIALOG_LOGOUT_TW = 102;
	/**
	 * Null only until onCreate's first showPage, so the lifecycle methods below use it unchecked.
	 */
	private DigMobiView mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		showPage(SettingsView.getInstance(this));
	}

	private void showPage(DigMobiView page) {
		if (mPage != null) {
			mPage.close();
		}
		mPage = page;
		FrameLayout frame = (FrameLayout) findViewById(R.id.page);
		// Clearing first keeps the frame to one child and detaches the old view from its parent,
		// since addView throws for a view that still has a parent.
		frame.removeAllViews();
		frame.addView(page.getView());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_settings) {
			showPage(SettingsView.getInstance(this));
		} else if (id == R.id.btn_update) {
			showPage(UpdateView.getInstance(this));
		} else if (id == R.id.btn_about) {
			showPage(AboutView.getInstance(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPage.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPage.onPause();
	}

	@Override
	protected void onDestroy() {
		mPage.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Completes a Facebook sign-in that the settings page started with this activity.
		((MainApp) getApplication()).getFacebook().authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final MainApp app = (MainApp) getApplication();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setNegativeButton(R.string.str_cancel, null);
		if (id == DIALOG_CLIENT_ID) {
			final EditText input = new EditText(this);
			// Activity caches each managed dialog, so this runs only at a dialog's first showing;
			// later showings reuse this EditText with its last text rather than rereading
			// PrefStore. A null id shows as empty.
			input.setText(PrefStore.getClientId(this));
			builder.setMessage(R.string.str_client_application_id_).setView(input);
			builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// An empty field is saved as an empty string, not removed.
					PrefStore.setClientId(MainActivity.this, input.getText().toString());
					mPage.onResume();
				}
			});
		} else if (id == DIALOG_LOGOUT_FB) {
			builder.setMessage(R.string.str_logout_facebook);
			builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Clears the saved copy, so a restart loads no token, and then the live
					// object; with a null token isSessionValid is false whatever the expiry.
					PrefStore.saveFBAccessToken(MainActivity.this, null);
					PrefStore.saveFBExpire(MainActivity.this, 0);
					Facebook facebook = app.getFacebook();
					facebook.setAccessToken(null);
					facebook.setAccessExpires(0);
					mPage.onResume();
				}
			});
		} else if (id == DIALOG_LOGOUT_TW) {
			builder.setMessage(R.string.str_logout_twitter);
			builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PrefStore.saveTwitterAccessToken(MainActivity.this, null);
					PrefStore.saveTwitterTokenSecret(MainActivity.this, null);
					// Drops the cached Twitter object so the next getTwitter builds one from the
					// just-cleared prefs, without the old token.
					app.resetTwitter();
					app.isTwitterLogin = false;
					mPage.onResume();
				}
			});
		} else {
			return super.onCreateDialog(id);
		}
		return builder.create();
	}
}
