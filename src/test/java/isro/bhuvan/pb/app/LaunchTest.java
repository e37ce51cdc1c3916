/*
 * Launches the app from the splash screen and checks the map it hands over to, then reruns the map
 * with Play services reported missing. Native graphics mode lets the views draw into a real
 * bitmap. When the start system property is true, the launch test also walks the visible view
 * tree, printing its texts and content descriptions, and saves a PNG of the screen under target.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import isro.bhuvan.pb.app.utils.Constant;
import java.time.Duration;

/** S1; with -Dstart=true it is README's start command: it prints the screen and writes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheMapCentredOnIndia() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three idle seconds let the splash screen's delay pass so it starts the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have stored a positive screen width and height in Constant before
        // handing over.
        assertTrue("the screen size the other screens lay out from", Constant.height > 0 && Constant.width > 0);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        assertNotNull(map.findViewById(R.id.toolbar));
        // The map opens at 23.80, 77.84 and zoom 18 when no location is known.
        assertEquals(23.80, map.mapview.getMapCenter().getLatitude(), 0.001);
        assertEquals(77.84, map.mapview.getMapCenter().getLongitude(), 0.001);
        assertEquals(18.0, map.mapview.getZoomLevelDouble(), 0.001);
        TextView version = map.navigation.getHeaderView(0).findViewById(R.id.bhuvan_version);
        assertEquals("Version : 1.0", version.getText().toString());

        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case.
        if (Boolean.getBoolean("start")) {
            View screen = map.getWindow().getDecorView();
            System.out.println("Screen: " + map.getClass().getSimpleName() + ", map centre "
                    + map.mapview.getMapCenter() + ", zoom " + map.mapview.getZoomLevelDouble());
            print(screen, "  ");
            print(map.navigation.getHeaderView(0), "  drawer: ");
            // The bitmap takes the decor view's size; a view not yet laid out would have zero size
            // and createBitmap would throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        }
    }

    /** A device whose Play services are missing. */
    @Implements(GooglePlayServicesUtilLight.class)
    public static class NoPlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Replaces the static availability check so every call reports SERVICE_MISSING.
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    @Test
    @Config(shadows = NoPlayServices.class)
    public void withoutPlayServicesTheMapOffersTheInstall() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The map stays open and shows a dialog instead of closing.
        assertFalse(map.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Hidden views return before recursing, so their whole subtree is skipped; non-empty text is
     * printed in preference to the content description, and the indent stays the same at every
     * depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
