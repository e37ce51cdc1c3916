/*
 * Drives the directions screens end to end under Robolectric. Each test builds an activity from an
 * intent, acts on its public views, and follows the screen it starts with next(), which also
 * asserts that the previous screen finished. Shared helpers build the GetDirections intent, seed
 * and read the loc_history table through DatabaseHelper, and inspect the osmdroid MapView found in
 * the window by a depth-first search. Route tests wait until the bottom-sheet button turns
 * visible, the state these tests expect once a route is drawn.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import isro.bhuvan.pb.app.db.DatabaseHelper;
import isro.bhuvan.pb.app.pojo.SearchResults;

import org.junit.Test;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** D1-D4: directions, place search, history and choose-on-map, through the app's own screens. */
public class DirectionsTest extends AppTest {

    /**
     * The exact label the search results and route markers show for Vidisha, spaces around the
     * commas included, since it is compared by string equality.
     */
    private static final String VIDISHA = "Vidisha , Vidisha , Madhya Pradesh";

    /** D1: route with a via point drawn and kept in view, destination saved, advices listed and paged, a tap marks an advice. */
    @Test
    public void routeIsDrawnSavedAndListed() {
        // Bhopal is the start, Sanchi the destination and Raisen the via point; route() returns
        // only after the bottom-sheet button is visible.
        GetDirections dir = route("Bhopal", "23.2599,77.4126", "Sanchi", "23.4793,77.7399", "Raisen", "23.3327,77.7824");
        MapView map = mapOf(dir);
        assertEquals(16, count(map, Polyline.class));
        // Marker titles come out in overlay order: start, destination, via, then the destination
        // again, so Sanchi appears twice.
        assertEquals(List.of("Bhopal", "Sanchi", "Raisen", "Sanchi"), titles(map));
        // Only the destination is written to history, as "value coordinates"; start and via leave
        // no row.
        assertEquals(List.of("Sanchi 23.4793,77.7399"), history());
        // Two idle seconds let any delayed map move run before the centre is checked against the
        // route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<GeoPoint> route = new ArrayList<>();
        // Gathers every point of every polyline so the bounding box spans the whole route, not one
        // segment.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) route.addAll(((Polyline) o).getActualPoints());
        BoundingBox box = BoundingBox.fromGeoPoints(route);
        assertTrue(map.getMapCenter() + " outside " + box, box.contains(map.getMapCenter()));

        dir.btn_list_loca_bottom_sheet.performClick();
        ListView advices = dir.lv_locattion;
        // The first page holds 5 advices, so adapter position 5 is the footer row, a Load More
        // button.
        assertEquals(5, dir.search_list_value_adapter.getCount());
        Button loadMore = (Button) advices.getAdapter().getView(5, null, advices);
        assertEquals("Load More", loadMore.getText().toString());
        while (loadMore.getVisibility() == View.VISIBLE) loadMore.performClick();
        // Each Load More click adds a page until the button hides itself; all pages together hold
        // 16 advices.
        assertEquals(16, dir.search_list_value_adapter.getCount());

        // Tapping advice 9 (position and id both 9) adds a marker, which the following lines
        // expect to be the last overlay.
        advices.performItemClick(null, 9, 9);
        Marker marker = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        SearchResults advice = (SearchResults) dir.search_list_value_adapter.getItem(9);
        assertEquals(advice.getValue(), marker.getTitle());
        // The marker's doubles are joined as "lat,lng" with Java's default double-to-text form, so
        // the advice's stored coordinate string must be in that same form to match.
        assertEquals(advice.getCo_ordinates(), marker.getPosition().getLatitude() + "," + marker.getPosition().getLongitude());
    }

