/*
 * Feeds push messages and new tokens to the messaging services, then checks what lands in the
 * notification manager, in the preferences and on the screens a tapped notification opens. Each
 * incoming message goes through a fresh service, and the shared notification shadow lets each test
 * read back what was posted. A notification-style message leads through SplashActivity's dialog to
 * the map; a data-style message is read only from its data key, as a JSON string. The token test
 * reads the server's reply from the service's private res field and waits for it to be filled.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import isro.bhuvan.pb.app.service.MyFirebaseInstanceIDService;
import isro.bhuvan.pb.app.service.MyFirebaseMessagingService;

/** O4 push messages and O5 token refresh. */
public class MessagingTest extends AppTest {

    /**
     * Created once per test instance; the notification shadow reads back whatever each service
     * posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Builds and creates a new messaging service, then hands it the bundle wrapped as a
     * RemoteMessage.
     */
    private static void receive(Bundle message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void pushNotificationOpensSplashWithItsTextThenTheMap() {
        Bundle message = new Bundle();
        // The gcm.n keys make up the notification part of the message bundle.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Flood alert");
        message.putString("gcm.n.body", "River level rising");
        receive(message);

        Notification posted = notifications.getNotification(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals("Flood alert", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("River level rising", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Opening the splash from the notification's own intent shows the title and body in a
        // dialog and starts nothing until the dialog is answered.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Flood alert", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("River level rising", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // Starting the map clears the posted notifications, which the zero count checks.
        Robolectric.buildActivity(MapActivity.class, next).setup();
        assertEquals(0, notifications.size());

        // A title alone is shown too.
        message.remove("gcm.n.body");
        // With the body removed, a title-only message must still post. Index 0 is the newest again
        // because the list was emptied.
        receive(message);
        assertEquals("Flood alert", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void dataPayloadPostsItsTitleAndBodyAndOnlyUnderData() {
        Bundle wrong = new Bundle();
        wrong.putString("title", "Flood");
        wrong.putString("body", "Rising");
        // A title and body at the top level of the bundle are not read, so nothing is posted.
        receive(wrong);
        assertEquals(0, notifications.size());

        Bundle message = new Bundle();
        // The data key holds a JSON string. Its title and body become both the notification's text
        // and the tap intent's fcmtitle and fcmbody extras.
        message.putString("data", "{\"title\":\"Road closed\",\"body\":\"NH 44 shut\"}");
        receive(message);
        Notification posted = notifications.getNotification(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals("Road closed", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("NH 44 shut", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("Road closed", tap.getStringExtra("fcmtitle"));
        assertEquals("NH 44 shut", tap.getStringExtra("fcmbody"));
    }

    @Test
    public void newTokenIsSavedPostedAndAnnouncedToTheMap() throws Exception {
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The nanoTime suffix makes the token new on each run, so the first reply reports that it
        // was stored.
        String token = "token-" + System.nanoTime();
        messaging.onNewToken(token);
        assertEquals(token, app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        assertTrue(reply(messaging), reply(messaging).contains("Token stored"));

        MyFirebaseMessagingService again = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A second service instance sending the same token gets an already-known reply, so the
        // server remembers tokens across service instances.
        again.onNewToken(token);
        assertTrue(reply(again), reply(again).contains("Token already known"));

        // The map is opened before the second token arrives; the wait below looks for its
        // subscription to the global topic in Firebase's queued operations.
        Robolectric.buildActivity(MapActivity.class).setup();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("second-" + token);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second-" + token, app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        // Firebase queues the map's subscription to "global" (it stays queued offline).
        idleUntil(() -> app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!global"));
    }

    /** The stand-in's answer, as the service keeps it in its "res" field. */
    private static String reply(MyFirebaseMessagingService service) throws Exception {
        // The field is private, so reflection opens it; the wait lasts until the reply has come
        // back and been stored there.
        Field res = MyFirebaseMessagingService.class.getDeclaredField("res");
        res.setAccessible(true);
        idleUntil(() -> {
            try {
                return res.get(service) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A second call finds the field already set and returns at once, so the assertions can
        // safely call this twice.
        return (String) res.get(service);
    }
}
