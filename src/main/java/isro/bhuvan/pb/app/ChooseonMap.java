/*
 * Lets the user pick a point on an osmdroid map and hands it back to the screen that opened it.
 * onCreate copies the caller's extras into fields, builds a map limited to a fixed region, and
 * pins a starting point. Each confirmed tap truncates the coordinates, redraws the overlays and
 * pins the spot. In "addpoi" mode the point goes straight back to AddPhotosPOIdata with the saved
 * form values. Otherwise infoMap stores a reverse-geocode URL in a field that postInfoData reads
 * on a worker thread, and the address it returns opens a dialog whose button fills one slot of
 * GetDirections.
 */
package isro.bhuvan.pb.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class ChooseonMap extends AppCompatActivity {
    RelativeLayout rl;
    private MapView mapview;
    /**
     * Hold the current chosen point: setCenterPoint writes the start pin here and each tap
     * overwrites it with truncated values. postInfoData.onPostExecute reads these fields rather
     * than coordinates from the reply, so they should not change while a lookup is running.
     */
    double latitude = 0.0, prox_lat = 0.0;
    double longitude = 0.0, prox_lng = 0.0;
    private IMapController mapController;
    SpotsDialog spots_Dialog;
    TextView popup_Details;
    /**
     * Mode passed in by the caller: "addpoi" sends the tapped point back to AddPhotosPOIdata,
     * while "start", "dest" and "opt" choose which GetDirections slot the address fills.
     * onBackPressed and createMarker call equals on it, so the extras are expected to supply it.
     */
    String actionfor;
    String add_poi_lat;
    String add_poi_lng;
    /**
     * Form values of the add-point screen, carried through unchanged so they can be handed back
     * with the chosen coordinates or on back press.
     */
    String c_username, c_remarks, c_photo1_location, c_subject;
    String c_category;
    /**
     * Address for each looked-up point, filled by postInfoData.onPostExecute and keyed by the
     * point that was tapped.
     */
    private HashMap<GeoPoint, String> mMarkersHashMap;
    int mIncr = 0;
    /**
     * explore_data is the URL postData downloads; a null value makes URL construction fail inside
     * the caught IOException, so the task returns null and shows the failure toast.
     */
    String search_string, explore_data = null;
    String search_url;
    String res;
    /**
     * Place names that postData uses as marker titles for the start, optional and destination
     * points of a drawn route.
     */
    String destvalue, optvalue, startvalue;
    /**
     * Reverse-geocode request URL, written by infoMap and read by postInfoData on its worker
     * thread.
     */
    String mapmyindia_url;
    DatabaseHelper db;

    private ArrayList<SearchResults> searchdata = new ArrayList<>();
    ListView lv_locattion;
    ArrayAdapter search_list_value_adapter;
    /**
     * Route instruction lines built by postData, one per advice in the route reply.
     */
    List<String> search_values = new ArrayList<>();
    boolean searched = false;
    BottomSheetDialog bottomSheetDialog;
    Button btn_list_loca_bottom_sheet;
    /**
     * Names and "lat,lng" strings for the start, destination and optional points passed in by
     * GetDirections; showMarkerPopup forwards the ones not being replaced so the other slots keep
     * their values.
     */
    String start_var, dest_var, start_coorindates, dest_coorindates, previous_dest_value, previous_start_value, previous_opt_value, opt_coorindates;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up R.id.choose_map and adds the map view
        // into it.
        setContentView(R.layout.chooseonmap);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.choosemap) + "</font>"));
        init();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionfor = extras.getString("actionfor");
            add_poi_lat = extras.getString("add_lat");
            add_poi_lng = extras.getString("add_lng");
            c_username = extras.getString("username");
            c_remarks = extras.getString("remarks");
            c_photo1_location = extras.getString("add_photo");
            c_subject = extras.getString("subject");
            c_category = extras.getString("category");
            previous_start_value = extras.getString("startvalue");
            previous_dest_value = extras.getString("destvalue");
            start_coorindates = extras.getString("start_coorindates");
            dest_coorindates = extras.getString("dest_coorindates");
            previous_opt_value = extras.getString("optvalue");
            opt_coorindates = extras.getString("opt_coorindates");
            Constant.print("value actionfor" + actionfor + " previous_dest_value " + previous_dest_value + " previous_start_value   " + previous_start_value + "   start_coorindates" + start_coorindates + " dest_coorindates" + dest_coorindates + "optvalue" + previous_opt_value + "opt_coorindates" + opt_coorindates + "add_lng+" + add_poi_lat +
                    add_poi_lng);
        }
        // These run after the extras are read because setCenterPoint centres on add_lat and
        // add_lng when they were supplied.
        setupMap();
        setCenterPoint();
    }

    /**
     * Adds one row of the given column values to the loc_history table. The value insert returns
     * is only logged, and the finally block closes the helper whether the insert succeeded or
     * threw an SQLException.
     */
    public void insertHis(ContentValues val) {
        int recordInserted = 0;
        try {
            recordInserted = (int) db.open().getDatabaseObj().insert("loc_history", null, val);
            Constant.print("No of inserted insertHis details :::::::::" + recordInserted);
        } catch (SQLException e) {
            Constant.print("Sql insertHis in insertHis details ::::::" + e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Shows whatever search_list_value_adapter holds at call time in a list inside a bottom sheet;
     * each call builds a new sheet.
     */
    private void ShowBottomSheet() {
        final View view = getLayoutInflater().inflate(R.layout.location_details_layout_bottom_sheet, null);
        lv_locattion = (ListView) view.findViewById(R.id.lv_location);
        lv_locattion.setAdapter(search_list_value_adapter);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Creates the map view in code and attaches it to the choose_map layout. The later
     * setBuiltInZoomControls(true) call is the one that takes effect, so zoom buttons are enabled.
     */
    private void init() {
        mapview = new MapView(this);
        spots_Dialog = new SpotsDialog(this, R.style.Custom);
        mMarkersHashMap = new HashMap<>();
        mapview.setTilesScaledToDpi(true);
        mapview.setBuiltInZoomControls(false);
        mapview.setMultiTouchControls(true);
        mapview.setBuiltInZoomControls(true);
        mapview.setMultiTouchControls(true);
        mapController = mapview.getController();
        // osmdroid's BoundingBox takes north, east, south, west, so scrolling is confined to
        // latitudes 0 to 40 and longitudes 65 to 100.
        BoundingBox boundingBox = new BoundingBox(40, 100, 0, 65);
        mapview.setScrollableAreaLimitDouble(boundingBox);
        // Zoom stays between 4 and 15 and starts at 5; setCenterPoint sets 5 again and
        // createMarker moves to 12.
        mapview.setMaxZoomLevel(15.0);
        mapview.setMinZoomLevel(4.0);
        mapController.setZoom(5.0);
        rl = findViewById(R.id.choose_map);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addView(mapview, params);
        mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));
        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        // In addpoi mode this returns to AddPhotosPOIdata with the saved form fields and the
        // current zoom but no coordinates; any other mode opens GetDirections with no extras.
        // finish() closes this screen in both cases.
        if (actionfor.equals("addpoi")) {
            Intent i = new Intent(this, AddPhotosPOIdata.class);
            i.putExtra("actionfor", "addpoi");
            i.putExtra("add_zoom", String.valueOf(mapview.getZoomLevel()));
            Constant.print("photo in back" + c_photo1_location);
            i.putExtra("add_photo", c_photo1_location);
            i.putExtra("remarks", c_remarks);
            i.putExtra("subject", c_subject);
            i.putExtra("username", c_username);
            i.putExtra("category", c_category);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, GetDirections.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Shown by infoMap before a lookup; both tasks dismiss it at the start of onPostExecute, on
     * success and on failure alike.
     */
    private void showProgressDialog() {
        spots_Dialog.show();
    }

    private void hideProgressDialog() {
        spots_Dialog.dismiss();
    }

    private void setupMap() {
        mapview.setMapListener(new MapListener() {
            @Override
            public boolean onScroll(final ScrollEvent event) {
                Constant.print("updateinfo scroll");
                Log.i("tag", System.currentTimeMillis() + " onScroll " + event.getX() + "," + event.getY());
                // Returning true reports the event handled; the listener does nothing beyond
                // logging.
                return true;
            }

            @Override
            public boolean onZoom(final ZoomEvent event) {
                Constant.print("updateinfo zoom ");
                Log.i("tag", System.currentTimeMillis() + " onZoom " + event.getZoomLevel());
                return true;
            }
        });

        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + "  " + p.getLongitude());
                // truncate the tapped coordinates to six decimal places
                double factor = Math.pow(10, 6);
                // Casting to int truncates toward zero instead of rounding, e.g. 23.81234567 ×
                // 10^6 = 23812345.67, then 23812345, then 23.812345, and -12.3456789 becomes
                // -12.345678. The product stays far below the int limit because the absolute
                // longitude times 10^6 is at most 180000000. The result is narrowed to float,
                // which keeps about seven significant digits, so the stored value may differ
                // slightly in its last digit.
                float truncatedLat = (float) ((int) (p.getLatitude() * factor) / factor);
                float truncatedLng = (float) ((int) (p.getLongitude() * factor) / factor);
                latitude = truncatedLat;
                longitude = truncatedLng;
                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                createMarker(latitude, longitude);
                // Returning false leaves the tap unconsumed for any other overlay.
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };
        // The receiver only works while it is an overlay, so createMarker, which clears every
        // overlay, has to add a new one.
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getBaseContext(), mReceive);
        mapview.getOverlays().add(OverlayEvents);
        mapview.invalidate();
        mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));
        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
    }

    /**
     * Replaces everything on the map with the tile overlay, a fresh tap receiver and a pin at the
     * given point, then either returns the point to the add-point screen or starts a
     * reverse-geocode lookup.
     */
    private void createMarker(double lattitude, double longitude) {
        // Clearing removes the previous pin, the start marker from setCenterPoint and the old tap
        // receiver; the tile overlay is added back first so the overlays added after it draw above
        // it.
        mapview.getOverlays().clear();
        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + "  " + p.getLongitude());
                double factor = Math.pow(10, 6);
                float truncatedLat = (float) ((int) (p.getLatitude() * factor) / factor);
                float truncatedLng = (float) ((int) (p.getLongitude() * factor) / factor);
                latitude = truncatedLat;
                // The parameter named longitude shadows the field here, so the qualified name is
                // needed to write the field; a captured parameter cannot be assigned at all.
                ChooseonMap.this.longitude = truncatedLng;
                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                // Each tap calls createMarker again, which clears the overlays once more, so only
                // the newest pin stays on the map.
                createMarker(latitude, ChooseonMap.this.longitude);
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getBaseContext(), mReceive);
        mapview.getOverlays().add(OverlayEvents);
        mapview.invalidate();
        Marker m = new Marker(mapview);
        GeoPoint gp = new GeoPoint(lattitude, longitude);
        m.setPosition(gp);
        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        // Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the formatted
        // text; the title shows at most five decimals, e.g. 77.1234567 becomes 77.12346.
        DecimalFormat df = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));
        double lat = Double.valueOf(df.format(lattitude));
        double lon = Double.valueOf(df.format(longitude));
        m.setTitle("Location: " + lat + " , " + lon);
        m.setIcon(getResources().getDrawable(R.drawable.pin));
        // setCenter jumps to the point at once and animateTo moves to the same point; zoom 12 is
        // set afterwards and is the level read into add_zoom below.
        mapController.setCenter(gp);
        mapview.getOverlays().add(m);
        mapController.animateTo(gp);
        mapController.setZoom(12.0);
        mapview.invalidate();
        Constant.print("lat" + lattitude + "lng" + longitude);
        // addpoi mode returns the full truncated coordinates as strings together with the form
        // fields, and finish() closes this screen with no lookup; other modes stay open for the
        // address dialog.
        if (actionfor.equals("addpoi")) {
            Intent i = new Intent(this, AddPhotosPOIdata.class);
            i.putExtra("actionfor", "addpoi");
            i.putExtra("add_lat", String.valueOf(lattitude));
            i.putExtra("add_lng", String.valueOf(longitude));
            i.putExtra("add_zoom", String.valueOf(mapview.getZoomLevel()));
            Constant.print("photo in choose" + c_photo1_location);
            i.putExtra("add_photo", c_photo1_location);
            i.putExtra("remarks", c_remarks);
            i.putExtra("subject", c_subject);
            i.putExtra("username", c_username);
            i.putExtra("category", c_category);
            startActivity(i);
            finish();
        } else {
            infoMap(lattitude, longitude);
        }
    }

    /**
     * When Connectivity reports no network, only a toast is shown. Otherwise the URL must be
     * stored in mapmyindia_url before execute(), because postInfoData takes no parameters and
     * reads that field; the query sends lng before lat and asks for a rev_res callback wrapper,
     * which doInBackground strips.
     */
    private void infoMap(double j, double k) {
        String c;
        Constant.print("info map lat" + j + "lng" + k);
        if (Connectivity.isConnected(getApplicationContext())) {
            showProgressDialog();
            c = Constant.mapmyIndia + "fun=rev_geocode&lic_key=YOUR_LICENSE_KEY&lng=" + k + "&lat=" + j + "&callback=rev_res";
            mapmyindia_url = c;
            new postInfoData().execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the dialog body and keeps its text view in popup_Details, which showMarkerPopup
     * fills, so this has to run before popup_Details is used.
     */
    private View initPopupVariable() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = null;
        try {
            view = inflater.inflate(R.layout.popup_text_value_choose_on_map, null, false);
        } catch (InflateException e) {

        }
        popup_Details = (TextView) view.findViewById(R.id.popup_Details_choose_on_map);
        return view;
    }

    /**
     * Shows the address and rounded coordinates in a dialog whose positive button sends the
     * unrounded coordinates to GetDirections.
     */
    private void showMarkerPopup(final String latitude, final String longitude, final String val) {
        View view = initPopupVariable();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = 90 * screenWidth / 100;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Left padding is 5% of the screen width in whole pixels, e.g. 1080 × 5 / 100 = 54, while
        // the other sides get 1 pixel.
        int pixel = 5 * screenWidth / 100;
        popup_Details.setPadding(pixel, 1, 1, 1);
        // Three-decimal rounding is for display only, e.g. 23.812345 shows as 23.812; Locale.US
        // keeps '.' so the text parses back with Double.valueOf.
        DecimalFormat precision = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
        double lat = Double.valueOf(precision.format(Double.valueOf(latitude)));
        double lng = Double.valueOf(precision.format(Double.valueOf(longitude)));
        popup_Details.setText(val + "\n" + "Co-ordinates" + " : " + lat + "," + lng);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(view);
        builder.setTitle("What's Here?");
        builder.setNeutralButton("Close", null);
        // The positive button gets only an icon at build time; its click handler is attached after
        // show(), because AlertDialog hands out its buttons only once the dialog has been shown.
        builder.setPositiveButtonIcon(getResources().getDrawable(android.R.drawable.ic_menu_directions, getTheme()));
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button p_btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        p_btn.setPadding(0, 0, 20, 0);
        Button n_btn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        n_btn.setTextColor(getResources().getColor(R.color.white));
        p_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // coord uses the full strings received, not the three-decimal display values.
                String coord = latitude + "," + longitude;
                Intent i = new Intent(ChooseonMap.this, GetDirections.class);
                i.putExtra("actionfor", actionfor);
                // Only the slot named by actionfor gets the new address and coordinates; the other
                // two slots are copied from the extras and trimmed, with an empty string sent for
                // a missing or empty value, so each of these three modes sends all six keys. Any
                // other actionfor sends only actionfor.
                if (actionfor.equals("start")) {
                    if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals(""))
                        i.putExtra("destvalue", previous_dest_value.toString().trim());
                    else
                        i.putExtra("destvalue", "");
                    if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals(""))
                        i.putExtra("optvalue", previous_opt_value.toString().trim());
                    else
                        i.putExtra("optvalue", "");
                    i.putExtra("startvalue", val.toString().trim());
                    i.putExtra("start_coorindates", coord.toString().trim());
                    if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals(""))
                        i.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                    else
                        i.putExtra("dest_coorindates", "");
                    if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals(""))
                        i.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                    else
                        i.putExtra("opt_coorindates", "");
                } else if (actionfor.equals("dest")) {
                    if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals(""))
                        i.putExtra("startvalue", previous_start_value.toString().trim());
                    else
                        i.putExtra("startvalue", "");
                    if (opt_coorindates != null && !opt_coorindates.isEmpty() && !opt_coorindates.equals(""))
                        i.putExtra("opt_coorindates", opt_coorindates.toString().trim());
                    else
                        i.putExtra("opt_coorindates", "");
                    if (previous_opt_value != null && !previous_opt_value.isEmpty() && !previous_opt_value.equals(""))
                        i.putExtra("optvalue", previous_opt_value.toString().trim());
                    else
                        i.putExtra("optvalue", "");
                    if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals(""))
                        i.putExtra("start_coorindates", start_coorindates.toString().trim());
                    else
                        i.putExtra("start_coorindates", "");
                    i.putExtra("destvalue", val.toString().trim());
                    i.putExtra("dest_coorindates", coord.toString().trim());
                } else if (actionfor.equals("opt")) {
                    i.putExtra("optvalue", val.toString().trim());
                    i.putExtra("opt_coorindates", coord.toString().trim());
                    if (previous_start_value != null && !previous_start_value.isEmpty() && !previous_start_value.equals(""))
                        i.putExtra("startvalue", previous_start_value.toString().trim());
                    else
                        i.putExtra("startvalue", "");
                    if (start_coorindates != null && !start_coorindates.isEmpty() && !start_coorindates.equals(""))
                        i.putExtra("start_coorindates", start_coorindates.toString().trim());
                    else
                        i.putExtra("start_coorindates", "");
                    if (dest_coorindates != null && !dest_coorindates.isEmpty() && !dest_coorindates.equals(""))
                        i.putExtra("dest_coorindates", dest_coorindates.toString().trim());
                    else
                        i.putExtra("dest_coorindates", "");
                    if (previous_dest_value != null && !previous_dest_value.isEmpty() && !previous_dest_value.equals(""))
                        i.putExtra("destvalue", previous_dest_value.toString().trim());
                    else
                        i.putExtra("destvalue", "");
                }
                // finish() closes this screen once GetDirections has been started.
                startActivity(i);
                finish();
            }
        });
        // Close only dismisses the dialog, leaving the map open for another tap.
        n_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Pins the starting point at a fixed default of 23.8, 77.84 unless add_lat or add_lng were
     * passed. Each coordinate is replaced only when its string is non-null and non-empty, so one
     * can be overridden without the other, and non-numeric text makes Double.valueOf throw
     * NumberFormatException.
     */
    private void setCenterPoint() {
        Marker mark = new Marker(mapview);
        latitude = 23.8;
        longitude = 77.84;
        Constant.print("add" + add_poi_lat + "lng" + add_poi_lng);
        if (add_poi_lat != null && !add_poi_lat.isEmpty()) {
            latitude = Double.valueOf(add_poi_lat);
        }
        if (add_poi_lng != null && !add_poi_lng.isEmpty()) {
            longitude = Double.valueOf(add_poi_lng);
        }
        GeoPoint gp = new GeoPoint(latitude, longitude);
        mark.setPosition(gp);
        mark.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        mark.setTitle("Co-ordinates" + " : " + gp);
        mark.setIcon(getResources().getDrawable(R.drawable.pin));
        mapController.setCenter(gp);
        // This pin lasts only until the first tap, since createMarker clears every overlay.
        mapview.getOverlays().add(mark);
        mapview.invalidate();
        mapController.animateTo(gp);
        Constant.print("bb" + mapview.getBoundingBox().toString());
        mapController.setZoom(5.0);
        mark.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                Constant.print("lat" + latitude + "lng" + longitude);
                return false;
            }
        });
        Constant.print("create marker lat" + latitude + "lno" + longitude);
    }

    /**
     * Fetches the reverse-geocode reply for mapmyindia_url off the main thread, then on the main
     * thread turns each entry's formatted_address into a dialog.
     */
    private class postInfoData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                URL url = new URL(mapmyindia_url);
                Constant.print("url isss" + mapmyindia_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                // Lines are appended without separators, so the whole reply becomes one line,
                // which the later regex relies on because '.' does not match line breaks.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    Constant.print("buffred data is :::::" + result);
                }
                // strip the JSONP callback wrapper "rev_res(...)"
                int begid = result.indexOf("rev_res");
                if (begid != -1) {
                    // Only the first occurrence is deleted, and 7 is the length of "rev_res". For
                    // example, rev_res([{"formatted_address":"A"}]) becomes
                    // ([{"formatted_address":"A"}]), and the regex below then leaves
                    // [{"formatted_address":"A"}].
                    result.delete(begid, begid + 7);
                }
                Constant.print("buffred data outtt is :::::" + result.toString());
                res = result.toString();
                // Only the outer pair of brackets that wraps the callback's payload is removed, so
                // brackets inside the address text stay and what remains is a bare JSON array.
                res = res.replaceFirst("^\\((.*)\\)", "$1");
                // On an IOException res stays null, which onPostExecute reports as a failed
                // connection.
                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee api mmindia" + result);
            hideProgressDialog();
            // Null or empty text means the request failed. A reply that is not a JSON array, or an
            // entry without formatted_address, raises JSONException and shows the same failure
            // toast.
            if (result != null && result.length() > 0) {
                try {
                    JSONArray loc_array = new JSONArray(result);
                    for (int i = 0; i < loc_array.length(); i++) {
                        JSONObject jsonObject1 = loc_array.getJSONObject(i);
                        String loc = jsonObject1.getString("formatted_address");
                        if (loc != null) {
                            // The point comes from the latitude and longitude fields, that is the
                            // tap that started the request, not from the reply; each array entry
                            // opens its own dialog, so a reply with two entries shows two stacked
                            // popups.
                            GeoPoint gp = new GeoPoint(latitude, longitude);
                            mMarkersHashMap.put(gp, loc);
                            showMarkerPopup(String.valueOf(latitude), String.valueOf(longitude), loc);
                        } else {
                            Toast.makeText(getApplicationContext(), "no result", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server Connection failed Try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Server Connection failed Try again later", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Downloads the route reply from explore_data, draws each trip with start and end markers, and
     * collects every advice's text into search_values.
     */
    private class postData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                URL url = new URL(explore_data);
                Constant.print("explore_data url isss" + explore_data);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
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
        protected void onPostExecute(String result) {
            Constant.print("res valueee explore_data mmindia" + result);
            hideProgressDialog();
            if (result != null && result.length() > 0) {
                btn_list_loca_bottom_sheet.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Expected shape: an object with a trips array, each trip holding an advices
                    // array whose entries carry HTML text and a pt object with lat and lng. Any
                    // missing key raises JSONException, which is only printed, so whatever was
                    // already drawn stays.
                    JSONArray t_array = obj.getJSONArray("trips");
                    int tripCount = t_array.length();
                    for (int i = 0; i < tripCount; i++) {
                        JSONObject obj1 = t_array.getJSONObject(i);
                        JSONArray adv_Arr = obj1.getJSONArray("advices");
                        int len = adv_Arr.length();
                        List<GeoPoint> pts = new ArrayList<>();
                        GeoPoint startPoint = null, optPoint = null, endPoint = null;
                        for (int j = 0; j < len; j++) {
                            JSONObject obj_arr = adv_Arr.getJSONObject(j);
                            String res_text = Html.fromHtml(obj_arr.getString("text").toString()).toString();
                            JSONObject jobj = obj_arr.getJSONObject("pt");
                            String lati = jobj.getString("lat").trim();
                            String longg = jobj.getString("lng").trim();
                            GeoPoint gPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longg));
                            Constant.print("pts" + pts.size() + "lat" + lati + "lng" + longg);
                            // toString() on the Spanned result keeps only the characters, so the
                            // stored line reads like "text\nLocation : 23.1,77.2" without the
                            // colour.
                            String mark_values = Html.fromHtml("<font color='red'>" + lati + "," + longg + "</font>").toString();
                            search_values.add(res_text + "\n" + "Location : " + mark_values);
                            // startPoint is the first point of trip 0 and optPoint the first point
                            // of trip 1; endPoint is overwritten on every advice, so after the
                            // loop it holds the trip's last point.
                            if (i == 0 && j == 0)
                                startPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longg));
                            else if (i == 1 && j == 0)
                                optPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longg));
                            endPoint = new GeoPoint(Double.valueOf(lati), Double.valueOf(longg));
                            // A new polyline is built for each advice from all points so far, so a
                            // trip of n advices adds n overlapping lines, the last covering the
                            // whole path.
                            Polyline polyline = new Polyline();
                            polyline.setWidth(10);
                            polyline.setColor(Color.BLUE);
                            pts.add(new GeoPoint(Double.valueOf(lati), Double.valueOf(longg)));
                            polyline.setPoints(pts);
                            polyline.setGeodesic(true);
                            polyline.setOnClickListener(new Polyline.OnClickListener() {
                                @Override
                                public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                                    return false;
                                }
                            });
                            mapview.getOverlayManager().add(polyline);
                            final BoundingBox boundingBox = BoundingBox.fromGeoPoints(pts);
                            mapController.setZoom(12.0);
                            // Fitting is posted to the view so it runs after pending layout; each
                            // advice posts one, and the last one covers every point of the trip.
                            // For example, points (23.0, 77.0) and (23.2, 77.5) give spans 0.2 and
                            // 0.5 around the centre (23.1, 77.25).
                            mapview.post(new Runnable() {
                                @Override
                                public void run() {
                                    mapController.setCenter(boundingBox.getCenter());
                                    mapController.zoomToSpan(boundingBox.getLatitudeSpan(), boundingBox.getLongitudeSpan());
                                    mapview.invalidate();
                                }
                            });
                        }
                        Marker start = new Marker(mapview);
                        start.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.baseline_place_24, null));
                        Marker end = new Marker(mapview);
                        end.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.baseline_place_24, null));
                        start.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                        // Trip 1 starts at the optional point, so its start marker uses optPoint
                        // and optvalue, while the other trips use startPoint and startvalue; every
                        // trip's end marker is titled destvalue.
                        if (i == 1) {
                            start.setTitle(optvalue);
                            start.setPosition(optPoint);
                        } else {
                            start.setTitle(startvalue);
                            start.setPosition(startPoint);
                        }
                        start.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapview));
                        end.setPosition(new GeoPoint(endPoint));
                        end.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                        end.setTitle(destvalue);
                        end.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapview));
                        mapview.getOverlays().add(start);
                        mapview.getOverlays().add(end);
                        Constant.print("search_values" + search_values.size() + search_values.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Server Connection failed Try again later", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
