/*
 * Runs the update check end to end: the update page's button queues a DigmobiService start, and
 * the test runs that service itself and waits for the toast and the download it opens.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checks against the update stand-in in stubs/StubServer.java, which must be running. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void newerVersionShowsToastAndOpensDownload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = activity.getApplication();
        activity.findViewById(R.id.btn_update).performClick();
        activity.findViewById(R.id.update).performClick();
        Intent check = shadowOf(app).getNextStartedService();
        // The queue also holds DummyService's start from MainApp.onCreate, so earlier starts are
        // skipped until DigmobiService's.
        while (!DigmobiService.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(app).getNextStartedService();
        }
        // Robolectric records started services without running them, so the service is built here
        // and given startId 1.
        Robolectric.buildService(DigmobiService.class, check).create().startCommand(0, 1);
        // Allows up to 10 seconds for the background read; idle runs onPostExecute once it is
        // posted.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Version 2 is available.", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Line index 1 of the served file is the download address.
        String served = Files.readAllLines(Path.of("stubs/latest-version.txt")).get(1);
        assertEquals(served, view.getDataString());
    }
}
