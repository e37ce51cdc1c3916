/*
 * Launcher screen. It shows the app name for a moment and then opens MapActivity. When it is
 * opened from a push notification, the "fcmtitle" and "fcmbody" extras are shown in a dialog
 * first, and the map opens once that dialog is closed. It also records the screen size in
 * Constant.height and Constant.width, which the other screens size their views from.
 */
package isro.bhuvan.pb.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import isro.bhuvan.pb.app.utils.Constant;

public class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constant.height = metrics.heightPixels;
        Constant.width = metrics.widthPixels;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("fcmtitle") != null) {
            String body = extras.getString("fcmbody", "");
            new AlertDialog.Builder(this)
                    .setTitle(extras.getString("fcmtitle"))
                    .setMessage(Html.fromHtml(body))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openMap();
                        }
                    })
                    .show();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMap();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void openMap() {
        startActivity(new Intent(SplashActivity.this, MapActivity.class));
        finish();
    }
}
