/*
 * Shows a driving route between a start point, an optional via point and a destination on an
 * osmdroid map, and lists the route's turn advices in a paged bottom sheet. onCreate reads the
 * three places and their coordinates from the launching intent, builds the routing URL in
 * explore_data, records the destination in loc_history and runs postData. postData fetches the
 * JSON in the background, then on the UI thread draws one line and start/end markers per trip and
 * fills search_values, from which onPostExecute and ShowBottomSheet's Load More button build the
 * page shown in the sheet. Editing any field hands all current values to Location_search_results
 * and finishes this activity, so the values come back as a new launch.
 */
package isro.bhuvan.pb.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.db.DatabaseHelper;
import isro.bhuvan.pb.app.pojo.SearchResults;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class GetDirections extends AppCompatActivity {
    /**
     * explore_data is the routing request URL built in onCreate and read by postData;
     * dest_coorindates is the destination coordinate string taken from the extras and passed back
     * out when a field is edited.
     */
    String explore_data = null,dest_var,start_var,dest_coorindates;
    Button optional,btn_list_loca_bottom_sheet;
    LinearLayout location_lay,optional_lay,dest_lay,start_lay;
    ImageView dest_icon,start_icon,opt_icon,back_img,updown_img;
    private MapView mapview;
    Button start,dest_;
    String res;
    private IMapController mapController;
    int mIncr = 0;
    /**
     * Index in search_values of the first advice not yet copied into the sheet's page; set to 5
     * when the first page is built and moved forward by Load More.
     */
    int next;
    /**
     * latitude and longitude hold the last map tap, truncated by mapListener; 0.0 is read by
     * setCenterPoint as "no tap yet".
     */
    double latitude = 0.0d,prox_lat = 0.0d,longitude = 0.0d,prox_lng = 0.0d;
    SpotsDialog dialog;
    RelativeLayout rl;
    String destvalue,startvalue,optvalue,search_url,search_string,start_coorindates,opt_coorindates;
    ListView lv_locattion;
    BottomSheetDialog bottomSheetDialog;
    MoreBottomAdapter search_list_value_adapter;
    private ArrayList<SearchResults> searchdata = new ArrayList();
    /**
     * Every advice of every trip that has advices, in response order, each holding plain
     * instruction text and a "lat,lng" text; it keeps growing across the trips of one response.
     */
    private ArrayList<SearchResults> search_values = new ArrayList();
    /**
     * The page the sheet shows when there are more than five advices: copies of search_values'
     * leading entries, extended by Load More.
     */
    private ArrayList<SearchResults> search_load_values = new ArrayList();
    boolean searched = false;
    /**
     * Helper used by insertHis, which opens and closes the database around each insert.
     */
    private DatabaseHelper db;


    /**
     * Sets up the map, then, when the extras carry both start and destination coordinates and the
     * device is online, builds the request and starts postData. It also wires the three place
     * fields, which restart the search screen, and the back image and bottom sheet button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since the place fields only launch
        // another screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.get_directions);
        Constant.print("ggetin");
        init();
        setupMap();
        setCenterPoint();
        // Hidden until a response arrives; onPostExecute makes it visible.
        btn_list_loca_bottom_sheet.setVisibility(View.GONE);
        db=new DatabaseHelper(getApplicationContext());

        // With no extras the screen shows only the centred map and no request is made.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            destvalue = b.getString("destvalue");
            startvalue = b.getString("startvalue");
            optvalue = b.getString("optvalue");
            opt_coorindates = b.getString("opt_coorindates");
            start_coorindates = b.getString("start_coorindates");
            dest_coorindates = b.getString("dest_coorindates");
            b.getString("actionfor");
            Constant.print("startttt::" + startvalue);
            start.setText(startvalue);
            dest_.setText(destvalue);
            optional.setText(optvalue);
            Constant.print("coorindates" + start_coorindates + "destr coorindates" + dest_coorindates+"startvalue"+startvalue+"destvalue"+destvalue+"opt"+optvalue+"opt ccorin"+opt_coorindates);
            // Both start and destination coordinates must be non-empty; otherwise the fields are
            // filled but nothing is requested, shown or recorded, and no message appears.
            if (start_coorindates != null && !start_coorindates.isEmpty() && start_coorindates != "") {
                if (dest_coorindates != null && !dest_coorindates.isEmpty() && dest_coorindates != "") {
                    Constant.print(" inside check coorindates" + start_coorindates + "destr coorindates" + dest_coorindates);
                    // Connectivity is checked before anything else; offline, only the network
                    // alert is shown.
                    if (Connectivity.isConnected(getApplicationContext())) {
                        // Without a via coordinate the viapoints parameter is still sent, just
                        // empty, so the rest of the query stays the same.
                        if (opt_coorindates != null && !opt_coorindates.isEmpty()) {
                            explore_data = Constant.getdirections + "&start=" + start_coorindates + "&destination=" + dest_coorindates + "&viapoints=" + opt_coorindates + "&rtype=0&vtype=0&avoids=4&with_advices=1&alternatives=true";
                        } else {
                            explore_data = Constant.getdirections + "&start=" + start_coorindates + "&destination=" + dest_coorindates + "&viapoints=" + "" + "&rtype=0&vtype=0&avoids=4&with_advices=1&alternatives=true";
                        }
                            // Identical start and destination coordinates get an alert and no
                            // request; no history row is written either.
                            if (start_coorindates.equals(dest_coorindates)){
                                new AlertDialog.Builder(GetDirections.this)
                                        .setTitle("Alert")
                                        .setMessage(R.string.samecoord)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            }else {
                                Constant.print("ecplore_" + explore_data);
                                showProgressDialog();
                                // The destination is saved to loc_history before the request, so
                                // it is recorded even when the request later fails.
                                ContentValues cv = new ContentValues();
                                cv.put("coordinates", dest_coorindates);
                                cv.put("value", destvalue);
                                insertHis(cv);
                                Constant.print("cv::in sync cancel::" + cv.toString());
                                // The progress dialog shown just above is dismissed in
                                // onPostExecute whatever the outcome.
                                new postData().execute();
                            }
                    } else {
                        new AlertDialog.Builder(GetDirections.this)
                                .setTitle("Alert")
                                .setMessage(R.string.network)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    }
                }
            }
        }

        // Shows the advice list; with no advices parsed yet only a toast appears.
        btn_list_loca_bottom_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(search_values.size()>0) {
                    ShowBottomSheet();
                }else{
                    Toast.makeText(getApplicationContext(),"No data found",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the search screen to pick the start, tagged "start" in actionfor, carrying every
        // current value so the other two survive the round trip; finish() means this screen
        // returns as a new launch that re-reads the extras and requests the route again.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.requestFocus();
                start.setFocusable(true);
                Intent intent=new Intent(GetDirections.this,Location_search_results.class);
                intent.putExtra("actionfor","start");
                intent.putExtra("startvalue",start.getText().toString().trim());
                intent.putExtra("destvalue",dest_.getText().toString().trim());
                intent.putExtra("opt_coorindates",opt_coorindates);
                intent.putExtra("optvalue",optional.getText().toString().trim());
                intent.putExtra("start_coorindates",start_coorindates);
                intent.putExtra("dest_coorindates",dest_coorindates);

                startActivity(intent);
                finish();
            }
        });

        // Same as the start field, tagged "opt" so the search screen fills the via point.
        optional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optional.requestFocus();
                optional.setFocusable(true);
                Intent intent=new Intent(GetDirections.this,Location_search_results.class);
                intent.putExtra("actionfor","opt");
                intent.putExtra("startvalue",start.getText().toString().trim());
                intent.putExtra("destvalue",dest_.getText().toString().trim());
                intent.putExtra("opt_coorindates",opt_coorindates);
                intent.putExtra("optvalue",optional.getText().toString().trim());
                intent.putExtra("start_coorindates",start_coorindates);
                intent.putExtra("dest_coorindates",dest_coorindates);

                startActivity(intent);
                finish();
            }
        });

        // Returns to the main map centred on 23.8, 77.84 passed as strings, the same point
        // setCenterPoint uses when no tap has been made.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GetDirections.this,MapActivity.class);
                intent.putExtra("lat",String.valueOf(23.8));
                intent.putExtra("lng",String.valueOf(77.84));
                Constant.print("lat from getdire"+String.valueOf(23.8)+"LNHHH"+String.valueOf(77.84));
                startActivity(intent);
                finish();
            }
        });
        // Same as the start field, tagged "dest" so the search screen fills the destination.
        dest_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dest_.requestFocus();
                dest_.setFocusable(true);
                Intent intent=new Intent(GetDirections.this,Location_search_results.class);
                intent.putExtra("actionfor","dest");
                intent.putExtra("startvalue",start.getText().toString().trim());
                intent.putExtra("destvalue",dest_.getText().toString().trim());
                intent.putExtra("opt_coorindates",opt_coorindates);
                intent.putExtra("optvalue",optional.getText().toString().trim());
                intent.putExtra("start_coorindates",start_coorindates);
                intent.putExtra("dest_coorindates",dest_coorindates);

                startActivity(intent);
                finish();
            }
        });

    }
    /**
     * Writes one row, keyed "coordinates" and "value", into loc_history. SQLiteDatabase.insert
     * reports most failures by returning -1 rather than throwing, so a logged row id of -1 means
     * nothing was stored; a thrown SQLException is only logged. The finally block closes the
     * helper even when the insert fails.
     */
    public void insertHis(ContentValues values) {
        try {
            SQLiteDatabase db1 = db.open().getDatabaseObj();
            long rowid = db1.insert("loc_history", null, values);
            Constant.print("No of inserted insertHis details :::::::::" + ((int) rowid));
        } catch (SQLException e) {
            Constant.print("Sql insertHis in insertHis details ::::::" + e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Builds a fresh sheet on each call around search_list_value_adapter. The adapter exists
     * whenever search_values has entries, because onPostExecute builds it right after adding a
     * trip's advices, and the only caller checks that search_values is not empty.
     */
    @SuppressLint("WrongViewCast")
    private void ShowBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.location_details_layout_bottom_sheet, null);
        lv_locattion = view.findViewById(R.id.lv_location);
        lv_locattion.setAdapter(search_list_value_adapter);
        search_list_value_adapter.notifyDataSetChanged();
        final Button btnLoadMore = new Button(this);
        btnLoadMore.setBackgroundColor(getResources().getColor(R.color.PrimaryColor));
        btnLoadMore.setTextColor(getResources().getColor(R.color.white));
        btnLoadMore.setText("Load More");
        // The footer is added whenever next differs from search_values' size; once paging has
        // reached the end next equals the size and no footer is shown.
        if (next != search_values.size()) {
            lv_locattion.addFooterView(btnLoadMore);
        }
        // Copies advices from next onward into search_load_values, stopping after an index that is
        // a multiple of five or after the last index.
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If everything was already copied, the button hides on this click; otherwise it
                // hides when the loop reaches the last index.
                if (next == search_values.size()) {
                    btnLoadMore.setVisibility(View.GONE);
                }
                Constant.print("search value size" + search_values.size()+String.valueOf(search_values)+"next"+next);
                if(next<search_values.size()){
                    Constant.print("search value size" + search_values.size() + "nnnnnnnnnn"+next);
                    Constant.print("search_load_values"+search_load_values.size()+"search_load_values"+search_load_values.toString());
                    // next is set to i on each pass, so the bound next+5 is never reached and the
                    // loop ends only through one of its breaks; since i keeps rising, it always
                    // meets a multiple of five or the last index.
                    for (int i = next; i <= next +5; i++) {
                        Constant.print("search value iiiiiiiiii" + i);
                        Constant.print("valuee"+search_values.get(i).getValue().toString());
                        Constant.print("coordin"+search_values.get(i).getCo_ordinates().toString());
                        SearchResults sr=new SearchResults();
                        sr.setValue(search_values.get(i).getValue().toString());
                        sr.setCo_ordinates(search_values.get(i).getCo_ordinates().toString());
                        search_load_values.add(sr);
                        next=i;
                        int res=next%5;
                        Constant.print("resultttt"+res+"nextttt"+next+"sizeeeeeeeeee"+search_values.size());
                        // An index that is a multiple of five ends the page and next moves past
                        // it. With 12 advices and next at 5, the first click copies only index 5
                        // and sets next to 6; the second copies 6 to 10 and sets next to 11.
                        if(res==0){
                            next=next+1;
                            break;
                        }else{
                            // Reaching the last index sets next to the size and hides the button;
                            // in the 12-advice example the third click copies index 11 and next
                            // becomes 12.
                            if(next==search_values.size()-1){
                                next=search_values.size();
                                btnLoadMore.setVisibility(View.GONE);
                                break;
                            }else{
                                Constant.print("search next"+next);
                            }
                        }
                    }
                    // In this paging case the adapter wraps search_load_values, so the new rows
                    // appear.
                    search_list_value_adapter.notifyDataSetChanged();
                    int rs=next%5;

                    Constant.print("resultttt poutside "+rs+"nextttt"+next+"sizeeeeeeeeee"+search_values.size());
                }

            }
        });
        lv_locattion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.hide();
                // The tapped position is looked up in search_values, not in the page the sheet
                // shows. This works because the page is a copy of search_values' leading entries
                // in the same order, or search_values itself with five advices or fewer.
                Constant.print("searchlst"+search_values.get(position).getValue().toString()+"   "+search_values.get(position).getCo_ordinates().toString());

                // The text is the plain "lat,lng" built in onPostExecute; splitting on the comma
                // gives latitude at index 0 and longitude at index 1.
                String sec=search_values.get(position).getCo_ordinates().toString().trim();
            if(sec!=null&&!sec.isEmpty()&&sec!=""){
                Constant.print(sec+" seconf"+sec);
                String[] separated_coorin=sec.toString().split(",");
                Constant.print(separated_coorin[0]+" seconf separated_coorin"+separated_coorin[1]);
                // Each tap adds a new marker, and markers from earlier taps stay on the map.
                Marker marker=new Marker(mapview);
                GeoPoint ptr=new GeoPoint(Double.valueOf(separated_coorin[0]),Double.valueOf(separated_coorin[1]));
                marker.setPosition(ptr);
                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                marker.setTitle(search_values.get(position).getValue().toString());
                marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
                mapController.setCenter(ptr);
                mapview.getOverlays().add(marker);
                mapController.animateTo(ptr);
                mapController.setZoom(10.0);
                mapview.invalidate();
            }else{
                Toast.makeText(getApplicationContext(),"No co-ordinates found",Toast.LENGTH_SHORT).show();
            }
            }
        });
        // The field is replaced on each call, so onItemClick hides the sheet shown most recently.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Creates the MapView in code, configures it and inserts it into the get_map layout, then
     * sizes the panels as percentages of Constant.height and Constant.width. It must run before
     * setupMap and setCenterPoint, which use mapview and mapController.
     */
    private void init() {
        mapview = new MapView(this);
        dialog = new SpotsDialog(this, R.style.Custom);
        start = findViewById(R.id.start_value);
        dest_ = findViewById(R.id.end_value);
        optional=findViewById(R.id.optional_value);
        btn_list_loca_bottom_sheet=findViewById(R.id.btn_list_loca_bottom_sheet);
        location_lay=findViewById(R.id.location_details);
        optional_lay=findViewById(R.id.optional_lay);
        dest_lay=findViewById(R.id.dest_lay);
        start_lay=findViewById(R.id.start_lay);
        dest_icon=findViewById(R.id.dest_icon);
        start_icon=findViewById(R.id.start_icon);
        opt_icon=findViewById(R.id.optional_icon);
        back_img=findViewById(R.id.back_img);
        updown_img=findViewById(R.id.updown_img);

        mapview.setTilesScaledToDpi(true);
        mapview.setBuiltInZoomControls(false);
        mapview.setMultiTouchControls(true);
        // These later calls win, so built-in zoom controls end up enabled.
        mapview.setBuiltInZoomControls(true);
        mapview.setMultiTouchControls(true);
        mapController = mapview.getController();
        // osmdroid's BoundingBox takes north, east, south and west, so scrolling stays within 0 to
        // 40 degrees north and 65 to 100 degrees east.
        mapview.setScrollableAreaLimitDouble(new BoundingBox(40.0, 100.0, 0.0, 65.0));
        // Zoom is capped at 15; the 10 set here is replaced by setCenterPoint's 5 until a route is
        // drawn.
        mapview.setMaxZoomLevel(15.0);
        mapController.setZoom(10.0);

        rl = (RelativeLayout) findViewById(R.id.get_map);

        // Sizes multiply before dividing in integer arithmetic; with h of 2000 the place panel
        // gets 460 px, each row and icon 140 px high, and the map container 1360 px.
        int h=Constant.height;
        int w=Constant.width;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.bottomMargin=6;
        layoutParams1.topMargin=6;
        layoutParams1.width = w;
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.height= h * 23 / 100;
        layoutParams1.setMargins(10,6,10,6);
        location_lay.setPadding(10,6,10,6);
        location_lay.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_.width = w * 90 / 100;
        layoutParams_.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams_.height = h * 7 / 100;
        layoutParams_.setMargins(10,2,10,2);
        start_lay.setPadding(10,2,10,2);
        // One params object is shared by the start, destination and via rows, so all three get the
        // same size and margins.
        dest_lay.setLayoutParams(layoutParams_);
        dest_lay.setPadding(10,2,10,2);
        start_lay.setLayoutParams(layoutParams_);
        optional_lay.setPadding(10,2,10,2);
        optional_lay.setLayoutParams(layoutParams_);

        LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_img.width = w * 7 / 100;
        layoutParams_img.gravity = Gravity.CENTER;
        layoutParams_img.height =   h * 7 / 100;
        layoutParams_img.setMargins(10,2,2,5);
        start_icon.setPadding(5,2,5,2);
        dest_icon.setPadding(5,2,5,2);
        dest_icon.setLayoutParams(layoutParams_img);
        start_icon.setLayoutParams(layoutParams_img);
        opt_icon.setPadding(5,2,5,2);
        opt_icon.setLayoutParams(layoutParams_img);


        LinearLayout.LayoutParams layoutParams_back = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_back.width = w * 7 / 100;
        layoutParams_back.gravity = Gravity.CENTER;
        layoutParams_back.height =   h * 7 / 100;
        back_img.setPadding(2,2,2,2);
        back_img.setLayoutParams(layoutParams_back);
        updown_img.setPadding(2,2,2,2);
        updown_img.setLayoutParams(layoutParams_back);

        LinearLayout.LayoutParams layoutParams_st = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_st.width = w * 75 / 100;
        layoutParams_st.gravity = Gravity.CENTER;
        start.setPadding(1,1,1,1);
        start.setLayoutParams(layoutParams_st);


        dest_.setPadding(1,1,1,1);
        dest_.setLayoutParams(layoutParams_st);

        optional.setPadding(1,1,1,1);
        optional.setLayoutParams(layoutParams_st);

        // The map is added with wrap_content; its height is then set on the container to 68
        // percent of h.
        rl.addView(mapview,  new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        rl.setBackgroundColor(Color.WHITE);
        rl.getLayoutParams().height = h * 68 / 100;

        mapview.setTileSource(Constant.getSourceTiles(this.getApplicationContext()));
        mapview.getOverlays().add(Constant.getMMITilesOverlay(this.getApplicationContext()));


    }

    /**
     * Back goes to the main map with no lat or lng extras, unlike the back image, and closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(GetDirections.this,MapActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * dialog is the one SpotsDialog created in init, shown here and dismissed by
     * hideProgressDialog.
     */
    private void showProgressDialog() {
        dialog.show();
    }

    private void hideProgressDialog() {
        dialog.dismiss();
    }
    /**
     * Adds the events overlay that feeds taps to mapListener, then sets the tile source and tiles
     * overlay that init also sets.
     */
    private void setupMap() {
        MapEventsOverlay eventsOverlay = new MapEventsOverlay(this.getBaseContext(), mapListener);
        mapview.getOverlays().add(eventsOverlay);
        mapview.invalidate();
        mapview.setTileSource(Constant.getSourceTiles(this.getApplicationContext()));
        mapview.getOverlays().add(Constant.getMMITilesOverlay(this.getApplicationContext()));
    }

    /**
     * Single taps store truncated coordinates in latitude and longitude; long presses are ignored.
     * Both return false, so the event is not marked as handled.
     */
    MapEventsReceiver mapListener = new MapEventsReceiver() {
        @Override
        public boolean singleTapConfirmedHelper(GeoPoint p) {
            Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude());
            // truncate to six decimal places
            double factor = Math.pow(10.0, 6);
            // 23.81234567 becomes 23812345.67, then 23812345, then 23.812345; the int cast
            // truncates toward zero, and the float keeps only about seven significant digits.
            float lati = (float) ((int) (p.getLatitude() * factor) / factor);
            float lngi = (float) ((int) (p.getLongitude() * factor) / factor);
            latitude = lati;
            longitude = lngi;
            Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());

            return false;
        }

        @Override
        public boolean longPressHelper(GeoPoint p) {
            return false;
        }
    };
    /**
     * Called from onCreate before any tap, so latitude is 0 and the default 23.8, 77.84 is used;
     * it centres the map there, animates to it and sets zoom 5.
     */
    private void setCenterPoint() {
        Marker startMarker = new Marker(mapview);
        if (latitude == 0) {
            latitude = 23.8;
            longitude = 77.84;
        }
        Constant.print("get lllaaa::" + latitude);
        GeoPoint startPoint = new GeoPoint(latitude,longitude);
        startMarker.setPosition(startPoint);
        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        startMarker.setTitle("Co-ordinates : " +  startPoint);
        startMarker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
        mapController.setCenter(startPoint);
        mapview.invalidate();
        mapController.animateTo(startPoint);
        Constant.print("bb" + mapview.getBoundingBox().toString());
        // This zoom holds until onPostExecute sets 10 and fits the route.
        mapController.setZoom(5.0);
        Constant.print("create marker lat" + latitude + "lno" + longitude);


    }
    /**
     * Fetches explore_data off the UI thread and draws the result on it; it takes no arguments and
     * reads the URL from the activity field, so explore_data must be set before execute().
     */
    @SuppressLint("StaticFieldLeak")
    private class postData extends AsyncTask<String,String,String> {
        /**
         * readLine drops line breaks, so the body is joined without separators, which does not
         * affect JSON parsing. Any IOException, including the one getInputStream throws for an
         * HTTP error status, leaves res null, which onPostExecute reports as a server failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            try {
                URL url = new URL(explore_data);
                Constant.print("explore_data url isss"+ explore_data);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    Constant.print("buffred data is explore_data:::::" + result);
                }
                Constant.print("buffred data outtt is :explore_data::::" + result.toString());
                res = result.toString();
                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Dismisses the progress dialog first, then on a non-empty body parses the trips, draws
         * each one and rebuilds the sheet's adapter; a null or empty body gets the server-failure
         * alert.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee explore_data mmindia" + result);
            hideProgressDialog();
            if(result!=null&&result.length()>0) {
                // The button is shown before parsing, so it appears even if parsing fails; its
                // click then only toasts when no advices were added.
                btn_list_loca_bottom_sheet.setVisibility(View.VISIBLE);
                try {
                    JSONObject baseJsonResponse = new JSONObject(result);
                    // A body without a "trips" array throws JSONException, which ends in the
                    // server-failure toast.
                    JSONArray jsonarray = baseJsonResponse.getJSONArray("trips");
                    int size = jsonarray.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jsonarray.getJSONObject(j);
                        JSONArray jsonarray1 = obj.getJSONArray("advices");
                        int length = jsonarray1.length();
                        Constant.print("lengthhh:::" + length);
                        // A trip with no advices gets its own no-results alert; later trips are
                        // still processed.
                        if (length > 0) {
                            List<GeoPoint> pts = new ArrayList<GeoPoint>();
                            GeoPoint startPoint =null, destPoint = null,optpoint = null;
                            for (int i = 0; i < jsonarray1.length(); i++) {
                                String text, lati, longi;
                                JSONObject obj1 = jsonarray1.getJSONObject(i);
                                text = obj1.getString("text").toString();
                                // Advice text may carry HTML, which is reduced to plain text for
                                // the list.
                                String newText = Html.fromHtml(text).toString();
                                JSONObject obj2 = obj1.getJSONObject("pt");
                                lati = obj2.getString("lat").trim();
                                longi = obj2.getString("lng").trim();
                                GeoPoint ptr = new GeoPoint(Double.valueOf(lati), Double.valueOf(longi));
                                Constant.print("pts" + pts.size() + "lat" + lati + "lng" + longi);
                                // Wrapping in a font tag and passing it through fromHtml leaves
                                // the plain "lat,lng" text that onItemClick splits.
                                String sec = "<font color='red'>" +  lati+","+longi + "</font>";
                                String newsec = Html.fromHtml(sec).toString();
                                final SearchResults srs = new SearchResults();
                                srs.setValue(newText);
                                srs.setCo_ordinates(newsec);
                                srs.setImag("Bear right");
                                search_values.add(srs);

                                // A new polyline is added for each advice, holding every point of
                                // this trip so far, so the overlays pile up and the last one spans
                                // the whole trip.
                                Polyline polyline = new Polyline();
                                polyline.setWidth(10f);
                                polyline.setColor(getResources().getColor(R.color.PrimaryColor));



                                // startPoint is the first advice of every trip but trip 1, and
                                // optpoint is the first advice of trip 1. destPoint ends up as the
                                // last advice of the current trip.
                                if(j!=1  && i == 0){
                                    startPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longi));
                                }else if(j == 1 && i == 0){
                                    optpoint = new GeoPoint(Double.valueOf(lati),Double.valueOf(longi));

                                }
                                destPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longi));
                                pts.add(new GeoPoint(Double.valueOf(lati), Double.valueOf(longi)));

                                polyline.setPoints(pts);
                                polyline.setGeodesic(true);
                                polyline.setOnClickListener(new Polyline.OnClickListener() {
                                    @Override
                                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                                        return false;
                                    }
                                });
                                mapview.getOverlayManager().add(polyline);
                                // The box covers the points so far; the runnable posted for the
                                // last advice runs last, so the final fit shows the whole trip,
                                // and with several trips the last trip's.
                                final BoundingBox boundingBox = BoundingBox.fromGeoPoints(pts);
                                mapController.setZoom(10.0);
                                // The fit to the bounding box is posted to run after layout,
                                // because zoomToSpan needs the view's final size. It first stops
                                // setCenterPoint's animation, which would pull the centre back.
                                mapview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mapController.stopAnimation(false);
                                        mapController.setCenter(boundingBox.getCenter());
                                        mapController.zoomToSpan(boundingBox.getLatitudeSpan(), boundingBox.getLongitudeSpan());
                                        mapview.invalidate();
                                    }
                                });
                            }
                            // One start and one end marker are added per trip with advices.
                            Marker startMarker = new Marker(mapview);
                            Marker endMarker = new Marker(mapview);
                            startMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.green_round, null));
                            endMarker.setIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.round_red,null));
                            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            // Trip 1 starts at the via point, so its start marker is yellow and
                            // titled with optvalue; the others are green and titled with
                            // startvalue.
                            if(j==1) {
                                startMarker.setTitle(optvalue);
                                startMarker.setPosition(optpoint);
                                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.yellow_round, null);
                                startMarker.setIcon(drawable);
                            }else{
                                startMarker.setTitle(startvalue);
                                startMarker.setPosition(startPoint);
                            }
                            startMarker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapview));
                            // The end marker sits on the trip's last advice and is titled with
                            // destvalue for every trip.
                            endMarker.setPosition(new GeoPoint(destPoint));
                            endMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            endMarker.setTitle(destvalue);
                            endMarker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapview));
                            mapview.getOverlays().add(startMarker);
                            mapview.getOverlays().add(endMarker);
                            Constant.print("search_values" + search_values.size() + search_values.toString());
                            // Runs after each trip, so the page is rebuilt from the start as
                            // search_values grows. With more than five advices the first five are
                            // copied and next becomes 5; otherwise the adapter wraps search_values
                            // directly.
                            if (search_values.size() > 5) {
                                Constant.print("search values soize" + search_values.size());
                                search_load_values.clear();
                                for (int i = 0; i < search_values.size(); i++) {
                                    Constant.print("seeeeee values " + i);
                                    SearchResults sr=new SearchResults();
                                    sr.setCo_ordinates(search_values.get(i).getCo_ordinates());
                                    sr.setValue(search_values.get(i).getValue());
                                    search_load_values.add(sr);
                                    // Copying stops after index 4; the loop always reaches it
                                    // here, since the list has more than five entries.
                                    if (i == 4) {
                                        next = i + 1;
                                        break;
                                    }
                                    next=i;
                                }
                                search_list_value_adapter = new MoreBottomAdapter(GetDirections.this, R.layout.textview_for_bottom_sheet_location, search_load_values);
                                Constant.print("if  search_load_values"+search_load_values.size()+search_load_values.toString());
                            } else {
                                search_list_value_adapter = new MoreBottomAdapter(GetDirections.this, R.layout.textview_for_bottom_sheet_location, search_values);
                                Constant.print("else search_values"+search_values.size()+search_values.toString());
                            }
                        }else {
                            new AlertDialog.Builder(GetDirections.this)
                                    .setTitle("Alert")
                                    .setMessage(R.string.noresults)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.serverfailed, Toast.LENGTH_SHORT).show();
                }
            }else{
                new AlertDialog.Builder(GetDirections.this)
                        .setTitle("Alert")
                        .setMessage(R.string.serverfailed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }
}
