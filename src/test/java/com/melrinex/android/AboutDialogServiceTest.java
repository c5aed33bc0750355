/*
 * Robolectric checks of the about page's text and its single link, of DigDialog showing its
 * message, and of the service the app starts.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.melrinex.android.view.DigDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogServiceTest {
    @Test
    public void aboutPageShowsTextsWithLink() {
        // setup() runs create, start and resume, so the settings page is up before the click
        // switches pages.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_about).performClick();
        assertEquals("Melrinex 1.0", ((TextView) activity.findViewById(R.id.a8)).getText().toString());
        // The cast needs styled text; getSpans over the whole text must find exactly one URLSpan.
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.a9)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://www.melrinex.com/", links[0].getURL());
    }

    @Test
    public void digDialogShowsMessage() {
        DigDialog dialog = new DigDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        dialog.setMessage("Hello there");
        dialog.show();
        assertEquals("Hello there", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void appStartStartsDummyService() {
        // Robolectric creates the application, running MainApp.onCreate, before each test, so no
        // activity is needed; the first start it recorded is expected to be DummyService's.
        String started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getComponent().getClassName();
        assertEquals(DummyService.class.getName(), started);
    }
}
