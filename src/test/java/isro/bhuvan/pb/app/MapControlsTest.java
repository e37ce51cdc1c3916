/*
 * Drives the map screen in Robolectric by clicking its views and dispatching touch and key events,
 * then reads back the map's zoom, overlays, coordinate label, popup and dialogs. The helpers open
 * the activity, advance the paused main looper so posted work and animations run, find the newest
 * Marker overlay, and simulate a finger press of a chosen length. Each test opens its own
 * activity. The long-press test seeds permissions, preferences and a GPS fix before calling
 * open().
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.Duration;

import isro.bhuvan.pb.app.utils.CustomTileSource;

/** M1-M5, M9: the map screen's own controls, driven through the views MapActivity sets up. */
public class MapControlsTest extends AppTest {

    /**
     * Builds the activity through its full start-up lifecycle, then advances the main looper one
     * second so delayed start-up tasks have run before a test reads the map.
     */
    private MapActivity open() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    /**
     * Moves the main looper's clock forward by the given time and runs every task due in that
     * span; the tests use this in place of real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Walks the overlays in order and keeps the last Marker, so it returns the most recently added
     * one, or null when there is none.
     */
    private static Marker lastMarker(MapActivity map) {
        Marker found = null;
        for (Overlay o : map.mapview.getOverlays()) if (o instanceof Marker) found = (Marker) o;
        return found;
    }

    /** Presses the map at (x, y) for the given time, as a finger would. */
    private static void press(MapActivity map, float x, float y, long millis) {
        // Both events share this down time, so they form one gesture. The hold between them
        // decides what the map sees: the tests use 50 ms for a tap and 1000 ms for a long press.
        long down = SystemClock.uptimeMillis();
        map.mapview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(millis);
        map.mapview.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Gives the map time after the finger lifts to act on the gesture before the caller
        // asserts.
        idle(500);
    }

    @Test
    public void zoomButtonsChangeTheZoom() {
        MapActivity map = open();
        map.findViewById(R.id.zoomout).performClick();
        idle(1000);
        // The expected values assume the map starts at zoom 18 and each button moves it by one
        // level; the one-second idle lets the zoom settle first.
        assertEquals(17.0, map.mapview.getZoomLevelDouble(), 0.001);
        map.findViewById(R.id.zoomin).performClick();
        idle(1000);
        assertEquals(18.0, map.mapview.getZoomLevelDouble(), 0.001);
    }

    @Test
    public void currentLocationButtonAndDrawerItemMarkTheLocation() {
        MapActivity map = open();
        map.findViewById(R.id.currentloc).performClick();
        idle(1000);
        assertEquals("Location: 23.8 , 77.84 , 0.0", lastMarker(map).getTitle());
        assertEquals(15.0, map.mapview.getZoomLevelDouble(), 0.001);

        // Removing the first marker and resetting the zoom to 18 makes the drawer item prove its
        // own effect; otherwise lastMarker and the zoom check would still see what the button did.
        map.mapview.getOverlays().remove(lastMarker(map));
        map.mapview.getController().setZoom(18.0);
        map.navigation.getMenu().performIdentifierAction(R.id.nav_currentloc, 0);
        idle(1000);
        assertEquals("Location: 23.8 , 77.84 , 0.0", lastMarker(map).getTitle());
        assertEquals(15.0, map.mapview.getZoomLevelDouble(), 0.001);
    }

    @Test
    public void tapShowsTheTappedPointAndScrollingUpdatesIt() {
        MapActivity map = open();
        // The point lies a quarter of the way in from the top-left corner. Its map coordinates are
        // read before the press so the label can be compared with them.
        float x = map.mapview.getWidth() / 4f, y = map.mapview.getHeight() / 4f;
        IGeoPoint p = map.mapview.getProjection().fromPixels((int) x, (int) y);
        press(map, x, y, 50);
        // After a tap, the label shows the point's latitude and longitude cast to float and joined
        // by " , ".
        assertEquals((float) p.getLatitude() + " , " + (float) p.getLongitude(), map.latlng_center.getText().toString());

        // Scrolling switches the label to the map centre, rounded to at most three decimals and
        // joined by a bare comma; for example, 23.80012 formats as 23.8.
        map.mapview.scrollBy(200, 200);
        idle(100);
        IGeoPoint c = map.mapview.getMapCenter();
        DecimalFormat df = new DecimalFormat("##.###");
        assertEquals(df.format(c.getLatitude()) + "," + df.format(c.getLongitude()), map.latlng_center.getText().toString());
    }

    @Test
    public void mapTypePopupSwitchesTheTileSource() {
        MapActivity map = open();
        map.findViewById(R.id.maptype).performClick();
        // The popup is found through the application shadow, which records the newest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView();
        // Item 1 selects the CustomTileSource and sets the mapview_vec preference; item 0 switches
        // back to an XYTileSource.
        items.getChildAt(1).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("mapview_vec", false));
        assertTrue(map.mapview.getTileProvider().getTileSource() instanceof CustomTileSource);
        items.getChildAt(0).performClick();
        assertTrue(map.mapview.getTileProvider().getTileSource() instanceof XYTileSource);
    }

    @Test
    public void longPressAsksWhatIsHereAndOffersDirections() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, preferences and a GPS fix are all set before open(), so they are in place
        // when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("map_loc", true).putString("lat", "23.8").putString("lng", "77.84").commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.209);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        MapActivity map = open();
        float x = map.mapview.getWidth() / 2f, y = map.mapview.getHeight() / 2f;
        IGeoPoint p = map.mapview.getProjection().fromPixels((int) x, (int) y);
        // A one-second hold counts as a long press. It drops a marker at the pressed point and
        // later opens the What's Here dialog.
        press(map, x, y, 1000);
        assertEquals(p.getLatitude(), lastMarker(map).getPosition().getLatitude(), 1e-5);
        // The dialog appears only after further looper work, so the test waits for it rather than
        // idling for a fixed time.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView details = dialog.findViewById(R.id.popup_Details);
        assertEquals("What's Here?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Ganj Basoda, Vidisha, Madhya Pradesh\nCo-ordinates : 23.8,77.84 , 0.0", details.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(GetDirections.class.getName(), next.getComponent().getClassName());
        assertEquals("start", next.getStringExtra("actionfor"));
        assertEquals("Ganj Basoda, Vidisha, Madhya Pradesh", next.getStringExtra("destvalue"));
        assertEquals("23.8,77.84", next.getStringExtra("dest_coorindates"));
        // The start coordinates match the GPS fix simulated above, while the destination carries
        // the 23.8,77.84 shown in the dialog.
        assertEquals("28.6139,77.209", next.getStringExtra("start_coorindates"));
    }

    @Test
    public void backAsksBeforeExiting() {
        MapActivity map = open();
        // Both halves of the key press are sent because Android's default back handling acts on
        // the key's release.
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(map.getString(R.string.exitappln), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
