/*
 * Lists the update notes. On create, if the device is online, an empty body is posted to
 * Constant.bhuvan_update on a background task. The reply is read as a JSON array of objects with
 * "title" and "description", one list row each. Back and the Up arrow return to MapActivity.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUpdates extends AppCompatActivity {

    ListView listView;
    SpotsDialog spots_Dialog;
    /**
     * Rows for the list, each with "title" and "description" keys, the names SimpleAdapter maps to
     * its two text views.
     */
    List<Map<String, String>> updates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_updates);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Updates</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.updates_listView);
        // Shown only while the request runs and dismissed first thing in onPostExecute.
        spots_Dialog = new SpotsDialog(NewUpdates.this, R.style.Custom);

        // Offline, no request is made: a toast is shown and the list keeps no adapter.
        if (Connectivity.isConnected(getApplicationContext())) {
            spots_Dialog.show();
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

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }

    /**
     * doInBackground does the network call off the main thread; onPostExecute runs on the main
     * thread, which is why the dialog and list are only touched there.
     */
    private class postData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = new HttpConfig().doPost("", Constant.bhuvan_update);
            return result.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee bhuvan_update" + result);
            // Dismissed before parsing, so the dialog closes whether the reply parses or not.
            spots_Dialog.dismiss();
            try {
                // A reply that is not a JSON array, or an element that is not an object, throws
                // JSONException and ends in the serverfailed toast, with the adapter left unset.
                JSONArray jsonArray = new JSONArray(result);
                // Cleared so a second reply would not add to the rows of the first.
                updates.clear();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = jsonArray.getJSONObject(j);
                    Map<String, String> row = new HashMap<>();
                    // optString gives "" for a missing key, so an object without title or
                    // description still makes a row.
                    row.put("title", obj.optString("title"));
                    row.put("description", obj.optString("description"));
                    updates.add(row);
                }
                // An empty array shows the noresults toast, yet an adapter is still set, over an
                // empty list.
                if (updates.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.noresults, Toast.LENGTH_SHORT).show();
                }
                // simple_list_item_2 shows title in text1 and description in text2 below it.
                listView.setAdapter(new SimpleAdapter(NewUpdates.this, updates, android.R.layout.simple_list_item_2,
                        new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
