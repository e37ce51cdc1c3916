/*
 * Exercises place search and the explore-nearby buttons on the map screen, reading results from
 * the search list and from the Marker overlays the map adds. The search test submits a query,
 * waits for the list adapter, taps a result and follows the directions intent into GetDirections.
 * The explore checks centre the map, clear the overlays and capture the visible bounding box. Each
 * new marker must then lie inside that box and carry the expected category and icon.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import isro.bhuvan.pb.app.pojo.SearchResults;

/** M6 search and M7 explore nearby on the map screen, against the stand-in server. */
public class MapSearchExploreTest extends AppTest {

    /**
     * Runs only the tasks already due on the main looper, without moving its clock forward.
     */
    private static MapActivity openMap() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /**
     * Collects every Marker overlay in overlay order, so index 0 is the first one added.
     */
    private static List<Marker> markers(MapActivity map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.mapview.getOverlays()) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    @Test
    public void searchListsMatchesAndATapMarksItAndOffersDirections() {
        MapActivity map = openMap();
        map.searchView.setQuery("bh", true);
        ListView list = map.listsearchView;
        // Results arrive after looper work, so the wait covers both the list being shown and its
        // adapter being set.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bhopal , Bhopal , Madhya Pradesh", ((SearchResults) list.getAdapter().getItem(0)).getValue());
        assertEquals("Bhubaneswar , Khordha , Odisha", ((SearchResults) list.getAdapter().getItem(1)).getValue());

        // Clicking position 0 picks the first result. Its marker must sit at 23.2599, 77.4126 and
        // bring up the directions button.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Marker marker = markers(map).get(0);
        assertEquals(23.2599, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(77.4126, marker.getPosition().getLongitude(), 1e-6);
        assertEquals(View.VISIBLE, map.mgetdirection.getVisibility());

        map.mgetdirection.performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(GetDirections.class.getName(), next.getComponent().getClassName());
        assertEquals("23.2599,77.4126", next.getStringExtra("dest_coorindates"));
        // Starting GetDirections from that same intent checks that the place name reaches its
        // destination field.
        GetDirections directions = Robolectric.buildActivity(GetDirections.class, next).setup().get();
        assertEquals("Bhopal , Bhopal , Madhya Pradesh", directions.dest_.getText().toString());

        MapActivity other = openMap();
        other.searchView.setQuery("no such place", true);
        // For a query with no match, the wait is on the adapter alone, and the adapter must hold
        // zero items.
        idleUntil(() -> other.listsearchView.getAdapter() != null);
        assertEquals(0, other.listsearchView.getAdapter().getCount());
    }

    @Test
    public void exploreButtonsPutThePoisOfTheVisibleBoxOnTheMap() {
        MapActivity map = openMap();
        map.btnBottomSheet.performClick();
        // At this centre, the restaurant search must come back empty and report it in a dialog.
        map.mapview.getController().setCenter(new GeoPoint(20.0, 80.0));
        shadowOf(Looper.getMainLooper()).idle();
        map.resturant_lay.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No results found", message.getText().toString());

        map.mapview.getController().setZoom(14.0);
        explore(map, map.resturant_lay, "Hotels & Restaurants", R.drawable.restaurant);
        explore(map, map.shopping_lay, "Shopping", R.drawable.shopping);
        explore(map, map.transport_lay, "Transportation", R.drawable.transportation);

        map.more_lay.performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries are ticked in the multi-choice list before OK, so both categories are
        // searched together and two markers are expected.
        more.getListView().performItemClick(null, 7, 0); // Religious Places
        more.getListView().performItemClick(null, 8, 0); // Entertainment
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> markers(map).size() == 2);
        assertEquals(R.drawable.religious, shadowOf(markers(map).get(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.entertainment, shadowOf(markers(map).get(1).getIcon()).getCreatedFromResId());
    }

    private static void explore(MapActivity map, View button, String category, int icon) {
        map.mapview.getController().setCenter(new GeoPoint(23.80, 77.84));
        // Clearing the overlays first means the wait for exactly one marker counts only what this
        // button adds.
        map.mapview.getOverlays().clear();
        // The box is taken before the click, so the containment check uses the area that was
        // visible when the search ran.
        BoundingBox box = map.mapview.getBoundingBox();
        button.performClick();
        idleUntil(() -> markers(map).size() == 1);
        Marker marker = markers(map).get(0);
        assertTrue(box.contains(marker.getPosition()));
        // The subdescription doubles as the failure message, so a wrong category shows the whole
        // text.
        assertTrue(marker.getSubDescription(), marker.getSubDescription().endsWith("Category : " + category));
        // The icon is matched by the drawable resource it was created from, as recorded by
        // Robolectric's drawable shadow.
        assertEquals(icon, shadowOf(marker.getIcon()).getCreatedFromResId());
    }
}
