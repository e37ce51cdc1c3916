/*
 * Lets the user fill one of three route slots, named by the "actionfor" extra as "start", "dest"
 * or "opt". The user can pick a typed place search result, one of up to three recent history rows,
 * or go to a map picker. onCreate wires the views, loads history from the local database, then
 * copies the six incoming values and coordinates into fields. Every outgoing intent re-sends those
 * fields, so the next screen keeps the slots it already had. Pressing Done starts postSearchData,
 * whose onPostExecute turns the JSON reply into list rows; picking a row writes it into the
 * actionfor slot and opens GetDirections.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.adapter.SearchHistoryAdapter;
import isro.bhuvan.pb.app.adapter.SearchLocationAdapter;
import isro.bhuvan.pb.app.db.DatabaseHelper;
import isro.bhuvan.pb.app.pojo.SearchResults;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.views.MapView;

/**
 * Each way out of this screen (search row, history row, footer, map button, back) starts another
 * activity and then calls finish(), so this screen does not stay on the back stack.
 */
public class Location_search_results extends AppCompatActivity {
    /**
     * start is the query box: its Done action runs the search and its text watcher checks
     * connectivity as the user types.
     */
    EditText start, dest, opt;
    LinearLayout location_lay;
    private MapView mapview;
    RelativeLayout rl;
    /**
     * Built by the Done handler just before postSearchData is executed; doInBackground reads it,
     * so it must be set before each execute().
     */
    String search_url;
    String res;
    int mIncr = 0;
    ListView searchlst, historylst;
    String search_string;
    private IMapController mapController;
    double latitude = 0, prox_lat = 0, longitude = 0, prox_lng = 0;
    String explore_data = null;
    Button chooseonmapbutton;
    /**
     * Which slot a picked row fills: "start", "dest" or "opt". The click handlers compare it with
     * equals(), so it is expected to be present whenever a row, the footer or the map button is
     * tapped.
     */
    String actionfor;
    /**
     * The three place labels received from the caller. Outgoing intents pass them on trimmed, or
     * as "" when null or blank, except for the slot being replaced by the user's pick.
     */
    String previous_start_value;
    String previous_dest_value;
    String previous_opt_value;


    /**
     * Coordinate strings received with the labels and forwarded in the same way. For a slot filled
     * from a search row the string is built in onPostExecute as the second JSON coordinate, a
     * comma, then the first.
     */
    String start_coorindates;
    String dest_coorindates;
    String opt_coorindates;
    /**
     * Shown while a search request runs and dismissed at the start of onPostExecute, on success
     * and on failure alike.
     */
    SpotsDialog spots_Dialog;
    /**
     * Rows of the latest search reply. A list position maps straight to an index here, which the
     * search item click handler relies on. It is cleared only when a non-empty reply arrives.
     */
    private ArrayList<SearchResults> searchdata = new ArrayList<SearchResults>();
    /**
     * Up to three recent history rows loaded by queryDB; list positions index into it in the
     * history click handler.
     */
    private ArrayList<SearchResults> Historydata = new ArrayList<SearchResults>();
    boolean searched = false;
    TextView recentsearch_text;
    String dest_var;
    String start_var;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() must run before queryDB(), because queryDB writes to historylst and
        // recentsearch_text. The extras are read after queryDB, which is fine because its click
        // listeners read the fields only when tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_location_list);

        init();
        queryDB();

