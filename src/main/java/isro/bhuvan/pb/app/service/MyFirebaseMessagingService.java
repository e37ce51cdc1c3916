/*
 * Handles incoming Firebase messages and device token refreshes for the app. Each received
 * message, whether it carries a data payload or a notification payload, becomes a system
 * notification that opens SplashActivity with the title and body as extras. A new token is saved
 * to the "ah_firebase" preferences under "regId", turned into JSON through the fcmTokenRequest
 * object and Gson, and posted to Constant.fcm_URL by the inner postData task. The token JSON and
 * the server reply are kept in instance fields that the service and the task share.
 */
package isro.bhuvan.pb.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import isro.bhuvan.pb.app.R;
import isro.bhuvan.pb.app.SplashActivity;
import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.pojo.fcmTokenRequest;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    
    /**
     * tokenJson is written by sendRegistrationToServer before postData starts and is read by
     * its background thread. res holds the last server reply.
     */
    String res, tokenJson;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom() + "remote::data::" + remoteMessage.getData().toString());

        // The data payload is read only when the map is non-empty. It must contain a "data" object
        // with string fields "body" and "title", or a JSONException is thrown, printed and the
        // message is ignored.
        if (remoteMessage.getData().size() > 0) {
            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                Log.d(TAG, "inside data: " + json);
                JSONObject dataJson = json.getJSONObject("data");
                String body = dataJson.getString("body").toString();
                String title = dataJson.getString("title").toString();
                Log.d(TAG, "inside  Message Notification Body: " + body + title);
                sendNotification(body, title);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Constant.print("hi:out:" + remoteMessage.getNotification());

        // This is checked separately from the data payload. A message with both payloads posts two
        // notifications, and because both use notification id 0 the second replaces the first.
        if (remoteMessage.getNotification() != null) {
            Constant.print("hi::" + remoteMessage.getNotification());
            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(body, title);
        }

    }
   
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Uses the same preferences file and key as MyFirebaseInstanceIDService, so whichever
        // service handles the refresh leaves "regId" holding the latest token.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId",token);
        editor.commit();

        sendRegistrationToServer(token);
    }
    
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Serializes an fcmTokenRequest carrying only the token with Gson. The JSON shape therefore
     * follows that class's fields, not anything built here.
     */
    private String formJson(String token){
        fcmTokenRequest fcmTokenRequest = new fcmTokenRequest();
        fcmTokenRequest.setToken(token);
        final Gson gson = new Gson();
        return gson.toJson(fcmTokenRequest);
    }

    /**
     * The token is posted only when Connectivity reports a connection at the moment of the
     * refresh. Nothing here retries later, so a refresh while offline leaves the server without
     * the new token.
     */
    private void sendRegistrationToServer(String token) {
        Constant.print("token to server is:" + token);

        /* web service call to store generated token value */
        tokenJson = formJson(token);

        if (Connectivity.isConnected(getApplicationContext())){
            new postData().execute();
        }


    }

    /**
     * Builds and shows a notification that opens SplashActivity when tapped. The activity gets the
     * body in "fcmbody" and the title in "fcmtitle", and the notification dismisses itself on tap.
     */
    private void sendNotification(String body, String title) {
        Constant.print("noti msg" + body +"title" +title);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("fcmbody", body);
        intent.putExtra("fcmtitle", title);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SplashActivity to the top and removes the
        // activities above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and overwrites its extras. An older notification still on screen therefore opens with
        // the newest title and body.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(body == null ? null : Html.fromHtml(body).toString());

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(android.R.drawable.ic_menu_info_details)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from the default_notification_channel_id string resource and
            // must match the id given to the builder. Recreating an existing channel on each call
            // leaves that channel's settings as they are.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /* post the data to server */
    //AsyncTask to get the response from url
    private class postData extends AsyncTask<String, String, String> {

        /**
         * Runs the HTTP post off the main thread. Any exception is swallowed, so a failed post
         * leaves res with its previous value, or null before the first success. Null is turned
         * into an empty string and the result is trimmed before it reaches onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                HttpConfig httpConfig = new HttpConfig();

                /* http post to store the device token */
                res = httpConfig.doPost(tokenJson, Constant.fcm_URL);
                Constant.print("RESPONSE CODE ==========================>" + res);


            } catch (Exception e) {
            }
            String resultToDisplay = res == null ? "" : res.toString();
            Constant.print("after posting the result is:::::" + resultToDisplay.toString());
            return resultToDisplay.trim();
        }

        //Result returned.. Do task here
        @Override
        protected void onPostExecute(String result) {
            Constant.print("Response ::::: " + result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
