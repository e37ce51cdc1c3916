/*
 * Stand-in for Google Play services' connection on the emulated device (a Robolectric shadow of
 * GoogleApiClient.Builder). The device has no Play services process to bind to, so build() hands
 * out a client that connects at once and tells its connection callbacks.
 */
package stubs.playservices;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder realBuilder;

    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
        callbacks.add(listener);
        return realBuilder;
    }

    @Implementation
    protected GoogleApiClient build() {
        // This stub ignores the APIs and scopes added to the builder, unlike Play services, which
        // builds a client for them.
        return new DeviceApiClient(callbacks);
    }

    /** A client of the device's Play services: connect() succeeds at once. */
    static class DeviceApiClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        DeviceApiClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        /**
         * This stub calls onConnected at once on the caller's thread, unlike Play services, where
         * connecting is asynchronous and isConnecting() is true meanwhile.
         */
        @Override
        public void connect() {
            if (connected) return;
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(Bundle.EMPTY);
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            // A callback added while connected is not called here, unlike Play services, which
            // calls onConnected at once.
            callbacks.add(listener);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
            return callbacks.contains(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        // The app calls none of the members below; the device's client has nothing behind them.
        @Override public boolean hasConnectedApi(com.google.android.gms.common.api.Api<?> api) { return connected; }
        @Override public com.google.android.gms.common.ConnectionResult getConnectionResult(com.google.android.gms.common.api.Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public com.google.android.gms.common.ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
        @Override public com.google.android.gms.common.ConnectionResult blockingConnect(long time, java.util.concurrent.TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public com.google.android.gms.common.api.PendingResult<com.google.android.gms.common.api.Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, java.io.FileDescriptor fd, java.io.PrintWriter writer, String[] args) { }
    }
}
