/*
 * Robolectric tests of two things: MD5.encrypt against the standard digests of "abc" and the empty
 * string, and MainActivity built through its full lifecycle, checked for its toolbar menu entry
 * and the snackbar its floating button shows.
 */
package com.kosalgeek.android.md5simply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** O6: the MD5 library and its screen. */
@RunWith(RobolectricTestRunner.class)
public class MD5Test {

    @Test
    public void encryptGivesTheHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encrypt("abc"));
        // bytes below 0x10 keep their leading zero (04, 09, 00 here)
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encrypt(""));
    }

    @Test
    public void screenHasToolbarSettingsMenuAndFabSnackbar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper so the toolbar menu exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem settings = toolbar.getMenu().findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // true means the activity handled the Settings item itself.
        assertTrue(activity.onOptionsItemSelected(settings));

        activity.findViewById(R.id.fab).performClick();
        // The snackbar is shown through posted work; idling lets its view attach before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals("Replace with your own action", snackbar.getText().toString());
    }
}