        // With no extras all six fields stay null, and every outgoing intent then sends "" for
        // them thanks to the null-or-blank checks.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            actionfor = b.getString("actionfor");
            previous_start_value = b.getString("startvalue");
            previous_dest_value = b.getString("destvalue");
            start_coorindates = b.getString("start_coorindates");
            dest_coorindates = b.getString("dest_coorindates");
            previous_opt_value = b.getString("optvalue");
            opt_coorindates = b.getString("opt_coorindates");
            Constant.print("value actionfor" + actionfor + " previous_dest_value " + previous_dest_value + " previous_start_value   " + previous_start_value + "   start_coorindates" + start_coorindates + " dest_coorindates" + dest_coorindates + "optvalue" + previous_opt_value + "opt_coorindates" + opt_coorindates);

        }
        start.setFocusable(true);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Hands over to the map picker with actionfor and all six values so the picker can return
        // the full route state.
        chooseonmapbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.print("clicked choose on map");

                Intent it = new Intent(Location_search_results.this, ChooseonMap.class);
                it.putExtra("actionfor", actionfor);
                // The three branches send identical extras; only the actionfor extra tells the map
                // screen which slot to fill. If actionfor matches none of the three words, only
                // actionfor is sent.
                if (actionfor.equals("start")) {
                    if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                        it.putExtra("destvalue", previous_dest_value.toString().trim());
                    } else {
                        it.putExtra("destvalue", "");
                    }
                    if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                        it.putExtra("optvalue", previous_opt_value.toString().trim());
                    } else {
                        it.putExtra("optvalue", "");
                    }
                    if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                        it.putExtra("startvalue", previous_start_value.toString().trim());
                    } else {
                        it.putExtra("startvalue", "");
                    }
                    if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                        it.putExtra("start_coorindates", start_coorindates.toString().trim());
                    } else {
                        it.putExtra("start_coorindates", "");
                    }
                    if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                        it.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                    } else {
                        it.putExtra("dest_coorindates", "");
                    }
                    if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                        it.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                    } else {
                        it.putExtra("opt_coorindates", "");
                    }
                } else if (actionfor.equals("dest")) {
                    if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                        it.putExtra("destvalue", previous_dest_value.toString().trim());
                    } else {
                        it.putExtra("destvalue", "");
                    }
                    if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                        it.putExtra("optvalue", previous_opt_value.toString().trim());
                    } else {
                        it.putExtra("optvalue", "");
                    }
                    if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                        it.putExtra("startvalue", previous_start_value.toString().trim());
                    } else {
                        it.putExtra("startvalue", "");
                    }
                    if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                        it.putExtra("start_coorindates", start_coorindates.toString().trim());
                    } else {
                        it.putExtra("start_coorindates", "");
                    }
                    if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                        it.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                    } else {
                        it.putExtra("dest_coorindates", "");
                    }
                    if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                        it.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                    } else {
                        it.putExtra("opt_coorindates", "");
                    }
                } else if (actionfor.equals("opt")) {
                    if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                        it.putExtra("destvalue", previous_dest_value.toString().trim());
                    } else {
                        it.putExtra("destvalue", "");
                    }
                    if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                        it.putExtra("optvalue", previous_opt_value.toString().trim());
                    } else {
                        it.putExtra("optvalue", "");
                    }
                    if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                        it.putExtra("startvalue", previous_start_value.toString().trim());
                    } else {
                        it.putExtra("startvalue", "");
                    }
                    if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                        it.putExtra("start_coorindates", start_coorindates.toString().trim());
                    } else {
                        it.putExtra("start_coorindates", "");
                    }
                    if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                        it.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                    } else {
                        it.putExtra("dest_coorindates", "");
                    }
                    if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                        it.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                    } else {
                        it.putExtra("opt_coorindates", "");
                    }
                }
                // finish() after startActivity removes this screen, so back from the map screen
                // does not return here.
                startActivity(it);
                finish();
            }
        });
        start.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search starts only when the keyboard's Done action fires. Other editor
                // actions fall through and return false, so the system still handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Echoes the query text as a short toast before the request is sent.
                    Toast.makeText(Location_search_results.this, start.getText().toString(), Toast.LENGTH_SHORT).show();
                    // The typed text is URL-encoded after "q=", so spaces, "&" and non-ASCII
                    // letters reach the server as typed.
                    search_url = Constant.searchApi + "q=" + Uri.encode(start.getText().toString());
                    Constant.print("s value af" + search_url);
                    // Connectivity is checked first, so when offline no spinner appears and only
                    // the network message is shown.
                    if (Connectivity.isConnected(getApplicationContext())) {

                        showProgressDialog();
                        // Cancelable lets the user dismiss the spinner with back; the task keeps
                        // running and onPostExecute still fills the list when the reply arrives.
                        spots_Dialog.setCancelable(true);
                        // A fresh task object is made on every Done press because an AsyncTask
                        // instance can be executed only once.
                        new postSearchData().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        start.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Constant.print("s value af" + s.toString() + "count" + s.length());
                // From six characters on, each further edit while offline shows the network toast
                // again; the watcher never starts a search itself.
                if (s.length() >= 6) {
                    if (!Connectivity.isConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Constant.print("s value bf" + s.toString() + "count" + s.length());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Constant.print("s value on" + s.toString() + "count" + s.length());

            }
        });


    }


    /**
     * Binds the views this screen uses and creates the spinner dialog; fields used by queryDB and
     * the listeners are null until this runs.
     */
    private void init() {
        start = (EditText) findViewById(R.id.inputsearchenglishhome);
        recentsearch_text = (TextView) findViewById(R.id.recentsearch_text);
        searchlst = (ListView) findViewById(R.id.postList);
        historylst = (ListView) findViewById(R.id.hiistoryList);
        chooseonmapbutton = (Button) findViewById(R.id.chooseonmapbutton);
        spots_Dialog = new SpotsDialog(this, R.style.Custom);

    }

    /**
     * Reads recent picks from the loc_history table and, when any exist, shows them in historylst
     * with a "More from recent history" footer and a click handler. The helper and cursor are
     * closed in the finally block whatever happens.
     */
    public void queryDB() {
        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
        Cursor cur = null;
        // DISTINCT over value and coordinates with LIMIT 3 gives at most three rows, newest id
        // first, so the same place picked twice is listed once.
        String DB_query = "SELECT distinct value,coordinates  FROM loc_history order by id desc  limit 3";
        Constant.print("query is" + DB_query);
        try {
            cur = dh.open().getDatabaseObj().rawQuery(DB_query, null);
            // Column indexes are looked up once before the loop instead of on every row.
            int coordinatesIndex = cur.getColumnIndex("coordinates");
            int valueIndex = cur.getColumnIndex("value");
            Constant.print("cuoni iss" + cur.getCount());

            // With no rows nothing below runs: no adapter, no footer, and historylst and
            // recentsearch_text keep the visibility set by the layout.
            if (cur.getCount() > 0) {
                // Clearing first keeps a repeated call from appending the same rows twice.
                Historydata.clear();
                while (cur.moveToNext()) {
                    String values = cur.getString(valueIndex).trim();
                    String co_ordinates = cur.getString(coordinatesIndex).trim();
                    Constant.print("value" + values + "coordinates" + co_ordinates);
                    historylst.setVisibility(View.VISIBLE);
                    recentsearch_text.setVisibility(View.GONE);
                    SearchResults se = new SearchResults();
                    se.setValue(values);
                    se.setCo_ordinates(co_ordinates);

                    Historydata.add(se);

                }


                // Footer row that opens the full history screen; it is only created when at least
                // one history row exists.
                TextView footerView = new TextView(this);
                footerView.setText("More from recent history");
                // Padding on all sides is 2% of Constant.height: for a height of 1000 that is 1000
                // * 2 / 100 = 20 pixels.
                footerView.setPadding(Constant.height * 2 / 100, Constant.height * 2 / 100, Constant.height * 2 / 100, Constant.height * 2 / 100);
                footerView.setTypeface(Typeface.DEFAULT_BOLD);
                footerView.setTextColor(getResources().getColor(R.color.white));
                footerView.setGravity(Gravity.CENTER);
                // The footer is added before setAdapter below, which older Android versions
                // require for list footers.
                historylst.addFooterView(footerView);


                // Opens More_History_list with actionfor and all six values unchanged, so that
                // screen can fill the same slot; this screen then finishes.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Location_search_results.this, More_History_list.class);
                        intent.putExtra("actionfor", actionfor);

                        // All three branches send the same six extras; actionfor alone tells the
                        // next screen which slot is being chosen.
                        if (actionfor.equals("start")) {
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }
                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                        } else if (actionfor.equals("dest")) {
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }
                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                        } else if (actionfor.equals("opt")) {
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }
                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                        }
                        startActivity(intent);
                        finish();

                    }
                });


                // The adapter gets the Historydata list itself, so the rows shown are the ones
                // just read from the cursor.
                SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(Location_search_results.this, R.layout.search_history_item, Historydata);
                historylst.setVisibility(View.VISIBLE);
                recentsearch_text.setVisibility(View.GONE);
                historylst.setAdapter(historyAdapter);


                historyAdapter.notifyDataSetChanged();

                int seiz = Historydata.size();
                Constant.print("seiz" + seiz + "const" + Constant.height + "calcc" + Constant.height * seiz / 100);
                // The MATCH_PARENT height set here is replaced by setDynamicHeight straight after;
                // the WRAP_CONTENT width and centred gravity stay.
                LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                historyParams.gravity = Gravity.CENTER;
                historylst.setLayoutParams(historyParams);
                // Sizes the list to the sum of its rows so it shows all of them at once instead of
                // scrolling inside its own box.
                ListUtils.setDynamicHeight(historylst);

                // Position i indexes Historydata directly; the chosen row's label and coordinates
                // replace the slot named by actionfor, and the other slots are forwarded from the
                // fields.
                historylst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Constant.print("searchlst" + Historydata.get(i).getValue().toString() + "   " + Historydata.get(i).getCo_ordinates().toString());
                        Intent intent = new Intent(Location_search_results.this, GetDirections.class);
                        intent.putExtra("actionfor", actionfor);
                        // For "start" the picked row fills startvalue and start_coorindates
                        // untrimmed, while dest and opt values are passed through trimmed or as
                        // "".
                        if (actionfor.equals("start")) {
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }

                            intent.putExtra("startvalue", Historydata.get(i).getValue().toString());
                            intent.putExtra("start_coorindates", Historydata.get(i).getCo_ordinates().toString());
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                        } else if (actionfor.equals("dest")) {
                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            intent.putExtra("destvalue", Historydata.get(i).getValue().toString());
                            intent.putExtra("dest_coorindates", Historydata.get(i).getCo_ordinates().toString());
                        } else if (actionfor.equals("opt")) {
                            intent.putExtra("optvalue", Historydata.get(i).getValue().toString());
                            intent.putExtra("opt_coorindates", Historydata.get(i).getCo_ordinates().toString());

                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                        }
                        startActivity(intent);
                        finish();
                    }
                });



            }
        } catch (SQLException exception) {
            // A database error leaves the history list as the layout showed it; the rest of the
            // screen still works.
            Constant.print("SQL exception in splash activity ::::");
        } finally {
            // Runs on success and on failure, so the cursor and the database helper are closed
            // however the query ends.
            if (cur != null) cur.close();
            dh.close();
        }
    }


    /**
     * Sets a list's height to the summed height of its rows plus dividers. A list with no adapter
     * is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // UNSPECIFIED mode lets each row take its natural width, so the list's current width does
        // not limit the measurement.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED
        );

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row as convertView lets the adapter reuse one view for every
            // measurement instead of inflating one per row.
            view = listAdapter.getView(i, view, listView);

            // The first row is given layout params so measure() has width and height rules to work
            // with; later rows reuse that same view.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Divider space is counted for count + 2 gaps: 3 rows of 100 pixels with 2-pixel dividers
        // give 300 + 2 * 5 = 310.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 2));
        listView.setLayoutParams(params);
    }


    /**
     * Back returns to GetDirections with the six values exactly as received (trimmed, or "" when
     * null or blank). No actionfor is sent, so no slot is changed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Location_search_results.this, GetDirections.class);
        if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
            intent.putExtra("destvalue",previous_dest_value.toString().trim());
        } else {
            intent.putExtra("destvalue","");
        }
        if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
            intent.putExtra("optvalue", previous_opt_value.toString().trim());
        } else {
            intent.putExtra("optvalue", "");
        }
        if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
            intent.putExtra("startvalue", previous_start_value.toString().trim());
        } else {
            intent.putExtra("startvalue", "");
        }
        if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
            intent.putExtra("start_coorindates", start_coorindates.toString().trim());
        } else {
            intent.putExtra("start_coorindates", "");
        }
        if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
            intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
        } else {
            intent.putExtra("dest_coorindates", "");
        }
        if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
            intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
        } else {
            intent.putExtra("opt_coorindates", "");
        }
        startActivity(intent);
        finish();


    }

    /**
     * Fetches search_url off the main thread and turns the reply into rows on the main thread;
     * search_url must be set before execute().
     */
    private class postSearchData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the request throws an IOException, which onPostExecute reports as
            // "No results or Server Connection failed".
            String buffered_data = null;
            try {
                URL url = new URL(search_url);


                Constant.print("url isss locationnnnn" + search_url);
                // No method is set, so HttpURLConnection sends a GET; getInputStream throws for an
                // error status, which also ends in a null result.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = new BufferedInputStream(
                        httpURLConnection.getInputStream()
                );
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine drops the line breaks, so a reply split over several lines is joined
                // into one string without separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    Constant.print("buffred data is :::::" + stringBuilder);

                }
                // Only the first occurrence of the text "rev_res" is cut out of the body before it
                // is returned for JSON parsing.
                int fi = stringBuilder.indexOf("rev_res");
                if (fi != -1) {
                    stringBuilder.delete(fi, fi + "rev_res".length());
                }
                Constant.print("buffred data outtt is :::::" + stringBuilder.toString());
                buffered_data = stringBuilder.toString();

                httpURLConnection.disconnect();


            } catch (IOException e) {
                e.printStackTrace();
            }
            return buffered_data;
        }

        @Override
        protected void onPostExecute(String datas) {
            Constant.print("res valueee search valuee" + datas);
            // The spinner is dismissed before the reply is checked, so it closes on both success
            // and failure.
            hideProgressDialog();
            String search_data;
            // A null body (network failure), an empty body, or the literal "[]" skips parsing and
            // shows the failure toast; the previous results stay on screen.
            if(datas != null && datas.length()>0 && !datas.equals("[]")){
                    // Cleared only here, so an empty or failed reply leaves the previous rows in
                    // searchdata.
                    searchdata.clear();
            try {
                JSONArray jarr = new JSONArray(datas);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    Constant.print("jobj search list is" + jobj);
                    String latLng = null;
                    // getString and getJSONObject throw JSONException when a key is missing, which
                    // sends the whole reply to the failure toast below.
                    String name = jobj.getString("name");
                    String state = jobj.getString("state");
                    String dist = jobj.getString("dist");
                    JSONObject location = jobj.getJSONObject("location");
                    String coord = location.getString("coordinates");
                    Constant.print("latitude::"+coord);
                    // Strips the brackets and splits on the comma: "[77.59,12.97]" becomes
                    // "77.59,12.97", then coordinates[0] is "77.59" and coordinates[1] is "12.97".
                    String strValue1= coord.replace("[", "");
                    String strValue2= strValue1.replace("]", "");
                    Constant.print("latitude:after:"+strValue2);
                    String[] coordinates = strValue2.split(",");
                    // both parts must be numeric
                    Double.valueOf(coordinates[1]);
                    Double.valueOf(coordinates[0]);

                    // The order is swapped: with the example above latLng becomes "12.97,77.59",
                    // second number first.
                    latLng = coordinates[1]+","+coordinates[0];
                    Constant.print("get directions start" + latLng);

                    if (state == null || state == "") {
                        state = "";
                    }
                    if (dist == null || dist == "") {
                        dist = "";
                    }

                    if (name == null || name == "") {
                        name = "";
                    }
                    Constant.print("state = " + state + "dist = " + dist + "values = " + name);
                    // The row label joins the fields with " , ": name "Market", dist "North",
                    // state "East" give "Market , North , East".
                    search_data = name + " , " + dist + " , " + state;


                    Constant.print("values from location search api = "+search_data+"coordinates = "+latLng);
                    SearchResults s = new SearchResults();
                    s.setValue(search_data.toString());
                    s.setCo_ordinates(latLng.toString());
                    searchdata.add(s);
                }
                // A new adapter is built over searchdata after the whole array is parsed, so rows
                // appear only when every element parsed.
                SearchLocationAdapter adapter = new SearchLocationAdapter(Location_search_results.this, R.layout.search_location_item, searchdata);
                searchlst.setVisibility(View.VISIBLE);
                searchlst.setBackgroundResource(R.drawable.edit_style);

                searchlst.setAdapter(adapter);


                adapter.notifyDataSetChanged();

                int seiz = searchdata.size();
                Constant.print("search data seiz" + seiz + "const" + Constant.height + "calcc" + Constant.height * seiz / 100);

            // Grows the result list to fit all rows, the same way as the history list.
            ListUtils.setDynamicHeight(searchlst);

                // Asking the parent not to intercept touches keeps an enclosing scrolling
                // container from taking the gesture. Returning false still lets the list handle
                // the event itself.
                searchlst.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                // Position i indexes searchdata; the chosen row fills the slot named by actionfor
                // and the other slots are forwarded from the fields, as for history rows.
                searchlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Constant.print("searchlst" + searchdata.get(i).getValue().toString() + "   " + searchdata.get(i).getCo_ordinates().toString());
                        Intent intent = new Intent(Location_search_results.this, GetDirections.class);
                        intent.putExtra("actionfor", actionfor);
                        // For "start" the row's label and coordinates become startvalue and
                        // start_coorindates, untrimmed; dest and opt are forwarded trimmed or as
                        // "".
                        if (actionfor.equals("start")) {
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }

                            intent.putExtra("startvalue", searchdata.get(i).getValue().toString());
                            intent.putExtra("start_coorindates", searchdata.get(i).getCo_ordinates().toString());
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                        } else if (actionfor.equals("dest")) {
                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals("")) {
                                intent.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                            } else {
                                intent.putExtra("opt_coorindates", "");
                            }
                            if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals("")) {
                                intent.putExtra("optvalue", previous_opt_value.toString().trim());
                            } else {
                                intent.putExtra("optvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            intent.putExtra("destvalue", searchdata.get(i).getValue().toString());
                            intent.putExtra("dest_coorindates", searchdata.get(i).getCo_ordinates().toString());
                        } else if (actionfor.equals("opt")) {
                            intent.putExtra("optvalue", searchdata.get(i).getValue().toString());
                            intent.putExtra("opt_coorindates", searchdata.get(i).getCo_ordinates().toString());

                            if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals("")) {
                                intent.putExtra("startvalue", previous_start_value.toString().trim());
                            } else {
                                intent.putExtra("startvalue", "");
                            }
                            if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals("")) {
                                intent.putExtra("start_coorindates", start_coorindates.toString().trim());
                            } else {
                                intent.putExtra("start_coorindates", "");
                            }
                            if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals("")) {
                                intent.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                            } else {
                                intent.putExtra("dest_coorindates", "");
                            }
                            if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals("")) {
                                intent.putExtra("destvalue", previous_dest_value.toString().trim());
                            } else {
                                intent.putExtra("destvalue", "");
                            }
                        }
                        startActivity(intent);
                        finish();
                    }
                });


            } catch (JSONException e) {
                // A body that is not a JSON array, or an element lacking a required key, ends here
                // with the same toast as a network failure.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "No results or Server Connection failed Try again later", Toast.LENGTH_SHORT).show();
            }
            }else{
                // Shown for a null, empty or "[]" reply, so the user gets the same message for no
                // match and for a failed request.
                Toast.makeText(getApplicationContext(), "No results or Server Connection failed Try again later", Toast.LENGTH_SHORT).show();

            }

        }
    }

    private void showProgressDialog() {
        spots_Dialog.show();
    }

    private void hideProgressDialog() {
        spots_Dialog.dismiss();

    }


    /**
     * Static helper shared by the history and search lists to set a list's height from the rows it
     * holds.
     */
    public static class ListUtils {
        /**
         * The list then lays out every row at once, so an enclosing scroll container does the
         * scrolling. A list with no adapter is left unchanged.
         */
        public static void setDynamicHeight(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is inflated fresh (convertView is null), so every measurement starts
                // from a clean view.
                view = listAdapter.getView(i, null, listView);
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            Constant.print("heighttttt" + totalHeight + "dicvider " + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
            Constant.print("heighttttt zeroooo " + totalHeight + "divider" + (listView.getDividerHeight() * listAdapter.getCount()));
            // Divider space is counted for count + 1 gaps: 4 rows of 80 pixels with 2-pixel
            // dividers give 320 + 2 * 5 = 330.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 1));
            listView.setLayoutParams(params);
            // requestLayout makes the new height take effect on the next layout pass.
            listView.requestLayout();
        }
    }
}
