/*
 * Restores sign-ins at process start: the Facebook object gets the saved token and expiry,
 * isTwitterLogin is set from whether a Twitter token is saved, and DummyService is started.
 * getTwitter builds the Twitter object once and caches it until resetTwitter, so saved tokens are
 * read only when it is built.
 */
package com.melrinex.android;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.android.Facebook;
import com.melrinex.android.util.PrefStore;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Holds the app's Facebook and Twitter objects and restores the saved sign-ins at start.
 */
public class MainApp extends Application {
	public boolean isTwitterLogin;
	private Facebook mFacebook;
	private Twitter mTwitter;

	@Override
	public void onCreate() {
		super.onCreate();
		mFacebook = new Facebook(Constants.FB_APP_ID);
		mFacebook.setAccessToken(PrefStore.getFBAccessToken(this));
		mFacebook.setAccessExpires(PrefStore.getFBExpire(this));
		// TextUtils.isEmpty treats a missing (null) token and an empty one alike as signed out.
		isTwitterLogin = !TextUtils.isEmpty(PrefStore.getTwitterAccessToken(this));
		DummyService.startService(this);
	}

	public Facebook getFacebook() {
		return mFacebook;
	}

	public boolean isFacebookLogin() {
		return mFacebook.isSessionValid();
	}

	/**
	 * The shared Twitter object, carrying the saved access token when there is one.
	 */
	public Twitter getTwitter() {
		if (mTwitter == null) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
			builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter = new TwitterFactory(builder.build()).getInstance();
			String token = PrefStore.getTwitterAccessToken(this);
			if (!TextUtils.isEmpty(token)) {
				// With no saved token the object is returned without an access token.
				mTwitter.setOAuthAccessToken(new AccessToken(token,
						PrefStore.getTwitterTokenSecret(this)));
			}
		}
		return mTwitter;
	}

	public void resetTwitter() {
		mTwitter = null;
	}
}
