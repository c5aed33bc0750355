/*
 * Stand-in for Facebook's Android SDK (not served by a reachable registry; see README). It keeps
 * the access token and its expiry, and signs in by starting Facebook's sign-in activity for a
 * result; no such app is here, so whoever plays it answers with access_token and expires_in, or
 * with error.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
    public static final String ACTION_AUTHORIZE = "com.facebook.android.AUTHORIZE";
    public static final int AUTHORIZE_REQUEST_CODE = 0xFB;

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;
    private DialogListener mAuthListener;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        mAppId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        mAuthListener = listener;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("client_id", mAppId);
        intent.putExtra("scope", String.join(",", permissions));
        try {
            activity.startActivityForResult(intent, AUTHORIZE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // This stub reports onError when no activity takes the intent; Facebook's SDK instead
            // falls back to its web-dialog sign-in.
            listener.onError(new DialogError(e.getMessage()));
        }
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTHORIZE_REQUEST_CODE || mAuthListener == null) {
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK && extras != null) {
            String error = extras.getString("error");
            if (error != null) {
                mAuthListener.onFacebookError(new FacebookError(error));
            } else {
                // This stub hands the extras to onComplete without storing the token or expiry;
                // Facebook's SDK stores both first.
                mAuthListener.onComplete(extras);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mAuthListener.onCancel();
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** Seconds from now; "0" never expires. */
    public void setAccessExpiresIn(String expiresIn) {
        if (expiresIn != null) {
            long seconds = Long.parseLong(expiresIn);
            setAccessExpires(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L);
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null
                && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }
}