    /** D1: the same start and destination only raise the alert; nothing is asked or saved. */
    @Test
    public void sameStartAndDestinationOnlyAlert() {
        // Start and destination are the same point and there is no via point.
        Intent intent = directions("Bhopal", "23.2599,77.4126", "Bhopal", "23.2599,77.4126", null, null);
        GetDirections dir = Robolectric.buildActivity(GetDirections.class, intent).setup().get();
        // One idle second lets the alert dialog show before its message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(dir.getString(R.string.samecoord), message.getText().toString());
        // The bottom-sheet button stays GONE, no polyline is drawn and history stays empty.
        assertEquals(View.GONE, dir.btn_list_loca_bottom_sheet.getVisibility());
        assertEquals(0, count(mapOf(dir), Polyline.class));
        assertEquals(List.of(), history());
    }

    /**
     * Round trip, D2 and D4: map drawer "directions", start by search, destination from history,
     * Back from the search screen, via by choose on map, then the route is drawn and listed.
     */
    @Test
    public void roundTripFromTheMapDrawsTheRoute() {
        // Seeds history oldest first with coordinates built from the name length, e.g. "Sanchi"
        // gives "6,77" and "Agra" gives "4,77"; Sanchi is saved twice.
        for (String p : new String[]{"Agra", "Sanchi", "Raisen", "Sanchi", "Sagar"}) save(p, p.length() + ",77");
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // performIdentifierAction runs the same selection handler a tap on the drawer item would.
        mapActivity.navigation.getMenu().performIdentifierAction(R.id.nav_directions, 0);
        GetDirections dir = next(mapActivity, GetDirections.class);

        // Tapping the start field opens the search screen for that slot.
        dir.start.performClick();
        Location_search_results search = next(dir, Location_search_results.class);
        search.start.setText("Vidisha");
        // IME_ACTION_DONE submits the query; the result list gets an adapter only once results
        // arrive, which idleUntil waits for.
        search.start.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> search.searchlst.getAdapter() != null);
        assertEquals(VIDISHA, ((SearchResults) search.searchlst.getAdapter().getItem(0)).getValue());
        search.searchlst.performItemClick(null, 0, 0);
        // Picking a result returns to a fresh GetDirections with the start slot filled.
        dir = next(search, GetDirections.class);
        assertEquals(VIDISHA, dir.start.getText().toString());
        assertEquals("23.5251,77.8081", dir.start_coorindates);

        dir.dest_.performClick();
        Location_search_results history = next(dir, Location_search_results.class);
        // The recent list expects three places, newest first, with the repeated Sanchi shown once,
        // so the oldest entry Agra is not among them.
        assertEquals(List.of("Sagar", "Sanchi", "Raisen"), values(history.historylst, 3));
        // Row 1 is Sanchi, whose seeded coordinates are "6,77".
        history.historylst.performItemClick(null, 1, 1);
        dir = next(history, GetDirections.class);
        assertEquals("Sanchi", dir.dest_.getText().toString());
        assertEquals("6,77", dir.dest_coorindates);
        // The start chosen earlier survives the round trip through the search screen.
        assertEquals(VIDISHA, dir.start.getText().toString());

        dir.optional.performClick();
        Location_search_results back = next(dir, Location_search_results.class);
        // Back from the search screen still returns to directions, with both filled slots kept.
        back.onBackPressed();
        dir = next(back, GetDirections.class);
        assertEquals("Sanchi", dir.dest_.getText().toString());
        assertEquals("23.5251,77.8081", dir.start_coorindates);

