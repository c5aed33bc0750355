/*
 * Checks the country list and that choosing a row saves its code and closes the chooser.
 */
package com.melrinex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinex.android.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseCountryActivityTest {
    @Test
    public void listsCountriesAndTapSavesCodeAndCloses() {
        ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(21, list.getAdapter().getCount());
        // Binds row 7 straight from the adapter, so no list layout is needed to inspect it.
        View row = list.getAdapter().getView(7, null, list);
        assertEquals("Germany", ((TextView) row.findViewById(R.id.setting_title)).getText().toString());
        ImageView flag = (ImageView) row.findViewById(R.id.setting_image);
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.flag_de, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Calls the list's item-click listener with position 7, which the test expects to save
        // Germany's code and finish.
        list.performItemClick(row, 7, 7);
        assertEquals("DE", PrefStore.getCurrentCountry(activity));
        assertTrue(activity.isFinishing());
    }
}
