/*
 * Exercises Twitter sign-in through SnsLoginActivity opened from settings row 1: an empty
 * username, a sign-in that saves the token and secret, and sign-out through the dialog, after
 * which row 1 opens sign-in again.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.melrinex.android.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signs in against the stand-in in stubs/StubServer.java, which must be running. */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {
    static SnsLoginActivity openSignIn(MainActivity activity, String username, String password) {
        MainActivityTest.settings(activity).performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent from the queue, so each call sees only
        // activities started since the last one.
        SnsLoginActivity login = Robolectric.buildActivity(SnsLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_twitter).performClick();
        return login;
    }

    /** Runs the main looper until the activity closes or the background work has had its time. */
    static void awaitFinish(SnsLoginActivity login) throws InterruptedException {
        // 200 rounds of 50 ms allow up to 10 seconds; each idle runs callbacks the background work
        // posted to the main looper. It returns either way and leaves the verdict to the caller.
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emptyUsernameShowsToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SnsLoginActivity login = openSignIn(activity, "", "secret");
        assertEquals("Please enter your username.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInSavesTokenAndDialogSignsOut() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainApp app = (MainApp) activity.getApplication();
        SnsLoginActivity login = openSignIn(activity, "alice", "secret");
        awaitFinish(login);
        assertEquals("Signed in to Twitter.", ShadowToast.getTextOfLatestToast());
        // The server answers random token values, so the test checks only that something was
        // saved.
        assertFalse(PrefStore.getTwitterAccessToken(app).isEmpty());
        assertFalse(PrefStore.getTwitterTokenSecret(app).isEmpty());
        assertTrue(app.isTwitterLogin);

        // Signed in, row 1 is expected to open the sign-out dialog; OK runs MainActivity's Twitter
        // sign-out, clearing the saved token and the flag.
        MainActivityTest.settings(activity).performItemClick(null, 1, 1);
        MainActivityTest.confirm();
        assertFalse(app.isTwitterLogin);
        assertNull(PrefStore.getTwitterAccessToken(app));
        MainActivityTest.settings(activity).performItemClick(null, 1, 1);
        // The sign-in intent was taken off the queue earlier, so a non-null start here is new and
        // shows that row 1 offers sign-in again.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
