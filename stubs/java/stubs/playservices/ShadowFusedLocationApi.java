/*
 * Stand-in for Play services' fused location on the emulated device (a Robolectric shadow of the
 * class behind LocationServices.FusedLocationApi in play-services-location 17.0.0). It answers from
 * the device's own LocationManager: the last known location, and the locations the device reports
 * later, until the listener is removed. As on a device, both throw a SecurityException while the app
 * holds neither location permission.
 */
package stubs.playservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.google.android.gms.internal.location.zzq")
public class ShadowFusedLocationApi {

    private static final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void checkPermission() {
        Context app = RuntimeEnvironment.getApplication();
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
    }

    @Implementation
    protected Location getLastLocation(GoogleApiClient client) {
        checkPermission();
        Location best = null;
        // This stub returns the newest fix among all providers, while Play services returns the
        // fused provider's own last location.
        for (String provider : locationManager().getAllProviders()) {
            Location location = locationManager().getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        checkPermission();
        android.location.LocationListener forward = listener::onLocationChanged;
        listeners.put(listener, forward);
        // Only GPS is asked, at the request's fastest interval and with no minimum distance,
        // unlike Play services, which honors the request's priority, interval and smallest
        // displacement.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0, forward, Looper.getMainLooper());
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) locationManager().removeUpdates(forward);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
