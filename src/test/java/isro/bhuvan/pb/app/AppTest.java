package isro.bhuvan.pb.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Runs the app under Robolectric as the device would: the stand-in server is started once and the
 * app's "app.server" setting points at it, and Firebase is initialised as its provider would be.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("app.server") == null) {
            try {
                StandInServer server = StandInServer.start(0, Paths.get("stubs/data"));
                System.setProperty("app.server", "http://127.0.0.1:" + server.port());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void startFirebase() throws Exception {
        // Firebase keeps its topic store for the process, while each test's app has new preferences.
        // It is dropped before Firebase starts: the messaging component, started with the app,
        // fetches the store on a background thread at once.
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "isro.bhuvan.pb.app.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