        dir.optional.performClick();
        Location_search_results viaSearch = next(dir, Location_search_results.class);
        viaSearch.chooseonmapbutton.performClick();
        ChooseonMap choose = next(viaSearch, ChooseonMap.class);
        // Taps the map centre; the address lookup then opens a dialog.
        tap(mapOf(choose));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Only the start of the coordinate line is checked, so later digits of the tapped latitude
        // may vary.
        assertTrue(choose.popup_Details.getText().toString().startsWith("Ganj Basoda, Vidisha, Madhya Pradesh\nCo-ordinates : 23.8"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirms the point and returns to directions with the via slot
        // filled.
        GetDirections done = next(choose, GetDirections.class);
        assertEquals("Ganj Basoda, Vidisha, Madhya Pradesh", done.optional.getText().toString());
        assertTrue(done.opt_coorindates.startsWith("23.8"));
        assertEquals("Sanchi", done.dest_.getText().toString());
        assertEquals("23.5251,77.8081", done.start_coorindates);

        idleUntil(() -> done.btn_list_loca_bottom_sheet.getVisibility() == View.VISIBLE);
        // With a via point set, markers again run start, destination, via, destination.
        assertEquals(List.of(VIDISHA, "Sanchi", "Ganj Basoda, Vidisha, Madhya Pradesh", "Sanchi"), titles(mapOf(done)));
        done.btn_list_loca_bottom_sheet.performClick();
        assertTrue(done.bottomSheetDialog.isShowing());
    }

    /** D2 and D1: a search in Hindi finds the place; its short route lists every advice and a tap marks one. */
    @Test
    public void hindiSearchGivesAShortRouteWhoseAdvicesCanBeTapped() {
        // The search screen is opened for the start slot with the destination already passed in
        // extras, so picking a result completes a route.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Location_search_results.class)
                .putExtra("actionfor", "start").putExtra("destvalue", "Bhopal").putExtra("dest_coorindates", "23.2599,77.4126");
        Location_search_results search = Robolectric.buildActivity(Location_search_results.class, intent).setup().get();
        search.start.setText("हबीबगंज");
        search.start.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> search.searchlst.getAdapter() != null);
        search.searchlst.performItemClick(null, 0, 0);
        GetDirections dir = next(search, GetDirections.class);
        // The Hindi query resolves to this point, which becomes the start.
        assertEquals("23.2226,77.4368", dir.start_coorindates);
        idleUntil(() -> dir.btn_list_loca_bottom_sheet.getVisibility() == View.VISIBLE);

        dir.btn_list_loca_bottom_sheet.performClick();
        // Three advices fit within one 5-row page, so no Load More is needed.
        assertEquals(3, dir.search_list_value_adapter.getCount());
        // Taps the last advice, position 2, and expects its marker to be the newest overlay.
        dir.lv_locattion.performItemClick(null, 2, 2);
        MapView map = mapOf(dir);
        Marker marker = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(((SearchResults) dir.search_list_value_adapter.getItem(2)).getValue(), marker.getTitle());
    }

