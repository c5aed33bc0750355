/*
 * Runs one social login per launch, chosen by an int extra: Facebook authorization starts as soon
 * as the activity is created, while Twitter waits for a typed username and password. The Twitter
 * path shows a progress dialog, exchanges the credentials for an OAuth access token on an
 * AsyncTask, then installs the token on the app's shared Twitter instance. Both paths persist
 * tokens through PrefStore and finish on success, failure or cancel; Facebook results arrive
 * through mFbListener, with onActivityResult forwarding returned results to the Facebook object
 * first.
 */
package com.melrinex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.melrinex.android.util.LogUtil;
import com.melrinex.android.util.PrefStore;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.BasicAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * SNS(FB/Twitter/...) login
 */
public class SnsLoginActivity extends Activity implements Constants,
		View.OnClickListener {
	/**
	 * Values of the SNS_LOGIN_TYPE extra; an absent extra reads as 0, which matches neither, so
	 * onCreate finishes at once.
	 */
	private static final int SNS_LOGIN_FB = 1;
	private static final int SNS_LOGIN_TW = 2;
	private static final String SNS_LOGIN_TYPE = "sns_login_type";
	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_NETWORK_ERROR = 4;
	private ProgressDialog mProgressDialog;
	private int mSnsLoginType;
	/**
	 * Keys under which the Facebook dialog's result Bundle carries the token and its lifetime.
	 */
	public static final String FB_TOKEN = "access_token";
	public static final String FB_EXPIRES = "expires_in";

	// for Facebook sns
	private Facebook mFacebook;

	// for Twitter sns
	private EditText mTwitterUsername;
	private EditText mTwitterPassword;
	private Button mTwitterLoginButton;
	private Twitter mTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSnsLoginType = getIntent().getIntExtra(SNS_LOGIN_TYPE, 0);
		if (mSnsLoginType == SNS_LOGIN_FB) {
			setContentView(R.layout.facebook_login);
			findViewById(R.id.bb_back).setBackgroundResource(R.drawable.bb1);
			authorizeFb();
		} else if (mSnsLoginType == SNS_LOGIN_TW) {
			((MainApp) getApplication()).resetTwitter();
			setContentView(R.layout.twitter_login);
			findViewById(R.id.bb_back).setBackgroundResource(R.drawable.bb1);
			mTwitterLoginButton = (Button) findViewById(R.id.login_twitter);
			mTwitterLoginButton.setOnClickListener(this);
			mTwitterUsername = (EditText) findViewById(R.id.username);
			mTwitterPassword = (EditText) findViewById(R.id.password);
		} else {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		if (DIALOG_PROGRESS == id) {
			// Kept in a field so onResume can dismiss it.
			mProgressDialog = createProgressDialog();
			return mProgressDialog;
		}

		if (DIALOG_NETWORK_ERROR == id) {
			return createNetworkErrorDialog();
		}
		return super.onCreateDialog(id);
	}

	private Dialog createNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.str_network_error);

		// Confirming the error closes the whole screen rather than offering a retry.
		builder.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});

		return builder.create();
	}

	private ProgressDialog createProgressDialog() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setIcon(R.drawable.icon);
		pd.setTitle(R.string.app_name);
		pd.setMessage(getString(R.string.str_please_wait));
		// Backing out of the wait closes the activity; a Twitter task still running then sees
		// isFinishing and skips saving its token.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});
		return pd;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses a progress dialog still showing when the activity returns to the front; the
		// field is null until that dialog has first been created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	// ***********************Below comes the works about
	// Facebook************************
	private Facebook.DialogListener mFbListener = new Facebook.DialogListener() {
		public void onComplete(Bundle values) {
			// The raw strings go into the Facebook object first and the saved values are read back
			// from it, so the stored expiry is whatever that object derived from expires_in.
			mFacebook.setAccessToken(values.getString(FB_TOKEN));
			mFacebook.setAccessExpiresIn(values.getString(FB_EXPIRES));
			PrefStore
					.saveFBAccessToken(getApplicationContext(), mFacebook.getAccessToken());
			PrefStore.saveFBExpire(getApplicationContext(), mFacebook.getAccessExpires());
			
			finish();
		}

		public void onFacebookError(final FacebookError e) {
			// runOnUiThread lets the toast be shown from whichever thread delivers the callback. A
			// null error leaves only the failure prefix.
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								SnsLoginActivity.this,
								getString(R.string.str_login_fb_fail)
										+ (e != null ? e.getMessage() : ""),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			finish();
		}

		public void onError(final DialogError e) {
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								SnsLoginActivity.this,
								getString(R.string.str_login_fb_fail)
										+ (e != null ? e.getMessage() : ""),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			finish();
		}

		public void onCancel() {
			LogUtil.d(":::::onCancel::");
			finish();
		}
	};

	private void authorizeFb() {
		mFacebook = ((MainApp) getApplication()).getFacebook();
		// PERMISSIONS comes from Constants; the outcome is delivered to mFbListener, not returned
		// here.
		mFacebook.authorize(this, PERMISSIONS, mFbListener);
	}

	public static void startFbLogin(Context c) {
		Intent i = new Intent();
		i.setClass(c, SnsLoginActivity.class);
		// NEW_TASK lets callers start the login from a Context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(SNS_LOGIN_TYPE, SNS_LOGIN_FB);
		c.startActivity(i);
	}

	public static void startTwitterLogin(Context c) {
		Intent i = new Intent();
		i.setClass(c, SnsLoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(SNS_LOGIN_TYPE, SNS_LOGIN_TW);
		c.startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (mSnsLoginType == SNS_LOGIN_FB) {
			// The Facebook object handles the returned result and may call mFbListener; the
			// activity finishes here either way, and Twitter logins ignore results.
			mFacebook.authorizeCallback(requestCode, responseCode, intent);
			finish();
		}
	}

	// ***********************Below comes the works about
	// Twitter************************
	@Override
	public void onClick(View v) {
		if (v == mTwitterLoginButton) {
			tryLoginTwitter();
		}
	}

	private void tryLoginTwitter() {
		String username = mTwitterUsername.getText().toString();
		// Username is checked before password, so with both empty only the username toast appears
		// and no request is made.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.str_username_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String password = mTwitterPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.str_password_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		mTwitter = ((MainApp) getApplication()).getTwitter();
		// The progress dialog goes up before the task starts and onPostExecute removes it; the
		// credentials arrive in the task as params[0] and params[1].
		showDialog(DIALOG_PROGRESS);
		new LoginTwitterTask().execute(username, password);
	}

	private class LoginTwitterTask extends
			AsyncTask<String, Integer, AccessToken> {
		/**
		 * Set on the background thread and read in onPostExecute to tell a Twitter error apart
		 * from a null result with no error.
		 */
		private TwitterException mException;

		@Override
		protected AccessToken doInBackground(String... params) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
			builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			// A fresh Twitter instance, separate from the shared one, authenticates with the typed
			// credentials only to obtain the OAuth token.
			Twitter twitter = factory.getInstance(new BasicAuthorization(
					params[0], params[1]));
			AccessToken accessToken = null;
			try {
				// A TwitterException leaves accessToken null and records the cause; other
				// exceptions are not caught.
				accessToken = twitter.getOAuthAccessToken();
			} catch (TwitterException e) {
				mException = e;
			}
			return accessToken;
		}

		@Override
		protected void onPostExecute(AccessToken result) {
			super.onPostExecute(result);
			// A cancelled progress dialog has already finished the activity, so nothing is saved
			// or shown.
			if (isFinishing()) {
				return;
			}
			// removeDialog discards the dialog, so the next showDialog builds a new one through
			// onCreateDialog.
			removeDialog(DIALOG_PROGRESS);

			// Null with a recorded exception shows its message after the failure text; null with
			// none is reported as a network error.
			if (null == result) {
				String hint = getString(R.string.str_login_twitter_fail);
				if (null != mException) {
					Toast.makeText(
							getApplicationContext(),
							hint + " " + mException.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.str_network_error, Toast.LENGTH_SHORT).show();
				}
				return;
			}

			PrefStore.saveTwitterAccessToken(getApplicationContext(), result.getToken());

			PrefStore.saveTwitterTokenSecret(getApplicationContext(), result.getTokenSecret());

			Toast.makeText(getApplicationContext(),
					R.string.str_login_twitter, Toast.LENGTH_SHORT).show();

			// sync twitter info
			Twitter twitter = ((MainApp) getApplication()).getTwitter();
			// The token and secret are read back from PrefStore rather than taken from result,
			// then set on the app-wide instance before the login flag is raised.
			String token = PrefStore.getTwitterAccessToken(getApplicationContext());
			String tokenSecret = PrefStore
					.getTwitterTokenSecret(getApplicationContext());
			AccessToken accessToken = new AccessToken(token, tokenSecret);
			twitter.setOAuthAccessToken(accessToken);
			((MainApp) getApplicationContext()).isTwitterLogin = true;
			finish();
		}
	}

}
