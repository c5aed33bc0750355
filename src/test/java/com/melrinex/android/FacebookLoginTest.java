/*
 * Covers Facebook sign-in from settings row 0 through a played result to the stored token and
 * expiry, sign-out through the dialog, a restart keeping only an unexpired token, and
 * SnsLoginActivity's error toast.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrinex.android.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /** Plays Facebook's sign-in activity: answers the intent that the activity started for a result. */
    static void answerSignIn(Activity activity, int resultCode, Intent answer) {
        ShadowActivity shadow = shadowOf(activity);
        // receiveResult delivers the answer to onActivityResult with the request code the activity
        // started with; for MainActivity that reaches Facebook.authorizeCallback. idle then runs
        // work posted to the main thread.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsRowSignsInAndDialogSignsOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainApp app = (MainApp) activity.getApplication();
        MainActivityTest.settings(activity).performItemClick(null, 0, 0);
        answerSignIn(activity, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("expires_in", "3600"));
        assertEquals("fb-token", PrefStore.getFBAccessToken(activity));
        long hourAhead = System.currentTimeMillis() + 3600 * 1000L;
        // A minute's slack, since the expiry is taken from the clock during the callback, not
        // here.
        assertTrue(Math.abs(PrefStore.getFBExpire(activity) - hourAhead) < 60 * 1000L);
        assertTrue(app.isFacebookLogin());

        // A second click on row 0, now signed in, is expected to open the sign-out dialog that
        // confirm accepts.
        MainActivityTest.settings(activity).performItemClick(null, 0, 0);
        MainActivityTest.confirm();
        assertFalse(app.isFacebookLogin());
        assertNull(PrefStore.getFBAccessToken(activity));
    }

    @Test
    public void restartKeepsOnlyUnexpiredSignIn() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        PrefStore.saveFBAccessToken(app, "fb-token");
        PrefStore.saveFBExpire(app, System.currentTimeMillis() + 60 * 1000L);
        // Calling onCreate again rebuilds the Facebook object from PrefStore, as a process restart
        // would.
        app.onCreate();
        assertTrue(app.isFacebookLogin());
        // One millisecond in the past already fails isSessionValid.
        PrefStore.saveFBExpire(app, System.currentTimeMillis() - 1);
        app.onCreate();
        assertFalse(app.isFacebookLogin());
    }

    @Test
    public void startFbLoginErrorShowsToastAndCloses() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        SnsLoginActivity.startFbLogin(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        SnsLoginActivity login = Robolectric.buildActivity(SnsLoginActivity.class, start).setup().get();
        // An error extra with RESULT_OK takes authorizeCallback's onFacebookError branch.
        answerSignIn(login, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
        assertEquals("Facebook sign-in failed: access_denied", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
