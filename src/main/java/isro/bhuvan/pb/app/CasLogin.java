/*
 * Logs a user in before they add photos at a map position. The latitude, longitude and zoom arrive
 * as intent extras and are forwarded unchanged to AddPhotosPOIdata. If an earlier login already
 * set the "registered" preference, the form is skipped. Otherwise the submit button builds a JSON
 * body into the data field and starts submitData, which posts it and reads status and message from
 * the reply. On success the flag and username are saved, and the user moves on.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.pojo.LoginRequest;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.views.MapView;

public class CasLogin extends AppCompatActivity {
    Button button_submit_cas;
    TextView cas_register;
    EditText user_name, password;
    CheckBox mChkShowPassword;
    SharedPreferences pref;
    SpotsDialog spots_Dialog;
    /**
     * data is built on the UI thread before the task starts and read by it in the background; res
     * receives the raw server reply.
     */
    String data, res;
    MapView mMapView;
    /**
     * Null when the intent carried no extras; they are passed on as they are in either case.
     */
    String latitude, longitude, zoom;
    boolean registered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.bhuvansignin) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to run before the listener below is attached, because it assigns
        // button_submit_cas and the other views.
        init();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Constant.print("exta null ");
        } else {
            latitude = extras.getString("add_lat");
            longitude = extras.getString("add_lng");
            zoom = extras.getString("add_zoom");
        }

        Constant.print("in casloing lat" + latitude + "lng" + longitude + "zoom" + zoom );
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        registered = pref.getBoolean("registered", false);
        Constant.print("regsitered in cas login" + registered);
        // Once a login has succeeded, this screen forwards straight on and finishes, so pressing
        // Back on the next screen does not return here.
        if (registered) {
            Intent i = new Intent(CasLogin.this, AddPhotosPOIdata.class);
            i.putExtra("add_lat", latitude);
            i.putExtra("add_lng", longitude);
            i.putExtra("add_zoom", zoom);
            startActivity(i);
            finish();
        } else {
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The dialog is created only on this branch, the only one that can start the task that
            // later dismisses it.
            spots_Dialog = new SpotsDialog(this, R.style.Custom);
            button_submit_cas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are trimmed before the check, so input of only spaces counts as
                    // empty.
                    if (!user_name.getText().toString().trim().isEmpty() && !password.getText().toString().trim().isEmpty()) {
                        // Must be set before execute, since doInBackground reads the data field
                        // instead of a task argument.
                        data = formJson();
                        if (Connectivity.isConnected(getApplicationContext())) {
                            showProgressDialog();
                            new submitData().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter all the values", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MapActivity as a new screen and finishes this one. The action bar Up
        // button takes the same path through onOptionsItemSelected.
        Intent i = new Intent(CasLogin.this, MapActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the login JSON off the UI thread and handles the reply on it. Because execute gets no
     * arguments, the strings parameter stays empty.
     */
    private class submitData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = null;
            try {
                HttpConfig request = new HttpConfig();
                res = request.doPost(data, Constant.login);
                // If anything in the request throws, responseBody stays null, and onPostExecute
                // shows the server-failed message.
                responseBody = res.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String Result) {
            Constant.print("res valueee czsas login" + Result);
            // Dismissed before parsing so the dialog closes on every outcome.
            hideProgressDialog();
            if (Result != null) {
                Constant.print("res valueee czsas login not nulllll" + Result);
                try {

                    JSONObject myjson = new JSONObject(Result);

                    String msg = myjson.getString("message");
                    int stat = myjson.getInt("status");
                    Constant.print("stat" + stat );

                    // For example, a reply with status 1 saves the credentials and continues; any
                    // other status shows the server's message text as a toast.
                    if (stat == 1) {
                        Constant.print("inside cas stat" + stat );
                        // Saved before navigating, so the next launch takes the registered
                        // shortcut in onCreate.
                        updateCredentials();

                        Intent i = new Intent(CasLogin.this, AddPhotosPOIdata.class);
                        i.putExtra("add_lat", latitude);
                        i.putExtra("add_lng", longitude);
                        i.putExtra("add_zoom", zoom);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(CasLogin.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();

            }

        }

    }

    private void updateCredentials() {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("registered", true);
        edit.putString("username", user_name.getText().toString().trim());
        // commit writes synchronously, so the flag is stored before the next activity starts.
        edit.commit();
        Constant.print("status updateddd");
    }

    /**
     * Serialises the trimmed username and password from a LoginRequest with Gson. The result is
     * the body sent to Constant.login.
     */
    private String formJson() {
        LoginRequest request = new LoginRequest();
        String user = user_name.getText().toString().trim();

        request.setPswd(password.getText().toString().trim());
        request.setUsername(user);

        Gson gson = new Gson();
        return gson.toJson(request);
    }

    private void showProgressDialog() {
        spots_Dialog.show();
    }

    private void hideProgressDialog() {
        spots_Dialog.dismiss();
    }

    private void init() {
        button_submit_cas = (Button) findViewById(R.id.button_submit_cas);
        user_name = (EditText) findViewById(R.id.id_user_name);
        cas_register = (TextView) findViewById(R.id.reg_cas_link);
        password = (EditText) findViewById(R.id.id_password);
        mChkShowPassword = (CheckBox) findViewById(R.id.reg_chk_show_pwd);
        mChkShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read after the click has toggled it: unchecked masks the
                // password again, and checked removes the transformation to show plain text.
                if (!mChkShowPassword.isChecked()) {
                    // user doesn't want to see pwd so replace
                    //password text by dots
                    password.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    password.setTransformationMethod(null);
                }
            }
        });
        cas_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration page in whichever app handles VIEW for web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://bhuvan-cas1.nrsc.gov.in/WebClientProfile.php"));
                startActivity(browserIntent);

            }
        });
    }

}
