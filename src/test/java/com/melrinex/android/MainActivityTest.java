/*
 * Robolectric tests for MainActivity's page switching and settings rows; the helpers settings,
 * detail and confirm are shared with the sign-in tests. As the tests use them, settings rows are 0
 * Facebook, 1 Twitter, 2 client id and 3 country.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinex.android.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The settings page's list, laid out so that its rows are bound. */
    static ListView settings(MainActivity activity) {
        // The list is the frame's only child because showPage clears the frame before adding a
        // page; the cast holds only while the settings page is shown.
        ListView list = (ListView) ((FrameLayout) activity.findViewById(R.id.page)).getChildAt(0);
        // A ListView makes row children only when laid out; an exact 480 by 1600 pass gives room
        // for the four rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static String detail(MainActivity activity, int row) {
        // Child index equals row position only while the list sits at its top, as a fresh layout
        // leaves it.
        View item = settings(activity).getChildAt(row);
        return ((TextView) item.findViewById(R.id.setting_detail)).getText().toString();
    }

    /** Presses OK on the dialog just shown. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK handler posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnSettingsAndButtonsSwitchPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, settings(activity).getChildCount());
        activity.findViewById(R.id.btn_update).performClick();
        // Each page is recognised by a view only it holds.
        assertNotNull(activity.findViewById(R.id.update));
        activity.findViewById(R.id.btn_about).performClick();
        assertNotNull(activity.findViewById(R.id.a8));
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(4, settings(activity).getChildCount());
    }

    @Test
    public void countryRowDefaultsToLocaleAndShowsChosenCountryOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Robolectric's default locale is en-US, so the row defaults to United States and the code
        // US is saved.
        assertEquals("Current country: United States", detail(activity, 3));
        assertEquals("US", PrefStore.getCurrentCountry(activity));

        settings(activity).performItemClick(null, 3, 3);
        Intent choose = shadowOf(activity).getNextStartedActivity();
        ChooseCountryActivity chooser = Robolectric.buildActivity(ChooseCountryActivity.class, choose).setup().get();
        ((ListView) chooser.findViewById(R.id.list)).performItemClick(null, 10, 10);
        // Pausing and resuming makes MainActivity forward onResume to the page, which is expected
        // to reread the chosen country.
        controller.pause().resume();
        assertEquals("Current country: Japan", detail(activity, 3));
    }

    @Test
    public void clientIdDialogSavesIdAndRowShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings(activity).performItemClick(null, 2, 2);
        // The dialog's custom view is the EditText that onCreateDialog built.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        input.setText("client-42");
        confirm();
        assertEquals("client-42", PrefStore.getClientId(activity));
        assertEquals("client-42", detail(activity, 2));
    }
}
