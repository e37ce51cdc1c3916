/*
 * Shows the current user's submitted records in a list. On create, if the device is online, it
 * turns an AddPOIRequest holding only the saved username into JSON. It shows a progress dialog and
 * starts a background task that passes that JSON and Constant.sync_submitted to HttpConfig.doPost.
 * The reply is parsed on the UI thread as a JSON array, and each object becomes an AddPOIRequest
 * row shown through ViewListAdapter. The shared fields data, databaselist and spots_Dialog link
 * these steps, so data must be set before the task runs.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.adapter.ViewListAdapter;
import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.pojo.AddPOIRequest;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedDetails extends AppCompatActivity {

    ListView listView;
    TextView textView;
    SharedPreferences pref;
    String username;
    /**
     * JSON request body, assigned in onCreate before the task is started and read later by
     * doInBackground on the worker thread.
     */
    String data;
    Constant common;
    SpotsDialog spots_Dialog;
    /**
     * Rows for the list, cleared and refilled in onPostExecute and handed by reference to
     * ViewListAdapter, so the adapter reads this same list.
     */
    List<AddPOIRequest> databaselist = new ArrayList<>();
    String res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitted_details_list);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.submitdetail) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        common = new Constant(this);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit();
        // Falls back to an empty string when no username has been stored, and the request is still
        // sent with that value.
        username = pref.getString("username", "");
        spots_Dialog = new SpotsDialog(SubmittedDetails.this, R.style.Custom);
        listView = (ListView) findViewById(R.id.submitted_listView);


        // With no connection no request is made, no dialog appears and the list stays empty apart
        // from the network toast.
        if (Connectivity.isConnected(getApplicationContext())) {
            // The dialog is dismissed only in onPostExecute, so it stays up until the task
            // finishes, whatever the outcome.
            showProgressDialog();
            data = formJson();
            Constant.print("data form::" + data);

            new postData().execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both the back key and the up arrow start MapActivity and finish this activity rather than
     * returning to whatever screen opened it.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, MapActivity.class));
        finish();
    }

    /**
     * Only the username is set on the request, so every other field of AddPOIRequest is left at
     * its default when Gson serialises it.
     */
    private String formJson() {
        AddPOIRequest request = new AddPOIRequest();

        request.setUsername(username);


        Gson gson = new Gson();
        return gson.toJson(request);
    }

    private class postData extends AsyncTask<String, String, String> {
        /**
         * Any exception from the post leaves result null, and the reply is trimmed, so a reply of
         * only whitespace becomes empty and is later treated as a server failure.
         */
        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {

                result = new HttpConfig().doPost(data, Constant.sync_submitted);
                Constant.print("ress" + result);

            } catch (Exception ex) {
                Constant.print("resulttt exx" + ex.toString());


                ex.printStackTrace();
            }
            return result != null ? result.trim() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee sync_submitted" + result);

            hideProgressDialog();
            if (result != null && result.length() > 0) {
                databaselist.clear();
                try {
                    // If the reply is not a JSON array, the outer catch shows the server-failed
                    // toast after the list was cleared.
                    JSONArray jsonArray = new JSONArray(result);
                    Constant.print("jsonattay sixe" + jsonArray.length());
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                AddPOIRequest model = new AddPOIRequest();
                                JSONObject obj = jsonArray.getJSONObject(j);
                                // getString throws JSONException on a missing key; the inner catch
                                // then drops only this object and the loop carries on with the
                                // next one.
                                String username = obj.getString("name").trim();
                                String subject = obj.getString("subject").trim();
                                String remarks = obj.getString("remarks").trim();
                                String poi = obj.getString("location").trim();
                                String category = obj.getString("category").trim();
                                String lat = obj.getString("lat").trim();
                                String lng = obj.getString("lng").trim();
                                Constant.print("name" + username + "sub" + subject + "rem" + remarks + "loc" + poi + "lat" + lat + "lng" + lng + "cate" + category + "photo");
                                model.setUsername(username);
                                model.setSubject(subject);
                                model.setLat(lat);
                                model.setLng(lng);
                                model.setCategory(category);
                                model.setRemarks(remarks);
                                databaselist.add(model);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is built only after the loop, so it sees every parsed row at
                        // once.
                        ViewListAdapter adapter = new ViewListAdapter(SubmittedDetails.this, databaselist);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int position, long arg3) {

                                AddPOIRequest obj_itemDetails = (AddPOIRequest) arg0.getItemAtPosition(position);

                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.noresults, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    private void showProgressDialog() {

        spots_Dialog.show();
    }

    private void hideProgressDialog() {

        spots_Dialog.dismiss();
    }

}
