/*
 * Feeds GPS fixes through Robolectric's ShadowLocationManager and checks how MapActivity shows
 * them, stores them in default shared preferences and reopens centred on them. A @Before step
 * grants fine and coarse location before each test, and one test denies them again to check the
 * request flow. The stored state is the map_loc flag with lat and lng strings; other tests seed or
 * read those keys directly.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import isro.bhuvan.pb.app.utils.AccuracyOverlay;

/** L1-L3: the device's location reaches MapActivity through the Play services stand-in. */
public class LocationTest extends AppTest {

    /**
     * Instance fields are created per test from the same Robolectric application, so the location
     * manager and preferences match what the activities use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Sets accuracy, wall time and elapsed realtime, the fields Location needs for a complete fix.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void firstFixIsShownSavedAndTheMapReopensThere() {
        // The fix is set before the activity exists, so it is already available when the map asks
        // for a location.
        device.simulateLocation(fix(28.6139, 77.2090, 12));
        // Read right after onStart: once the map lays out, its scroll listener writes the map centre.
        MapActivity first = Robolectric.buildActivity(MapActivity.class).create().start().get();
        // The centre label rounds to two decimals joined by " , ": 28.6139 gives 28.61 and 77.2090
        // gives 77.21.
        assertEquals("28.61 , 77.21", first.latlng_center.getText().toString());
        assertTrue(pref.getBoolean("map_loc", false));
        assertEquals(28.6139, Double.parseDouble(pref.getString("lat", "")), 1e-6);
        assertEquals(77.2090, Double.parseDouble(pref.getString("lng", "")), 1e-6);
        // After saving the first fix the map finishes itself and starts a new map screen.
        assertTrue(first.isFinishing());

        Intent next = shadowOf(first).getNextStartedActivity();
        // The restarted map opens on the saved lat and lng instead of the default centre.
        MapActivity second = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        assertFalse(second.isFinishing());
        assertEquals(28.6139, second.mapview.getMapCenter().getLatitude(), 0.001);
        assertEquals(77.2090, second.mapview.getMapCenter().getLongitude(), 0.001);

        // Directions' back button passes a point, which wins over the saved one.
        GetDirections directions = Robolectric.buildActivity(GetDirections.class).setup().get();
        // The back arrow on directions starts MapActivity with a point of its own.
        directions.findViewById(R.id.back_img).performClick();
        MapActivity back = Robolectric.buildActivity(MapActivity.class, shadowOf(directions).getNextStartedActivity()).setup().get();
        assertEquals(23.80, back.mapview.getMapCenter().getLatitude(), 0.001);
        assertEquals(77.84, back.mapview.getMapCenter().getLongitude(), 0.001);
    }

    @Test
    public void withoutPermissionsTheMapAsksOnceAndLocatesWhenGranted() {
        // Revokes the permissions the @Before step granted, so the map must ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device.simulateLocation(fix(28.6139, 77.2090, 12));
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // The map requests location with its own request code and saves no location meanwhile.
        assertEquals(MapActivity.MY_PERMISSIONS_REQUEST_LOCATION, asked.requestCode);
        assertFalse(pref.getBoolean("map_loc", false));

        // Storage denied for good: no new request follows the answer.
        map.onRequestPermissionsResult(MapActivity.PERMISSIONS_MULTIPLE_REQUEST,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(map).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and resuming after the grant lets the map start location updates again.
        controller.pause().resume();
        device.simulateLocation(fix(28.6500, 77.2300, 30));
        shadowOf(Looper.getMainLooper()).idle();
        // 28.6500 and 77.2300 round to "28.65 , 77.23".
        assertEquals("28.65 , 77.23", map.latlng_center.getText().toString());
        assertTrue(pref.getBoolean("map_loc", false));
    }

    @Test
    public void laterFixesReplaceTheAccuracyCircle() throws Exception {
        // Seeds a saved location, as left by an earlier fix, before the map starts.
        pref.edit().putBoolean("map_loc", true).putString("lat", "28.6139").putString("lng", "77.209").commit();
        device.simulateLocation(fix(28.6139, 77.2090, 12));
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();

        device.simulateLocation(fix(28.6500, 77.2300, 30));
        // Six idle seconds pass between the second and third fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        device.simulateLocation(fix(28.7000, 77.1000, 45));
        shadowOf(Looper.getMainLooper()).idle();

        List<Overlay> circles = new ArrayList<>(map.mapview.getOverlays());
        // Keeps only accuracy circles, so the count checks that each new fix replaced the old
        // circle rather than adding one.
        circles.removeIf(o -> !(o instanceof AccuracyOverlay));
        assertEquals(1, circles.size());
        assertSame(map.accuracyOverlay, circles.get(0));
        // The circle's point and radius are private, so they are read by reflection.
        GeoPoint point = (GeoPoint) field(map.accuracyOverlay, "location");
        assertEquals(28.7000, point.getLatitude(), 1e-6);
        assertEquals(77.1000, point.getLongitude(), 1e-6);
        assertEquals(45f, (float) field(map.accuracyOverlay, "accuracy"), 0f);
        // The third fix, 28.7000 and 77.1000, shows as "28.70 , 77.10".
        assertEquals("28.70 , 77.10", map.latlng_center.getText().toString());
    }

    @Test
    public void noDeviceLocationShowsTheToastAndKeepsIndia() {
        // No location is simulated, so the map has no fix to show.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Couldn't get the location. Make sure location is enabled on the device"));
        assertFalse(pref.getBoolean("map_loc", false));
        assertEquals(23.80, map.mapview.getMapCenter().getLatitude(), 0.001);
        assertEquals(77.84, map.mapview.getMapCenter().getLongitude(), 0.001);
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and throws NoSuchFieldException when the name is absent.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
