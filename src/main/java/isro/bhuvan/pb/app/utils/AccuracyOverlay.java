/*
 * Map overlay for osmdroid that draws a GPS accuracy circle around a fixed point. The same blue
 * paint is used twice in each draw: first as a faint filled disc, then as a stronger outline at
 * the same radius. The location and accuracy are fixed at construction, so a new fix needs a new
 * overlay.
 */
package isro.bhuvan.pb.app.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class AccuracyOverlay extends Overlay {
    private Paint paint = new Paint();
    private Paint accuracyPaint = new Paint();
    /**
     * The same Point is reused on every draw, so drawing does not allocate. The overlay must
     * therefore only be drawn from one thread.
     */
    private final Point screenCoords = new Point();
    private float accuracy = 0;

    private GeoPoint location ;

    public AccuracyOverlay(GeoPoint location, float accuracy) {
        this.location = location;
        this.accuracy = accuracy;

        accuracyPaint.setStrokeWidth(2.0f);
        accuracyPaint.setColor(Color.BLUE);
        accuracyPaint.setAntiAlias(true);
    }

    @Override
    public void onDetach(final MapView mapView) {
        // The paints are dropped when the overlay is removed from the map, so the instance is not
        // meant to be drawn again afterwards.
        paint=null;
        accuracyPaint=null;
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
        // osmdroid calls draw twice, once for the shadow pass. The circle is painted only on the
        // normal pass, so it does not appear twice.
        if (shadow) {
            return;
        }

        if (location != null) {
            final Projection pj = mapView.getProjection();
            pj.toPixels(location, screenCoords);

            // Draw the accuracy indicator: a translucent fill and an outline.
            if (accuracy > 0) {
                // The meters are converted with the scale at the equator, not at the location's
                // latitude.
                float radius = pj.metersToEquatorPixels(accuracy);

                accuracyPaint.setAntiAlias(false);
                // setAlpha changes only the alpha of the blue set in the constructor: 30 of 255
                // gives a faint fill and 150 a clearer ring. Antialiasing is turned back on for
                // the outline so its edge looks smooth.
                accuracyPaint.setAlpha(30);
                accuracyPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(screenCoords.x, screenCoords.y, radius, accuracyPaint);

                accuracyPaint.setAntiAlias(true);
                accuracyPaint.setAlpha(150);
                accuracyPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(screenCoords.x, screenCoords.y, radius, accuracyPaint);
            }
        }
    }
}
