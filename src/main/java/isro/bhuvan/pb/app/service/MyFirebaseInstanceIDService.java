/*
 * Receives Firebase Cloud Messaging token refreshes, saves the token on the device and announces
 * it inside the app. The token goes into the private "ah_firebase" preferences under "regId", the
 * same store and key that MyFirebaseMessagingService writes. It is then sent as a
 * "registrationComplete" local broadcast with a "token" extra.
 */
package isro.bhuvan.pb.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    /**
     * Order matters here: the token is persisted before the broadcast goes out, so a receiver that
     * reads "regId" from preferences on this broadcast already finds the new value.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        //save regid to shared preferences
        storeRegIdInPref(token);

        sendRegistrationToServer(token);

        //notify about the registration complete
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only within this app's process, so only receivers
        // registered for "registrationComplete" through the same manager see the token.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * Only logs the token; no network call is made here.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId",token);
        // commit() writes synchronously and blocks until the value is on disk.
        editor.commit();
    }
}
