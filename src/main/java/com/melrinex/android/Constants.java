package com.melrinex.android;

/**
 * Values shared by the screens that sign in to Facebook.
 */
public interface Constants {
	/** Placeholder: the Facebook application id this build signs in with. */
	String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/** The permissions asked for at Facebook sign-in. */
	String[] PERMISSIONS = { "publish_stream", "read_stream", "offline_access" };
}