    /** D4 where the locale writes decimal commas: a tap still marks the point and shows its address. */
    @Test
    public void chooseOnMapUnderACommaLocale() {
        // Keeps the default locale so the finally block can restore it for later tests.
        Locale locale = Locale.getDefault();
        // The German locale writes decimal commas, so coordinates formatted with the default
        // locale would contain commas.
        Locale.setDefault(Locale.GERMANY);
        try {
            // setClass reuses the directions extras but targets ChooseonMap; actionfor "dest"
            // makes the tapped point fill the destination slot.
            Intent intent = directions(VIDISHA, "23.5251,77.8081", null, null, null, null)
                    .setClass(RuntimeEnvironment.getApplication(), ChooseonMap.class).putExtra("actionfor", "dest");
            ChooseonMap choose = Robolectric.buildActivity(ChooseonMap.class, intent).setup().get();
            tap(mapOf(choose));
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The coordinate line must still start "23.8" with a decimal point, not a comma.
            assertTrue(choose.popup_Details.getText().toString().startsWith("Ganj Basoda, Vidisha, Madhya Pradesh\nCo-ordinates : 23.8"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** D3: the history footer opens every entry, newest first; a tap fills the slot and returns. */
    @Test
    public void moreHistoryListsEveryEntry() {
        // Four entries, oldest first; Agra's coordinates become "4,77".
        for (String p : new String[]{"Agra", "Sanchi", "Raisen", "Sagar"}) save(p, p.length() + ",77");
        GetDirections dir = Robolectric.buildActivity(GetDirections.class,
                directions(VIDISHA, "23.5251,77.8081", null, null, null, null)).setup().get();
        dir.dest_.performClick();
        Location_search_results search = next(dir, Location_search_results.class);
        ListView recent = search.historylst;
        // The recent list shows three places in rows 0 to 2, so row 3 is the footer whose view
        // opens the full history.
        recent.getAdapter().getView(3, null, recent).performClick();
        More_History_list more = next(search, More_History_list.class);
        // The full list holds all four places, newest first.
        assertEquals(List.of("Sagar", "Raisen", "Sanchi", "Agra"), values(more.historylst, 4));

        // Row 3 is Agra, the oldest entry.
        more.historylst.performItemClick(null, 3, 3);
        GetDirections filled = next(more, GetDirections.class);
        assertEquals("Agra", filled.dest_.getText().toString());
        assertEquals("4,77", filled.dest_coorindates);
        assertEquals(VIDISHA, filled.start.getText().toString());
        assertEquals("23.5251,77.8081", filled.start_coorindates);
        // With both slots filled, a route is requested; the wait ends once the bottom-sheet button
        // shows.
        idleUntil(() -> filled.btn_list_loca_bottom_sheet.getVisibility() == View.VISIBLE);
    }

    /**
     * Each slot is a name and a "lat,lng" string; passing null leaves that slot empty.
     */
    static Intent directions(String start, String startAt, String dest, String destAt, String via, String viaAt) {
        return new Intent(RuntimeEnvironment.getApplication(), GetDirections.class)
                .putExtra("startvalue", start).putExtra("start_coorindates", startAt)
                .putExtra("destvalue", dest).putExtra("dest_coorindates", destAt)
                .putExtra("optvalue", via).putExtra("opt_coorindates", viaAt);
    }

    /**
     * Builds GetDirections from the intent and blocks until the bottom-sheet button is visible, so
     * callers can inspect a drawn route.
     */
    static GetDirections route(String start, String startAt, String dest, String destAt, String via, String viaAt) {
        Intent intent = directions(start, startAt, dest, destAt, via, viaAt);
        GetDirections dir = Robolectric.buildActivity(GetDirections.class, intent).setup().get();
        idleUntil(() -> dir.btn_list_loca_bottom_sheet.getVisibility() == View.VISIBLE);
        return dir;
    }

    /** The activity the given one started, built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow; if the screen started nothing, the
        // following line fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Building from the captured intent carries its extras into the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Writes one row straight into loc_history; the history screens are expected to treat rows
     * inserted later as newer.
     */
    static void save(String value, String coordinates) {
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        cv.put("coordinates", coordinates);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open().getDatabaseObj().insert("loc_history", null, cv);
        db.close();
    }

    /**
     * Returns every loc_history row in query order as "value coordinates".
     */
    static List<String> history() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor before the database helper is closed.
        try (Cursor c = db.open().getDatabaseObj().rawQuery("SELECT value, coordinates FROM loc_history", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1));
        }
        db.close();
        return rows;
    }

    /** The place names a history list shows; rows past them (the footer) must not be places. */
    static List<String> values(ListView list, int rows) {
        List<String> out = new ArrayList<>();
        // Walks every adapter row, footer included, and keeps only SearchResults items, so a
        // footer row is never counted as a place.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SearchResults) out.add(((SearchResults) item).getValue());
        }
        // The count check fails if the list shows more or fewer places than expected.
        assertEquals(rows, out.size());
        return out;
    }

    static List<String> titles(MapView map) {
        List<String> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) out.add(((Marker) o).getTitle());
        return out;
    }

    /**
     * Counts overlays that are instances of the given type, subclasses included.
     */
    static int count(MapView map, Class<?> type) {
        int n = 0;
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) n++;
        return n;
    }

    static MapView mapOf(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search over the view tree; returns the first MapView found, or null if there is
     * none.
     */
    private static MapView find(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapView m = find(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** A finger tap in the middle of the view; the single tap is confirmed after the double-tap wait. */
    static void tap(View v) {
        // Down and up at the view centre, 50 ms apart, with identical down times as MotionEvent
        // expects for one gesture.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle second lets the double-tap timeout pass so the gesture is delivered as a
        // confirmed single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
