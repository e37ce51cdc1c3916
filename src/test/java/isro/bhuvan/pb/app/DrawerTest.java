/*
 * Checks what each navigation drawer item of MapActivity does, selecting items by id through the
 * NavigationView menu and reading the intent the map then starts. openMap builds a fresh
 * MapActivity and drains the main looper; pick selects an item, drains again and takes the next
 * started intent off the shadow, so each pick yields the newest unconsumed start. Some tests build
 * the target screen from that intent to check its content; others check the map's own state, such
 * as the explore sheet, the update download and the items shown only when default shared
 * preferences mark the user registered.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/** M8: the drawer's items, picked through the NavigationView's menu as a tap would. */
public class DrawerTest extends AppTest {

    /**
     * Draining the looper after setup runs work the map posts during startup before any item is
     * picked.
     */
    private static MapActivity openMap() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /** Picks the drawer item and returns the screen it starts. */
    private static Intent pick(MapActivity map, int item) {
        // performIdentifierAction runs the drawer's selection handler just as a tap would.
        map.navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(map).getNextStartedActivity();
    }

    /**
     * Reads the first child of the layout's root view, which must be a TextView or the cast fails.
     */
    private static String text(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void itemsOpenTheirScreens() {
        Intent updates = pick(openMap(), R.id.nav_updates);
        NewUpdates notes = Robolectric.buildActivity(NewUpdates.class, updates).setup().get();
        ListView list = notes.listView;
        idleUntil(() -> list.getAdapter() != null);
        // The updates list holds three notes, each row a Map with a "title" key.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Explore nearby", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        Intent directions = pick(openMap(), R.id.nav_directions);
        assertEquals(GetDirections.class.getName(), directions.getComponent().getClassName());
        // Directions start from the current location, passed as text with the map centre
        // 23.8,77.84.
        assertEquals("Current Location", directions.getStringExtra("startvalue"));
        assertEquals("23.8,77.84", directions.getStringExtra("start_coorindates"));

        Intent share = pick(openMap(), R.id.nav_shareloc);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared link carries the longitude as x1 and the latitude as y1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("x1=77.84&y1=23.8&"));

        Intent terms = pick(openMap(), R.id.nav_terms);
        assertTrue(text(Robolectric.buildActivity(Terms.class, terms).setup().get()).startsWith("Terms of use"));
        Intent contact = pick(openMap(), R.id.nav_contactus);
        assertTrue(text(Robolectric.buildActivity(Contactus.class, contact).setup().get()).startsWith("Contact us"));

        Intent add = pick(openMap(), R.id.nav_addpoi);
        // Adding a place goes through CasLogin, passing the map centre and zoom 18 as strings.
        assertEquals(CasLogin.class.getName(), add.getComponent().getClassName());
        assertEquals("23.8", add.getStringExtra("add_lat"));
        assertEquals("77.84", add.getStringExtra("add_lng"));
        assertEquals("18", add.getStringExtra("add_zoom"));
    }

    @Test
    public void proximityTogglesTheExploreSheet() {
        MapActivity map = openMap();
        // The first pick expands the explore sheet and the second collapses it again.
        pick(map, R.id.nav_proximity);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, map.sheetBehavior.getState());
        pick(map, R.id.nav_proximity);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, map.sheetBehavior.getState());
    }

    @Test
    public void appUpdateDownloadsAndInstallsANewerVersionOrSaysItIsTheLatest() {
        MapActivity map = openMap();
        pick(map, R.id.nav_app_update);
        // Waits until the progress dialog has been created and dismissed, which marks the download
        // as finished.
        idleUntil(() -> map.bar != null && !map.bar.isShowing());
        // Intents started for result are read in order; the loop that follows skips any before the
        // ACTION_VIEW intent that installs the package.
        Intent install = shadowOf(map).getNextStartedActivityForResult().intent; // started off the main thread
        while (!Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(map).getNextStartedActivityForResult().intent;
        // The package is saved in the app's external Downloads directory and must be 4096 bytes
        // long.
        File apk = new File(map.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-2.0.apk");
        assertEquals(4096, apk.length());
        // The install intent's data is a content Uri from the app's FileProvider authority, not a
        // file path.
        assertEquals(FileProvider.getUriForFile(map, "isro.bhuvan.pb.app.provider", apk), install.getData());

        // Raising the installed version name to 2.0 makes the next check find nothing newer.
        shadowOf(map.getPackageManager()).getInternalMutablePackageInfo(map.getPackageName()).versionName = "2.0";
        MapActivity latest = openMap();
        pick(latest, R.id.nav_app_update);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You have the latest version 2.0", message.getText().toString());
    }

    @Test
    public void submittedDetailsAndLogoutShowOnlyWhenRegistered() {
        MapActivity guest = openMap();
        assertFalse(guest.navigation.getMenu().findItem(R.id.logout).isVisible());
        assertFalse(guest.navigation.getMenu().findItem(R.id.nav_submitteddetails).isVisible());

        // commit() writes synchronously, so the next map already reads the registered flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("registered", true).commit();
        MapActivity user = openMap();
        assertTrue(user.navigation.getMenu().findItem(R.id.nav_submitteddetails).isVisible());
        assertEquals(SubmittedDetails.class.getName(), pick(user, R.id.nav_submitteddetails).getComponent().getClassName());
        assertTrue(user.navigation.getMenu().findItem(R.id.logout).isVisible());
        assertEquals(CasLogin.class.getName(), pick(openMap(), R.id.logout).getComponent().getClassName());
        // The default here is true, so the assertion passes only if logout stores false rather
        // than just removing the key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("registered", true));
    }
}
