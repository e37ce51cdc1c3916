/*
 * Runs the main map screen: an osmdroid MapView centred from saved preferences or intent extras,
 * fed by fused location fixes from Google Play services, with tap-to-inspect markers, category
 * searches over the visible area, free-text place search and an app-update check. onCreate builds
 * the location client and request, inflates the layout, then runs init, initInstances and
 * callMethod, which calls mapInit and setupMap; each step reads views or controllers the earlier
 * ones assigned. The fields latitude, longitude and altitude are shared state that location fixes,
 * map taps, search picks and intent extras all overwrite, and the marker, reverse-geocode,
 * directions and share actions read whatever those fields hold at that moment. Network work runs
 * in the AsyncTask inner classes, which read request data left in fields (explore_data,
 * search_url, mapmyindia_url, formVersion) and then put results on the map or into dialogs on the
 * UI thread.
 */
package isro.bhuvan.pb.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.adapter.SearchAdapter;
import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.pojo.ExploreRequest;
import isro.bhuvan.pb.app.pojo.SearchResults;
import isro.bhuvan.pb.app.pojo.VersionRequest;
import isro.bhuvan.pb.app.utils.AccuracyOverlay;
import isro.bhuvan.pb.app.utils.ActionItem;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.ConnectivityReceiver;
import isro.bhuvan.pb.app.utils.Constant;
import isro.bhuvan.pb.app.utils.NotificationUtils;
import isro.bhuvan.pb.app.utils.QuickAction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.IOrientationConsumer;
import org.osmdroid.views.overlay.compass.IOrientationProvider;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * The activity is its own Play-services connection and location listener, so onConnected and
 * onLocationChanged arrive here; it also receives network changes through
 * ConnectivityReceiverListener, which re-runs checkConnection, and compass bearings through
 * IOrientationConsumer, which can rotate the map.
 */
public class MapActivity extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ConnectivityReceiver.ConnectivityReceiverListener,
        IOrientationConsumer {
    /**
     * Request codes for startActivityForResult and permission requests; PICKFILE_RESULT_CODE
     * shares the value 1 with ID_SAT, but the two are compared in different places (activity
     * results versus quick-action ids), so they do not collide.
     */
    private static final int CAMERA_PIC_REQUEST = 11;
    /**
     * Action ids for the map-type quick-action popup; the item-click listeners compare actionId
     * with these to switch between satellite and vector tiles.
     */
    private static final int ID_SAT = 1;
    private static final int ID_VEC = 2;
    /**
     * Sent with every location permission request in checkLocationPermission, displayLocation and
     * startLocationUpdates.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the storage permission asked in checkPermission; onRequestPermissionsResult
     * re-asks under it while the system still allows a rationale.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Passed to the Play-services error dialog that checkPlayServices shows for a recoverable
     * error.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static final int SELECT_PICTURE = 100;
    /**
     * Given to startResolutionForResult when the location-settings check in askForGPS needs the
     * user to change settings.
     */
    static final Integer GPS_SETTINGS = 7;
    private static final String TAG = MapActivity.class.getSimpleName();
    /**
     * Static holders for a file path, file and Uri; onActivityResult reads CurrentUri when a
     * camera result arrives.
     */
    public static String sFilePath = "";
    public static File CurrentFile = null;
    public static Uri CurrentUri = null;
    /**
     * Values in milliseconds and metres that createLocationRequest puts on its request: a fix
     * every 10 s, none more often than every 5 s, and only after 10 m of movement.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 10;

    TextView app_bhuvan_version, popup_Details;
    ProgressDialog bar;
    private Paint barPaint, textPaint;
    Bitmap bmp;
    Button btnBottomSheet, fab;
    ListView listsearchView, categorylistView;
    private CompassOverlay compassOverlay;
    Constant con;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    CoordinatorLayout explore_coorindator_lay;
    String strFile, incidentdata, explore_data;
    float gpsbearing;
    float gpsspeed;
    Intent intent;
    TextView latlng_center;
    LinearLayout layoutBottomSheet, layout;
    ImageView mCurrentloc, mgetdirection;
    ImageView mZoomIn, mZoomOut, mMapType, mImgPolyline, mImgPolygon, mImgMarker;
    int mYear, mMonth, mDay, mHour, mMinute;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    LinearLayout mLayoutOptions;
    private LocationRequest mLocationRequest;
    /**
     * Reverse-geocoded addresses keyed by the point they were looked up for; postInfoData fills it
     * and the marker click handler in createMarker checks it.
     */
    private HashMap<GeoPoint, String> mMarkersHashMap;
    private HashMap<Marker, String> mMarkersHashMapOSM;
    private MinimapOverlay mMinimap;
    private PopupWindow mPopupWindow;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private RelativeLayout mRelativeLayout;
    private ScaleBarOverlay mScaleoverlay;
    private MenuItem mSearchItem;
    private Toolbar mToolbar;
    private IMapController mapController;
    String mapmyindia_url, search_url, search_Valuee, formVersion;
    MapView mapview;
    Menu menu;
    DisplayMetrics metrics;
    ImageView transport_img, more_img, shopping_img, resturant_img;
    LinearLayout resturant_lay, shopping_lay, transport_lay, more_lay, right_side_icons;
    TextView resturant_text, shopping_text, transport_text, more_text;
    NavigationView navigation;
    PopupWindow popUp;
    SharedPreferences pref;
    ProgressDialog progress1;
    QuickAction quickAction;
    String res;
    com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result;
    RelativeLayout rl;
    ActionItem satItem, vecItem;
    SearchView searchView;
    SearchAdapter searchlist;
    /**
     * Controls the explore bottom sheet; mapInit hides it at start and toggleBottomSheet moves it
     * between expanded and collapsed.
     */
    BottomSheetBehavior sheetBehavior;
    SpotsDialog spots_Dialog;
    TextView tv;
    String uuid;
    public ArrayList<String> GalleryList = new ArrayList<String>();
    boolean mapview_vec = false;
    boolean isMarkerEnabled = false;
    /**
     * latitude, longitude and altitude hold the point that most actions work on; prox_lat and
     * prox_lng keep the raw coordinates of the last tap or long press before they are truncated to
     * six decimals.
     */
    double latitude = 0, prox_lat = 0.0, altitude = 0, prox_alt = 0.0;
    double longitude = 0, prox_lng = 0.0;
    boolean mSlideState = false;
    boolean map_location = false;
    String date_time = "";
    int sno_count = 1;
    List<String> list_imagepath = new ArrayList<>();
    /**
     * Set to true here and not changed anywhere in this class, so onConnected and onResume start
     * location updates whenever the client is connected.
     */
    private boolean mRequestingLocationUpdates = true;
    boolean click = true;
    private ArrayList<SearchResults> searchdata = new ArrayList<>();
    /**
     * When true, long presses only store the pressed point and do not call createMarker; it starts
     * out false.
     */
    boolean proximity_clicked = false;
    /**
     * Labels for the multi-choice dialog behind more_lay; the chosen entries become the category
     * of an explore request, and postData's result handler matches the same strings to pick marker
     * icons.
     */
    String[] categoryArray = {
            "Residential",
            "Transportation",
            "Financial Services",
            "Health & Wellness",
            "Shopping",
            "Locality",
            "Commercial & Industrial",
            "Religious Places",
            "Entertainment",
            "Others",
            "Community Services",
            "Hotels & Restaurants"
    };
    /**
     * oMapLocationOverlay is created in setupMap and replaced when a search result is picked;
     * onResume and the search submit handler turn off its my-location tracking while search_Data_
     * is set.
     */
    MyLocationNewOverlay myLocationOverlay = null;
    MyLocationNewOverlay oMapLocationOverlay = null;
    /**
     * The single accuracy circle on the map; onLocationChanged removes it and builds a new one for
     * each fix.
     */
    AccuracyOverlay accuracyOverlay = null;
    /**
     * Degrees (0, 90, 180 or 270) taken from the display rotation in setupMap and subtracted from
     * true north in onOrientationChanged.
     */
    int deviceOrientation = 0;
    TextView textViewCurrentLocation = null;
    /**
     * Float inputs to GeomagneticField in onOrientationChanged; they are separate from the double
     * latitude and longitude fields used by the rest of the screen.
     */
    float lat = 0;
    float lon = 0;
    float alt = 0;
    long timeOfFix = 0;
    String screen_orientation = "";
    boolean registered = false;
    /**
     * Set true when a search is submitted and false when the search finishes or cannot start;
     * while true, onResume turns off my-location so the map stays on the search result.
     */
    boolean search_Data_ = false;
    /**
     * Bearing corrected to true north, written on each orientation change and logged by
     * updateDisplay.
     */
    Float trueNorth = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user-agent preference is committed before Configuration.getInstance().load reads the
        // same default preferences below, so osmdroid picks up the service_link value for its tile
        // requests.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString("osmdroid.userAgentValue", getString(R.string.service_link));
        edit.commit();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // map_loc, lat and lng are saved by displayLocation after the first successful fix; until
        // then the map opens on the fixed default coordinates below.
        map_location = pref.getBoolean("map_loc", false);
        String lat = pref.getString("lat", "");
        String lng = pref.getString("lng", "");
        Constant.print("map_location::" + map_location + "lat" + lat + "lng" + lng);
        Configuration.getInstance().load(getApplicationContext(), pref);
        Constant.print("1st sat value::ussssss in after" + Configuration.getInstance().getUserAgentHttpHeader() + "valuee:::" + Configuration.getInstance().getUserAgentValue() + "   reqqq        " + Configuration.getInstance().getAdditionalHttpRequestProperties());

        Bundle extras = getIntent().getExtras();
        con = new Constant(this);
        con.context = this;
        String lati = "", lngi = "", prox_lati = "", prox_lngi = "";
        checkLocationPermission();
        // Centre precedence, lowest to highest: the built-in default, the saved fix, extras lat
        // and lng, then extras lati and lngi. Example: a saved 12.9,77.6 with extras lati=13.0 and
        // lngi=77.7 opens at 13.0,77.7. Double.valueOf throws NumberFormatException for
        // non-numeric text, so every value used here must be a number string.
        if (map_location) {
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lng);
        } else {
            latitude = 23.80;
            longitude = 77.84;

        }
        if (extras != null) {
            lati = extras.getString("lat");
            lngi = extras.getString("lng");
            // lati and lngi are a second pair of extras; when both are present they override the
            // lat and lng pair read just above.
            prox_lati = getIntent().getExtras().getString("lati");
            prox_lngi = getIntent().getExtras().getString("lngi");
            if (lati != null) {
                latitude = Double.valueOf(lati);
                longitude = Double.valueOf(lngi);
            }
            Constant.print("lattt in main method" + prox_lati + "lng" + prox_lngi);
            if (prox_lati != null && prox_lngi != null) {
                latitude = Double.valueOf(prox_lati);
                longitude = Double.valueOf(prox_lngi);
            }
        }
        Constant.print("lattt in main method after refresh" + latitude + "lng" + longitude);
        // One dialog shared by showProgressDialog and hideProgressDialog for every network task.
        spots_Dialog = new SpotsDialog(this, R.style.Custom);
        // The client must exist before askForGPS passes it to the settings check and before
        // onStart connects it.
        buildGoogleApiClient();
        // checkPlayServices shows an error dialog or finishes the activity when services are
        // missing; the location request is built only when it returns true.
        if (checkPlayServices()) {
            createLocationRequest();
        }


        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Runtime storage permission only exists from Android M, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        // Runs before setContentView; the settings result arrives later through the callback set
        // inside askForGPS.
        askForGPS();
        // setContentView must come before init, whose findViewById lookups would return null
        // without the inflated layout.
        setContentView(R.layout.map_activity);
        Drawable colorDrawable = new ColorDrawable(ContextCompat.getColor(MapActivity.this, R.color.colorAccent));

        if (getSupportActionBar() != null) getSupportActionBar().setBackgroundDrawable(colorDrawable);
        Constant.requestPermission(MapActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Screen metrics are read before init because init copies the width and height into
        // Constant, which screenArrange and the scale-bar offset depend on.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        init();
        // registered decides whether the logout and submitted-details menu items are visible, so
        // it is read before initInstances builds the drawer menu.
        registered = pref.getBoolean("registered", false);
        // The saved tile choice is mirrored into Constant.mapview_vec before callMethod's mapInit
        // asks Constant for the tile source.
        mapview_vec = pref.getBoolean("mapview_vec", false);

        Constant.mapview_vec = mapview_vec;
        String username = pref.getString("username", "");
        Constant.print("regsitered in map activity" + registered + "username" + username + "mapview_vec" + mapview_vec + " con.mapview_vec" + Constant.mapview_vec);

        // initInstances needs drawerLayout and navigation from init; callMethod then needs mapview
        // and the button views, so this order is required.
        initInstances();
        Constant.print("google api::" + mGoogleApiClient.isConnected());
        callMethod();
        // Built here but registered only in onResume and unregistered in onPause, for the local
        // broadcast actions registrationComplete and pushNotification.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Constant.print("on receive:::");
                // checking for type intent filter
                Constant.print("on receive:::" + intent.getAction());
                // Actions are matched with equals; any other action reaching this receiver is
                // ignored.
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };


        // Displaying firebase registration id
        displayFirebaseRegId();


    }

    /**
     * Reads the token stored under regId in the ah_firebase preferences and only logs it; a null
     * or empty value logs that no id has arrived yet.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Constant.print("Firebase Reg Id: " + regId);
        } else {
            Constant.print("Firebase Reg Id is not received yet!");
        }
    }

    /**
     * Finishes setup that needs the map and views: mapInit sets zoom, limits and tiles, setupMap
     * adds listeners and overlays, then a repeating alarm, the map-type popup and the button
     * handlers are wired.
     */
    private void callMethod() {
        Constant.print("call method called::::" + mGoogleApiClient.isConnected());
        mapInit();

        setupMap();
        // The active network read here is not used further; checkConnection reads it again itself.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        checkConnection();
        //Set the alarm here.
        Calendar cal = Calendar.getInstance();
        // The first alarm time is the current minute with the seconds forced to 50, so it can lie
        // up to 50 seconds before or after now; AlarmManager fires a past trigger time promptly.
        cal.set(Calendar.SECOND, 50);

        try {
            Intent intent = new Intent(MapActivity.this, ConnectivityReceiver.class);
            // The alarm broadcasts to ConnectivityReceiver; FLAG_CANCEL_CURRENT drops any earlier
            // PendingIntent for the same intent before creating this one.
            PendingIntent pi = PendingIntent.getBroadcast(con.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling an equal PendingIntent first means each run replaces the schedule instead
            // of adding a second repeating alarm.
            alarmManager.cancel(pi);

            // Repeats roughly every 50 000 ms with RTC_WAKEUP; inexact repeating lets the system
            // shift and batch deliveries, and any scheduling exception is only printed.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    50000, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        satItem = new ActionItem(ID_SAT, null, getResources().getDrawable(R.drawable.sate));
        vecItem = new ActionItem(ID_VEC, null, getResources().getDrawable(R.drawable.vec));
        satItem.setSticky(true);
        vecItem.setSticky(true);
        quickAction = new QuickAction(this, 0);
        // Add actions to quick action dialog
        quickAction.addActionItem(satItem);
        quickAction.addActionItem(vecItem);
        // Set listener for action item clicked

        quickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos,
                                            int actionId) {
                        ActionItem actionItem = quickAction.getActionItem(pos);
                        // The vector choice is committed to preferences first so onCreate restores
                        // it on the next start, the tile cache is cleared so tiles from the
                        // previous source are not drawn again, and then Constant.getSourceTiles
                        // supplies the source to show.
                        if (actionId == ID_VEC) {

                            Constant.print("maptype outtt vec" + mapview.getTileProvider());
                            mapview_vec = true;
                            Constant.print("maptype outtt vec after true" + mapview.getTileProvider() + latitude + longitude);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putBoolean("mapview_vec", true);
                            edit.commit();
                            Constant.print("mapview: vec:" + mapview_vec);
                            mapview.getTileProvider().clearTileCache();
                            mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));

                        } else if (actionId == ID_SAT) {

                            mapview_vec = false;
                            Constant.print("maptype outtt sat after true" + mapview.getTileProvider());
                            actionItem.setSelected(true);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putBoolean("mapview_vec", false);
                            edit.commit();
                            Constant.print("mapview::sat" + mapview_vec);
                            mapview.getTileProvider().clearTileCache();

                            mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));
                        }
                    }
                });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Uses the shared latitude, longitude and altitude, which hold the last fix, tap or search
        // point rather than always the device position. Each click adds another marker without
        // removing the earlier ones.
        mCurrentloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("current loccc lat" + latitude + "lno" + longitude + "alti" + altitude);
                Marker marker = new Marker(mapview);
                GeoPoint loc = new GeoPoint(latitude, longitude);
                marker.setPosition(loc);
                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                // Five-decimal format for the marker title; for example 23.8012345 becomes
                // 23.80123, and trailing zeros are dropped, so 23.8 stays 23.8.
                DecimalFormat df1 = new DecimalFormat("#.#####");

                marker.setTitle("Location: " + Double.valueOf(df1.format(latitude)) + " , " + Double.valueOf(df1.format(longitude)) + " , " + Double.valueOf(df1.format(altitude)));
                marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
                mapController.setCenter(loc);
                mapview.getOverlays().add(marker);

                mapController.animateTo(loc);
                // Zoom 15 is applied after animateTo starts, so the view ends up centred on the
                // point at that zoom.
                mapController.setZoom(15.0);

                mapview.invalidate();
                // The handler reads the fields again when the marker is tapped, so it
                // reverse-geocodes whatever point they hold at that time, not this marker's own
                // position.
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        Constant.print("osmmarker oomarker ssm out" + String.valueOf(mMarkersHashMap) + "loc" + String.valueOf(loc) + "mmmmm" + mapview);
                        infoMap(latitude, longitude, altitude);
                        return true;
                    }
                });
            }
        });
        Constant.print("zoom initial" + mapview.getZoomLevel());
        mZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.print("zoom innn" + mapview.getZoomLevel());
                // The controller steps one zoom level; mapInit bounds the range to 4 through 18.
                mapview.getController().zoomIn();
            }
        });
        mZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("zoom outtt" + mapview.getZoomLevel());

                mapview.getController().zoomOut();
            }
        });

        mMapType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the satellite/vector popup anchored to the tapped button.
                quickAction.show(v);

            }
        });


        // The layout may not contain a fab_button, so the handler is attached only when the lookup
        // found one.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears incidentdata, then reuses postInfoData with whatever mapmyindia_url
                    // infoMap last set; if infoMap has never run the URL is null, new URL throws
                    // MalformedURLException, and the task ends in the server-failed dialog.
                    postIncidentData();
                    if (Connectivity.isConnected(getApplicationContext())) {
                        showProgressDialog();
                        new postInfoData().execute();

                    } else {
                        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        Constant.print("lat" + latitude + "lno" + longitude);

    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * means no connection.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Whether or not a rationale should be shown, the same storage request is made; nothing
     * happens when the permission is already granted.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MapActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_MULTIPLE_REQUEST);
            } else {
                ActivityCompat.requestPermissions(MapActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request code alone; the cases for 4, 5 and 1 act without looking at
        // grantResults.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                // An empty grantResults array means the request was cancelled, so nothing is
                // re-asked.
                if (grantResults.length > 0) {
                    boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Re-asks after a denial only while the system would still show a rationale;
                    // once the user has chosen not to be asked again, the denial is accepted
                    // silently.
                    if (!storagePermission && ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(MapActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                PERMISSIONS_MULTIPLE_REQUEST);
                    }
                }
                break;
            case 23: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Request code 4 opens the image picker for external images and expects the result
            // under request code 11.
            case 4:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 11);
                break;
            // Request code 5 starts the camera with request code 12, but only if some app can
            // handle the capture intent, because startActivityForResult would throw otherwise.
            case 5:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 12);
                }
                break;
            // Request code 1 repeats the location-settings check.
            case 1:
                askForGPS();
                break;
        }
    }

    /**
     * Called through ConnectivityReceiverListener; isConnected is not used, since checkConnection
     * reads the active network again.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        checkConnection();
    }

    /**
     * Asks Play services whether current device settings meet a high-accuracy request and, when
     * they can be fixed, shows the system dialog that lets the user enable location.
     */
    private void askForGPS() {
        // Replaces any request built by createLocationRequest; startLocationUpdates sends
        // whichever object mLocationRequest holds when it runs, here a 10 s interval and a 1 s
        // fastest interval with no minimum displacement.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Marks location as required for the settings dialog the check may show.
        builder.setAlwaysShow(true);

        // The check uses mGoogleApiClient, which onCreate has built but not connected yet; the
        // answer comes back asynchronously through the callback.
        result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED triggers an action, opening the system dialog whose
                // outcome returns to onActivityResult with GPS_SETTINGS; any other status code
                // passes through without effect, and a failed resolution intent is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but could be fixed by showing the user
                        // a dialog.
                        try {
                            status.startResolutionForResult(
                                    MapActivity.this,
                                    GPS_SETTINGS);

                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onConnected follows once the connection succeeds, and there the first location is
        // displayed and updates start.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // May show the Play-services error dialog or finish the activity; its return value is not
        // used here.
        checkPlayServices();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
        // oMapLocationOverlay is assigned in setupMap during onCreate, so it is set by the time
        // the first onResume runs.
        Constant.print("gollow location" + oMapLocationOverlay.isFollowLocationEnabled() + "lll::" + oMapLocationOverlay.isMyLocationEnabled()+"searh"+search_Data_);
        // After a submitted search, returning to the screen keeps my-location off so the overlay
        // does not pull attention away from the result.
        if (oMapLocationOverlay.isMyLocationEnabled() && search_Data_) {
            Constant.print("seaerchd ata "+search_Data_);
            oMapLocationOverlay.disableMyLocation();
        }
        else {
            Constant.print("seaerchd ata else "+search_Data_);
        }
        Constant.print("gollow location after" + oMapLocationOverlay.isFollowLocationEnabled() + "lll::" + oMapLocationOverlay.isMyLocationEnabled() + "search" + search_Data_);
        // ConnectivityReceiver is enabled only while the activity is in the foreground and
        // disabled again in onPause; DONT_KILL_APP keeps the process running across the change.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, ConnectivityReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // If the client is still connecting, which is normal on the first resume, onConnected
        // starts the updates when the connection completes instead.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
            ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // osmdroid's configuration is reloaded from preferences before mapview.onResume so the map
        // resumes with the current settings.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        Constant.print("confi reset");
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Disables ConnectivityReceiver while the activity is paused, pairing the enable in
        // onResume.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, ConnectivityReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            Constant.print("on pause disconnected");
            // Updates are removed only when fine location is granted; with no permission,
            // startLocationUpdates would not have registered any.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                stopLocationUpdates();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Constant.print("on stop");


    }

    /**
     * Method to display the location on UI
     */
    private void displayLocation() {
        // Needs coarse location; without it a request is sent and the method returns, and it runs
        // again on the next connection or fix.
        Constant.print("in dispaly loc");
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            return;
        }
        // getLastLocation returns the fused provider's latest cached fix, which can be null before
        // any fix exists.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            float accuracy = mLastLocation.getAccuracy();
            // Two-decimal display, for example 23.8 and 77.845 become 23.80 , 77.85.
            latlng_center.setText(String
                    .format("%.2f", latitude)
                    + " , "
                    + String.format("%.2f", longitude));
            Constant.print("map location from location change" + map_location);
            // First fix only: saves map_loc, lat and lng, then restarts this activity without
            // extras so onCreate centres on the fix. The restarted instance reads map_location as
            // true and skips this block, so the restart happens once per saved preference set.
            if (!map_location) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("map_loc", true);
                edit.putString("lat", String.valueOf(latitude));
                edit.putString("lng", String.valueOf(longitude));
                edit.commit();

                Intent intent = new Intent(MapActivity.this, MapActivity.class);
                startActivity(intent);
                finish();
            }


        } else {
            // A null last location only produces this toast; the shared coordinates keep their
            // previous values.
            Toast.makeText(this, "Couldn't get the location. Make sure location is enabled on the device", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection success and failure and adds only the
        // LocationServices API; connect is left to onStart.
        Constant.print("initialisaed google api");
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

    }

    /**
     * Creating location request object
     */
    protected void createLocationRequest() {
        // Builds the request from the static interval, fastest-interval and displacement values;
        // askForGPS later assigns a different request to the same field.
        mLocationRequest = new LocationRequest();
        Constant.print("create locaito request");
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 10 meters

    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        Constant.print("check plays ervices");
        // SUCCESS returns true; any other code returns false after either a recoverable-error
        // dialog or a toast followed by finish.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        Constant.print("start updates");
        // Checks coarse rather than fine location; without it a request is sent and no updates are
        // registered.
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            return;
        }

        // This activity is the listener, so each fix goes to onLocationChanged until
        // stopLocationUpdates removes it.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        Constant.print("stop updates");
        // Removes the listener registered in startLocationUpdates; onPause calls it only while the
        // client is connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the error code; no resolution is attempted, so location features stay inactive
        // until a later connect succeeds.
        Constant.print("conn failed");

        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());

    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnected(Bundle arg0) {
        // Displays the last known location first, then starts periodic updates; displayLocation
        // may restart the activity on the very first fix.
        Constant.print("connected");
        Constant.print("google api:connecteedd:" + mGoogleApiClient.isConnected());

        // Once connected with google api, get the location
        displayLocation();
        Constant.print("after diaplsy" + latitude + "long" + longitude);
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }

    }

    @Override
    public void onConnectionSuspended(int arg0) {
        // Reconnects immediately; onConnected runs again once the connection is restored.
        Constant.print("on suspeneded disconnected");
        mGoogleApiClient.connect();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        this.mLastLocation = location;

        // Removing the previous circle before adding the new one keeps at most one accuracy
        // overlay, drawn at the new fix with a radius equal to its accuracy in metres.
        if (accuracyOverlay != null) {
            mapview.getOverlays().remove(accuracyOverlay);
            mapview.invalidate();
        }
        accuracyOverlay = new AccuracyOverlay(new GeoPoint(location), location.getAccuracy());
        mapview.getOverlays().add(accuracyOverlay);

        // displayLocation then re-reads the fused provider's last location rather than using this
        // argument.
        displayLocation();

    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows a rationale
     * dialog or requests directly and returns false at once; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The rationale dialog sends the permission request only when Grant is pressed;
                // the other button just closes it.
                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MapActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    private void showProgressDialog() {

        // One dialog instance is reused, so each network task shows it before starting and hides
        // it in its onPostExecute.
        spots_Dialog.show();
    }

    private void hideProgressDialog() {
        spots_Dialog.dismiss();
    }

    private void postIncidentData() {
        // Clears incidentdata before the fab handler starts its request.
        incidentdata = null;
    }

    private void init() {


        // The address map starts empty here; postInfoData adds entries as lookups complete.
        mMarkersHashMap = new HashMap<GeoPoint, String>();
        layout = new LinearLayout(this);
        tv = new TextView(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, which initInstances and the search menu rely
        // on.
        setSupportActionBar(mToolbar);

        // Screen size is copied into static fields that screenArrange and the scale-bar offset
        // read.
        Constant.width = metrics.widthPixels;
        Constant.height = metrics.heightPixels;
        mLayoutOptions = (LinearLayout) findViewById(R.id.ll_map_draw_options);
        btnBottomSheet = (Button) findViewById(R.id.btn_bottom_sheet);
        btnBottomSheet.setBackgroundColor(android.R.color.transparent);
        latlng_center = (TextView) findViewById(R.id.latlng_center);
        layoutBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        // The behaviour comes from the layout parameters of bottom_sheet, so that view must be a
        // child of a CoordinatorLayout.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        resturant_lay = (LinearLayout) findViewById(R.id.resturant_lay);
        resturant_img = (ImageView) findViewById(R.id.resturant_img);
        resturant_text = (TextView) findViewById(R.id.resturant_txt);
        shopping_lay = (LinearLayout) findViewById(R.id.shop_lay);
        shopping_img = (ImageView) findViewById(R.id.shop_img);
        shopping_text = (TextView) findViewById(R.id.shop_txt);
        transport_lay = (LinearLayout) findViewById(R.id.transport_lay);
        right_side_icons = (LinearLayout) findViewById(R.id.right_side_icons);
        transport_img = (ImageView) findViewById(R.id.transport_img);
        transport_text = (TextView) findViewById(R.id.transport_txt);
        more_lay = (LinearLayout) findViewById(R.id.more_lay);
        more_img = (ImageView) findViewById(R.id.more_img);
        more_text = (TextView) findViewById(R.id.more_txt);

        // Runs after every explore view above has been looked up, because it sets their sizes and
        // click handlers.
        screenArrange();
        mLayoutOptions.setVisibility(View.VISIBLE);
        mImgPolyline = (ImageView) findViewById(R.id.img_line);
        mCurrentloc = (ImageView) findViewById(R.id.currentloc);
        mZoomIn = (ImageView) findViewById(R.id.zoomin);
        mZoomOut = (ImageView) findViewById(R.id.zoomout);
        mMapType = (ImageView) findViewById(R.id.maptype);
        mgetdirection = (ImageView) findViewById(R.id.getdirection_icon);
        mImgPolygon = (ImageView) findViewById(R.id.img_polygon);
        mImgMarker = (ImageView) findViewById(R.id.img_marker);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigation = (NavigationView) findViewById(R.id.navigation_view);
        listsearchView = (ListView) findViewById(R.id.search_listView);

        popUp = new PopupWindow(this);
        fab = (Button) findViewById(R.id.fab_button);

        rl = (RelativeLayout) findViewById(R.id.map_view_relativelayout);

        Constant.print("looccc initlat" + latitude + "lng" + longitude);
        // The map view is created in code and added to fill map_view_relativelayout, so the layout
        // file itself holds no MapView.
        mapview = new MapView(this);
        rl.addView(mapview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The container is centred with wrap-content frame parameters and one pixel of top and
        // bottom padding.
        rl.setPadding(0, 1, 0, 1);


        rl.setLayoutParams(layoutParams);


    }

    /**
     * Sets the starting camera, limits and tile layers, then wires the draw-option buttons and the
     * explore bottom sheet.
     */
    private void mapInit() {
        // Scales tiles to screen density so map labels stay readable on high-density displays.
        mapview.setTilesScaledToDpi(true);
        Constant.print("looccc beforeeeee::lat" + latitude + "lng" + longitude);
        final GeoPoint loc = new GeoPoint(latitude, longitude);
        Constant.print("looccc: before:" + loc);
        explore_coorindator_lay = (CoordinatorLayout) findViewById(R.id.explore_coorindator_lay);
        mapview.setBuiltInZoomControls(false);
        // Built-in zoom buttons are off because mZoomIn and mZoomOut do the same job; pinch zoom
        // stays available.
        mapview.setMultiTouchControls(true);
        mapController = mapview.getController();
        mapController.setZoom(18.0);

        Constant.print("looccc after::" + (new GeoPoint(latitude, longitude)) + "lat" + latitude + "lng" + longitude);
        // setCenter places the map at once, and animateTo then runs from that same point.
        mapController.setCenter(loc);
        mapController.animateTo(loc);

        Constant.print("mapview zoom" + mapview.getMinZoomLevel() + "max::" + mapview.getMaxZoomLevel());
        // osmdroid's BoundingBox takes north, east, south and west, so scrolling stays between
        // latitudes 0 and 40 and longitudes 65 and 100.
        mapview.setScrollableAreaLimitDouble(new BoundingBox(40.0, 100.0, 0.0, 65.0));
        // Zoom is limited to 4 through 18, matching the start zoom of 18 set above.
        mapview.setMaxZoomLevel(18.0);
        mapview.setMinZoomLevel(4.0);

        Constant.print("mapview zoom after " + mapview.getMinZoomLevel() + "max::" + mapview.getMaxZoomLevel());
        mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));
        // Constant.getMMITilesOverlay is layered over the base tiles; every later overlay reset
        // re-adds it first.
        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));


        mImgPolyline.setOnClickListener(this);
        mImgPolygon.setOnClickListener(this);
        mImgMarker.setOnClickListener(this);
        // The sheet starts hidden and opens only through toggleBottomSheet, from its button or the
        // proximity drawer item.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The button label reflects the sheet state; other states such as hidden or
                // dragging leave the label unchanged.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        btnBottomSheet.setText("Explore");
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        btnBottomSheet.setText("Explore nearby");
                    }
                    break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        btnBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("on lick toggle explore");
                toggleBottomSheet();
            }
        });
    }

    /**
     * Sizes the four explore tiles as percentages of the screen. On a 1080 by 1920 screen each
     * tile is 270 by 153 px, the text and image width is 216 px, and the image height is 76 px,
     * because integer division drops fractions.
     */
    private void screenArrange() {
        int screen_height = Constant.height;
        int screen_width = Constant.width;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.width = ((screen_width * 25) / 100);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = ((screen_height * 8) / 100);
        resturant_lay.setPadding(1, 1, 1, 1);
        resturant_lay.setLayoutParams(layoutParams);

        shopping_lay.setPadding(1, 1, 1, 1);
        shopping_lay.setLayoutParams(layoutParams);

        transport_lay.setPadding(1, 1, 1, 1);
        transport_lay.setLayoutParams(layoutParams);


        more_lay.setPadding(1, 1, 1, 1);
        more_lay.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams text_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text_layoutParams.width = (screen_width * 20) / 100;
        text_layoutParams.gravity = Gravity.CENTER;
        text_layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        resturant_text.setPadding(1, 1, 1, 1);
        resturant_text.setLayoutParams(text_layoutParams);

        shopping_text.setPadding(1, 1, 1, 1);
        shopping_text.setLayoutParams(text_layoutParams);

        transport_text.setPadding(1, 1, 1, 1);
        transport_text.setLayoutParams(text_layoutParams);

        more_text.setPadding(1, 1, 1, 1);
        more_text.setLayoutParams(text_layoutParams);

        LinearLayout.LayoutParams img_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        img_layoutParams.topMargin = 5;
        img_layoutParams.bottomMargin = 2;
        img_layoutParams.width = text_layoutParams.width;
        img_layoutParams.gravity = Gravity.CENTER;
        img_layoutParams.height = ((screen_height * 4) / 100);
        resturant_img.setPadding(1, 1, 1, 1);
        resturant_img.setLayoutParams(img_layoutParams);

        shopping_img.setPadding(1, 1, 1, 1);
        shopping_img.setLayoutParams(img_layoutParams);

        transport_img.setPadding(1, 1, 1, 1);
        transport_img.setLayoutParams(img_layoutParams);

        more_img.setPadding(1, 1, 1, 1);
        more_img.setLayoutParams(img_layoutParams);


        // Each fixed-category tile sends the visible box as west,north,east,south, for example
        // 77.1,28.7,77.3,28.5, together with the current zoom.
        resturant_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("on lick resturant_lay explore" + latitude + longitude);

                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                Constant.print("map" + mapview.getBoundingBox().getLatNorth() + "ssss" + mapview.getBoundingBox().getLatSouth() + "e" + mapview.getBoundingBox().getLonEast() + "wwww" + mapview.getBoundingBox().getLonWest());
                // String.valueOf already returns a String, so toString and trim leave each plain
                // number as it is.
                String bb = String.valueOf(mapview.getBoundingBox().getLonWest()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatNorth()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLonEast()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatSouth()).toString().trim();
                // The three fixed-category tiles pass getZoomLevel, while the multi-choice OK
                // passes getZoomLevelDouble; both reach postData as a double.
                postData("Hotels & Restaurants", bb.toString(), mapview.getZoomLevel());

            }
        });
        shopping_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("on lick shopping_lay explore listine" + latitude + longitude);
                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                Constant.print("map" + mapview.getBoundingBox().getLatNorth() + "ssss" + mapview.getBoundingBox().getLatSouth() + "e" + mapview.getBoundingBox().getLonEast() + "wwww" + mapview.getBoundingBox().getLonWest());
                String bb = String.valueOf(mapview.getBoundingBox().getLonWest()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatNorth()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLonEast()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatSouth()).toString().trim();

                postData("Shopping", bb.toString(), mapview.getZoomLevel());

            }
        });
        transport_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.print("on lick transport_lay explore" + latitude + longitude);
                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                Constant.print("map" + mapview.getBoundingBox().getLatNorth() + "ssss" + mapview.getBoundingBox().getLatSouth() + "e" + mapview.getBoundingBox().getLonEast() + "wwww" + mapview.getBoundingBox().getLonWest());
                String bb = String.valueOf(mapview.getBoundingBox().getLonWest()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatNorth()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLonEast()).toString().trim()
                        + "," + String.valueOf(mapview.getBoundingBox().getLatSouth()).toString().trim();

                postData("Transportation", bb.toString(), mapview.getZoomLevel());

            }
        });
        more_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.print("on lick more_lay explore" + latitude + longitude);
                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                Constant.print("map" + mapview.getBoundingBox().getLatNorth() + "ssss" + mapview.getBoundingBox().getLatSouth() + "e" + mapview.getBoundingBox().getLonEast() + "wwww" + mapview.getBoundingBox().getLonWest());
                // Holds the labels checked in the dialog; a label is added when checked and
                // removed when unchecked, so it lists the current selection in click order.
                final ArrayList itemsSelected = new ArrayList();
                AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this, R.style.MyDialogTheme);
                builder.setTitle("Select category to explore more : ");
                // The null checked-items array means every category starts unchecked each time the
                // dialog opens.
                builder.setMultiChoiceItems(categoryArray, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            String value = categoryArray[which];
                            itemsSelected.add(value);
                        } else if (itemsSelected.contains(categoryArray[which])) {
                            // Else, if the item is already in the arraylist, remove it
                            itemsSelected.remove(categoryArray[which]);
                        }
                    }
                })
                        // Set the action buttons
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Constant.print("values are valuess" + itemsSelected.toString().trim() + "bb" + mapview.getBoundingBox().toString() + "zoom " + mapview.getZoomLevel());
                                if (Connectivity.isConnected(getApplicationContext())) {
                                    Constant.print("map" + mapview.getBoundingBox().getLatNorth() + "ssss" + mapview.getBoundingBox().getLatSouth() + "e" + mapview.getBoundingBox().getLonEast() + "wwww" + mapview.getBoundingBox().getLonWest());
                                    String bb = String.valueOf(mapview.getBoundingBox().getLonWest()).toString().trim()
                                            + "," + String.valueOf(mapview.getBoundingBox().getLatNorth()).toString().trim()
                                            + "," + String.valueOf(mapview.getBoundingBox().getLonEast()).toString().trim()
                                            + "," + String.valueOf(mapview.getBoundingBox().getLatSouth()).toString().trim();
                                    // The selection is sent as the list's toString, for example
                                    // [Shopping, Locality], and as [] when nothing was checked.
                                    postData(itemsSelected.toString().trim(), bb.toString(), mapview.getZoomLevelDouble());

                                    dialog.dismiss();
                                } else {
                                    // The offline alert is built on Constant.context, which
                                    // onCreate set to this activity.
                                    new AlertDialog.Builder(Constant.context)
                                            .setTitle("Alert")
                                            .setMessage(R.string.network)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();

            }
        });


    }

    /**
     * explore_data is stored in a field before the task starts, because postData.doInBackground
     * reads it from there rather than from parameters.
     */
    private void postData(String values, String bb, double zoom) {
        explore_data = formJson(values, bb, zoom);
        if (Connectivity.isConnected(getApplicationContext())) {
            showProgressDialog();
            new postData().execute();
        } else {
            new AlertDialog.Builder(Constant.context)
                    .setTitle("Alert")
                    .setMessage(R.string.network)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Strips any N:, S:, E: or W: labels from the box string and serialises bb, zoomlevel and
     * category with Gson. Example: N:28.7 becomes 28.7, and a plain 77.1,28.7,77.3,28.5 passes
     * through unchanged.
     */
    private String formJson(String values, String bb, double zoom) {
        ExploreRequest exploreRequest = new ExploreRequest();
        String newcordinates = bb.replaceAll("N:", "").replaceAll("S:", "").replaceAll("E:", "").replaceAll("W:", "");
        Constant.print("repla" + newcordinates + "ssss" + bb);
        exploreRequest.setBb(newcordinates);
        exploreRequest.setZoomlevel(zoom);
        exploreRequest.setCategory(values);

        String json = new Gson().toJson(exploreRequest);
        Constant.print("explore dataaa::" + json.toString());
        return json;
    }

    /**
     * Wraps the installed versionName in a VersionRequest and serialises it with Gson for the
     * update check.
     */
    private String formVersionJson(String version) {
        VersionRequest versionRequest = new VersionRequest();
        versionRequest.setVersion(version);
        String json = new Gson().toJson(versionRequest);
        Constant.print("version dataaa::" + json.toString());
        return json;
    }

    public void toggleBottomSheet() {

        // Any state other than expanded, including hidden, opens the sheet fully; expanded
        // collapses it.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is created in initInstances during onCreate, so it exists by the time
        // onPostCreate and onConfigurationChanged run.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private void updateInfo() {
        latlng_center.setVisibility(View.VISIBLE);
        Constant.print("updateinfo");
        IGeoPoint mapCenter = mapview.getMapCenter();
        // Shows the centre to three decimals without trailing zeros; for example 23.80012,77.84
        // displays as 23.8,77.84.
        DecimalFormat df = new DecimalFormat("##.###");
        latlng_center.setText(df.format(mapCenter.getLatitude()) + "," + df.format(mapCenter.getLongitude()));
    }

    private void setupMap() {
        // Sets isMarkerEnabled, which infoMap only logs.
        isMarkerEnabled = true;
        MapListener mapListener = new MapListener() {

            @Override
            public boolean onScroll(ScrollEvent event) {
                Constant.print("updateinfo scroll");
                Log.i(
                        "tag",
                        System.currentTimeMillis() + " onScroll from setupmap "
                                + event.getX() + "," + event.getY()
                );
                updateInfo();
                // Both scroll and zoom refresh the centre text, and returning true reports the
                // event as handled.
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                Constant.print("updateinfo zoom ");
                Log.i(
                        "tag",
                        System.currentTimeMillis() + " onZoom "
                                + event.getZoomLevel()
                );
                updateInfo();
                return true;
            }

        };
        mapview.setMapListener(mapListener);
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                // The raw coordinates go to prox_lat and prox_lng before the shared fields receive
                // the truncated values.
                prox_lat = p.getLatitude();
                prox_lng = p.getLongitude();
                // truncate to 6 decimal places
                double multiple = Math.pow(10, 6);
                // Multiply, cast to int and divide truncates toward zero; 12.3456789 becomes
                // 12.345678 and -12.3456789 becomes -12.345678.
                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                altitude = alt;
                latitude = lat;
                longitude = lng;

                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                latlng_center.setText(lat + " , " + lng);
                GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                Constant.print("mMarker" + mMarkersHashMap.toString() + "gpppp" + geoPoint);

                // Returning false leaves the tap unconsumed, so overlays below this one can still
                // react to it.
                return false;


            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                prox_lat = p.getLatitude();
                prox_lng = p.getLongitude();
                double multiple = Math.pow(10, 6);
                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                altitude = alt;
                latitude = lat;
                longitude = lng;

                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                // A long press places a marker and starts a reverse-geocode through createMarker
                // unless proximity_clicked is set.
                if (!proximity_clicked) {
                    createMarker(latitude, longitude, alt);
                } else {
                    latitude = lat;
                    longitude = lng;
                    altitude = alt;
                }

                return false;
            }
        };
        // The receiver overlay goes above the tile layers; createMarker and the search and explore
        // handlers rebuild it after clearing overlays.
        MapEventsOverlay mOverlay = new MapEventsOverlay(getBaseContext(), mReceive);
        mapview.getOverlays().add(mOverlay);
        mapview.invalidate();
        // On Android-x86 builds the orientation is left free; elsewhere the screen is locked to
        // whatever rotation it has now.
        if (!Build.BRAND.equalsIgnoreCase("Android-x86")) {
            // lock the screen to its current orientation

            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getRotation();

            // Each rotation maps to the matching fixed orientation and records its degree value
            // for the compass maths; ROTATION_270 and any unexpected value both become reverse
            // landscape at 270.
            switch (rotation) {
                case Surface.ROTATION_0:
                    deviceOrientation = 0;
                    screen_orientation = "ROTATION_0 SCREEN_ORIENTATION_PORTRAIT";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    deviceOrientation = 90;
                    screen_orientation = "ROTATION_90 SCREEN_ORIENTATION_LANDSCAPE";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    deviceOrientation = 180;
                    screen_orientation = "ROTATION_180 SCREEN_ORIENTATION_REVERSE_PORTRAIT";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                default:
                    deviceOrientation = 270;
                    screen_orientation = "ROTATION_270 SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        // The GPS-backed my-location overlay is added but not enabled here; onResume and the
        // search code may switch its tracking off.
        oMapLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(this), mapview);

        mapview.getOverlays().add(oMapLocationOverlay);

        mScaleoverlay = new ScaleBarOverlay(mapview);
        mScaleoverlay.setEnableAdjustLength(true);

        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(255);
        // Sizes scale with density; at a density of 2 the text is 30 px and the bar stroke 6 px.
        textPaint.setTextSize(15 * metrics.density);
        mScaleoverlay.setTextPaint(textPaint);

        barPaint = new Paint();
        barPaint.setColor(Color.RED);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setAlpha(255);
        barPaint.setStrokeWidth(3 * metrics.density);
        mScaleoverlay.setBarPaint(barPaint);

        mScaleoverlay.setAlignBottom(true);

        mScaleoverlay.setLineWidth(3.0f);
        // The bar starts at half the screen width and 10 px from the bottom edge, for example 540
        // px in from the left on a 1080 px wide screen.
        mScaleoverlay.setScaleBarOffset(Constant.width / 2, 10);

        mapview.getOverlays().add(mScaleoverlay);
    }

    /**
     * Warns about weak networks by toast: Wi-Fi by signal strength and mobile by radio subtype; no
     * active network produces no message.
     */
    private void checkConnection() {
        final ConnectivityManager connMgr = (ConnectivityManager)
                con.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) con.context.getSystemService(Context.WIFI_SERVICE);
                int rassi = wifiManager.getConnectionInfo().getRssi();
                // RSSI bands in dBm: 0 to -70 stays silent, below -70 to -80 warns slow, below -80
                // to -100 warns very slow, and anything else, including values below -100, reports
                // no signal. Example: -75 shows Slow Network detected.
                if ((rassi <= 0) && (rassi >= -50)) {
                } else if ((rassi < -50) && (rassi >= -70)) {
                } else if ((rassi < -70) && (rassi >= -80)) {
                    Toast.makeText(getApplicationContext(), "Slow Network detected", Toast.LENGTH_SHORT).show();

                } else if ((rassi < -80) && (rassi >= -100)) {
                    Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), " No wifi signal detected", Toast.LENGTH_SHORT).show();

                }
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtypes from 1xRTT through UMTS show the very-slow toast, and reaching the
                // break also shows the one after the switch; EHRPD, EVDO_B, HSPAP, IDEN and every
                // other subtype return with no message.
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return;
                    default:
                        return;
                }
                Toast.makeText(getApplicationContext(), " Very Slow Network detected", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void showSnack(boolean isConnected) {
        // Shows the connection message only when disconnected; a connected state shows nothing.
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), R.string.conn, Toast.LENGTH_SHORT).show();
        }

    }

    private void setCenterPoint() {
        Marker marker = new Marker(mapview);
        GeoPoint loc = new GeoPoint(latitude, longitude);
        // Recentres on the shared coordinates at zoom 15; the bounding box is logged between the
        // animation start and the zoom change.
        mapController.setCenter(loc);
        mapview.invalidate();
        mapController.animateTo(loc);
        Constant.print("bb" + mapview.getBoundingBox().toString());
        mapController.setZoom(15.0);
        Constant.print("create marker lat" + latitude + "lno" + longitude);

    }

    private void showMarkerPopup(String lat, String lng, String alti, String data) {

        // Inflating the popup view also assigns popup_Details, which the lines below fill in.
        View Contentview = initPopupVariable();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_width = metrics.widthPixels;
        LinearLayout.LayoutParams lay_val_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lay_val_params.width = (screen_width * 90) / 100;
        lay_val_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lay_val_params.gravity = Gravity.CENTER;
        // Left padding is 5 percent of the screen width, 54 px on a 1080 px screen.
        popup_Details.setPadding((screen_width * 5) / 100, 1, 1, 1);
        // Rounds to three decimals using DecimalFormat's default half-even mode; for example
        // 12.34567 becomes 12.346.
        DecimalFormat df1 = new DecimalFormat("#.###");

        // These locals shadow the shared fields, so the popup and directions use the rounded
        // copies of the passed strings.
        double latitude = Double.valueOf(df1.format(Double.valueOf(lat)));
        double longitude = Double.valueOf(df1.format(Double.valueOf(lng)));
        double alt = Double.valueOf(df1.format(Double.valueOf(alti)));
        popup_Details.setText(data + "\nCo-ordinates : " + latitude + "," + longitude + " , " + alt);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this, R.style.MyDialogTheme);
        builder.setView(Contentview);
        builder.setTitle("What's Here?");
        builder.setNeutralButton("Close", null);
        builder.setPositiveButtonIcon(getResources().getDrawable(R.drawable.godirec, getTheme()));
        AlertDialog alert = builder.create();
        // The dialog is shown before getButton is called because its buttons do not exist until it
        // has been shown.
        alert.show();
        alert.setCancelable(false);
        Button dir_btn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        dir_btn.setPadding(0, 0, 20, 0);
        Button closeButton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        closeButton.setTextColor(getResources().getColor(R.color.PrimaryColor));
        String dest_coorindates = latitude + "," + longitude;
        // Directions start from the last fused fix when there is one; otherwise an empty start
        // string is sent.
        String start_coorindates = mLastLocation != null ? mLastLocation.getLatitude() + "," + mLastLocation.getLongitude() : "";
        Constant.print("get directions start" + start_coorindates + "desttt::" + dest_coorindates);
        dir_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapActivity.this, GetDirections.class);
                intent.putExtra("actionfor", "start");
                intent.putExtra("startvalue", "Current Location");
                intent.putExtra("start_coorindates", start_coorindates);
                intent.putExtra("destvalue", data.toString().trim());
                intent.putExtra("dest_coorindates", dest_coorindates);
                startActivity(intent);
                // The map activity finishes after starting GetDirections, so returning needs a new
                // MapActivity.
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });


    }

    /**
     * Starts a reverse-geocode of the given point when connected; the result appears later as a
     * What's Here dialog from postInfoData.
     */
    private void infoMap(double lati, double lngi, double alti) {
        Constant.print("info map lat" + lati + "lng" + lngi + "alt" + alti + "ismakrer enabled" + isMarkerEnabled);

        if (Connectivity.isConnected(getApplicationContext())) {
            showProgressDialog();
            // callback=rev_res makes the reply a JSONP call, which postInfoData strips back to a
            // plain JSON array before parsing.
            mapmyindia_url = Constant.mapmyIndia + "fun=rev_geocode&lic_key=YOUR_LICENSE_KEY&lng=" + lngi + "&lat=" + lati + "&callback=rev_res";
            new postInfoData().execute();
        } else {
            new AlertDialog.Builder(Constant.context)
                    .setTitle("Alert")
                    .setMessage(R.string.network)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
        }
    }

    private View initPopupVariable() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = null;
        try {
            // Inflated without a parent; the AlertDialog's setView supplies the container when the
            // dialog is shown.
            popupView = inflater.inflate(R.layout.popup_text_value, null, false);

        } catch (InflateException ex) {
        }

        popup_Details = (TextView) popupView.findViewById(R.id.popup_Details);
        return popupView;
    }

    private void createMarker(double lati, double lngi, double alti) {
        // Clearing removes every overlay, including the my-location, scale-bar, accuracy and
        // earlier markers; only the tiles overlay, a new tap receiver and the new marker are put
        // back.
        mapview.getOverlays().clear();
        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
        // The same tap and long-press handlers as in setupMap; they must be re-added after the
        // clear or map presses would stop updating the shared fields.
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                prox_lat = p.getLatitude();
                prox_lng = p.getLongitude();
                double multiple = Math.pow(10, 6);
                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                altitude = alt;
                latitude = lat;
                longitude = lng;

                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                latlng_center.setText(lat + " , " + lng);
                GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                Constant.print("mMarker" + mMarkersHashMap.toString() + "gpppp" + geoPoint);
                return false;


            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                prox_lat = p.getLatitude();
                prox_lng = p.getLongitude();
                double multiple = Math.pow(10, 6);
                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                altitude = alt;
                latitude = lat;
                longitude = lng;

                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                // A long press on the rebuilt map calls createMarker again, which clears and
                // rebuilds the overlays once more.
                if (!proximity_clicked) {
                    createMarker(latitude, longitude, alt);
                } else {
                    latitude = lat;
                    longitude = lng;
                    altitude = alt;
                }

                return false;
            }
        };
        MapEventsOverlay mOverlay = new MapEventsOverlay(getBaseContext(), mReceive);

        mapview.getOverlays().add(mOverlay);
        mapview.invalidate();

        Marker marker = new Marker(mapview);
        GeoPoint loc = new GeoPoint(lati, lngi);
        marker.setPosition(loc);
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        DecimalFormat df1 = new DecimalFormat("#.#####");

        // Five-decimal title, for example 77.8400123 shows as 77.84001.
        marker.setTitle("Locationnn: " + Double.valueOf(df1.format(lati)) + " , " + Double.valueOf(df1.format(lngi)) + " , " + Double.valueOf(df1.format(alti)));
        marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
        mapController.setCenter(loc);
        mapview.getOverlays().add(marker);

        mapController.animateTo(loc);
        mapController.setZoom(15.0);

        mapview.invalidate();
        // The lookup starts at once, so a new marker produces its What's Here dialog without a
        // tap.
        infoMap(lati, lngi, alti);
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                Constant.print("osmmarker oomarker ssm out" + String.valueOf(mMarkersHashMap) + "loc" + String.valueOf(loc) + "mmmmm" + mapview);
                // Every branch re-runs infoMap for this marker's point; the handler returns true
                // when the address map has entries, which marks the click as handled, and false
                // when it is empty.
                if (mMarkersHashMap != null && !mMarkersHashMap.isEmpty()) {
                    for (int i = 0; i < mMarkersHashMap.size(); i++) {
                        Constant.print("mMarkersHashMap key iss" + String.valueOf(mMarkersHashMap.keySet()));

                        for (GeoPoint key : mMarkersHashMap.keySet()) {
                            Constant.print("mMarkersHashMap Key: " + key.getLongitude() + key.getLatitude());
                            if (mMarkersHashMap.containsKey(loc)) {
                                Constant.print("osmmarker oomarker ssm inside" + loc.getLatitude() + "lng" + loc.getLongitude());
                                infoMap(lati, lngi, alti);
                                return true;
                            } else {
                                Constant.print("osmmarker ooit is not there marker ssm" + String.valueOf(mMarkersHashMap) + "marker" + marker);
                                infoMap(lati, lngi, alti);
                                return true;
                            }
                        }
                    }
                } else {
                    Constant.print("osmmarker ooit mMarkersHashMap null" + String.valueOf(mMarkersHashMap));
                    infoMap(lati, lngi, alti);
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds GalleryList with the display name of every external image; it is cleared first, so
     * repeated calls do not duplicate entries, and a null or empty cursor leaves it empty.
     */
    private void FillPhotoList() {
        GalleryList.clear();
        Cursor mCursor = null;


        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] columns = {MediaStore.Images.Media.DISPLAY_NAME};
        if (uri != null) {
            mCursor = managedQuery(uri, columns, null, null, null);
        }

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                GalleryList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the request code given to startActivityForResult; a result other than
        // RESULT_OK is ignored in each case.
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    String FilePath = data.getData().getPath();
                }
                break;
            case CAMERA_PIC_REQUEST:
                if (resultCode == RESULT_OK) {
                    String Imagepath = CurrentUri.toString().replace("file://", "");
                }
                break;
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    if (null != selectedImageUri) {
                        // Get the path from the Uri
                        String choose_img_path = getPathFromURI(selectedImageUri);
                        Log.i("TAG", "Image Path : " + choose_img_path);
                        File localgallpath = new File(choose_img_path);
                        // The file's bytes are read only when it exists on disk, and an
                        // IOException while reading is ignored.
                        if (localgallpath.exists()) {
                            try {
                                byte[] gallByte = FileUtils.readFileToByteArray(localgallpath.getAbsoluteFile());

                            } catch (IOException e) {
                            }

                        }

                    }
                }

        }
    }

    @Override
    public void onBackPressed() {

        // Exiting needs confirmation; Yes sends the task to the back and then ends the process, so
        // no further lifecycle callbacks of this activity run.
        new AlertDialog.Builder(con.context)
                .setTitle("Alert")
                .setMessage(R.string.exitappln)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MapActivity.this.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();


    }

    /**
     * Looks up the DATA column for the Uri and returns the first row's value, or null when the
     * cursor has no rows; the cursor is closed in both cases.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    @Override
    public void onOrientationChanged(float bearing, IOrientationProvider source) {

        // Rotates the map only while GPS speed is below 0.01 m/s.
        if (gpsspeed < 0.01) {
            // Adds the magnetic declination at lat, lon, alt and timeOfFix to the compass bearing
            // to get true north.
            trueNorth = bearing + new GeomagneticField(lat, lon, alt, timeOfFix).getDeclination();
            synchronized (trueNorth) {
                //make sure it points to top
                if (trueNorth > 360) {
                    trueNorth = trueNorth - 360;
                }
                //get the direction the user is pointing
                float deg = 360 - trueNorth - deviceOrientation;
                if (deg < 0) deg = deg + 360;
                if (deg > 360) deg = deg - 360;
                // rotate the map in whole 5 degree steps
                float mapDeg = (int) deg / 5;
                mapDeg = mapDeg * 5;
                mapview.setMapOrientation(mapDeg);
                updateDisplay(deg, false);
            }

        }
    }

    /**
     * Logs speed, bearing, orientation and map rotation; the runnable only prints and is posted to
     * the UI thread, where mapview can be read.
     */
    private void updateDisplay(float bearing, boolean icechanged) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Constant.print("GPS Speed: " + gpsspeed + "m/s  GPS Bearing: " + gpsbearing + "\nDevice Orientation: "
                            + deviceOrientation + "  Compass heading: " + (int) bearing
                            + "\nTrue north: " + trueNorth.intValue() + " Map Orientation: "
                            + (int) mapview.getMapOrientation() + "\n" + screen_orientation);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, icechanged + "," + gpsspeed + "," + gpsbearing + "," + deviceOrientation + "," + bearing + "," + trueNorth.intValue() + ","
                + mapview.getMapOrientation() + "," + screen_orientation);
    }

    private void initInstances() {

        // Shows the home button on the action bar, which onOptionsItemSelected uses to open and
        // close the drawer.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        // The listener records open and closed state in mSlideState, which both the drawer-item
        // handler and the home button read to decide whether to close or open.
        drawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, this.drawerLayout, 0, 0) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mSlideState = false;

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mSlideState = true;

            }
        });


        Menu menu = navigation.getMenu();
        Constant.print("regsitereddd" + registered);
        // Logout and submitted-details appear only for registered users; updateCredentials clears
        // the flag and leaves this screen.
        if (registered) {
            menu.findItem(R.id.logout).setVisible(true);
            menu.findItem(R.id.nav_submitteddetails).setVisible(true);
        } else {
            menu.findItem(R.id.logout).setVisible(false);
            menu.findItem(R.id.nav_submitteddetails).setVisible(false);
        }
        Constant.print("count iaaa" + navigation.getHeaderCount());

        // Each call inflates another header, so initInstances is meant to run once per activity
        // instance.
        View hView = navigation.inflateHeaderView(R.layout.navigation_header);
        app_bhuvan_version = (TextView) hView.findViewById(R.id.bhuvan_version);
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            Constant.print("version iss" + version);
            Constant.print("app bhuvan veresion pocket is" + pInfo.versionName);
            // The version line is filled only when versionName is set; a NameNotFoundException is
            // only printed.
            if (version != null) {
                app_bhuvan_version.setText("Version : " + pInfo.versionName.toString().trim());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int itemId = item.getItemId();

                // Current-location and updates form one if/else chain and the remaining items a
                // second chain, so every click is tested against both.
                if (itemId == R.id.nav_currentloc) {
                    Constant.print("current loccc lat" + latitude + "lno" + longitude + "alti" + altitude);
                    Marker marker = new Marker(mapview);
                    GeoPoint loc = new GeoPoint(latitude, longitude);
                    marker.setPosition(loc);
                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    DecimalFormat df1 = new DecimalFormat("#.#####");

                    marker.setTitle("Location: " + Double.valueOf(df1.format(latitude)) + " , " + Double.valueOf(df1.format(longitude)) + " , " + Double.valueOf(df1.format(altitude)));
                    marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
                    mapController.setCenter(loc);
                    mapview.getOverlays().add(marker);

                    mapController.animateTo(loc);
                    mapController.setZoom(15.0);

                    mapview.invalidate();
                    // As with the current-location button, a tap reverse-geocodes whatever the
                    // shared fields hold at tap time.
                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            Constant.print("osmmarker oomarker ssm out" + String.valueOf(mMarkersHashMap) + "loc" + String.valueOf(loc) + "mmmmm" + mapview);
                            infoMap(latitude, longitude, altitude);
                            return true;
                        }
                    });
                } else if (itemId == R.id.nav_updates) {
                    Intent intent1 = new Intent(MapActivity.this, NewUpdates.class);
                    startActivity(intent1);
                    finish();
                }

                if (itemId == R.id.nav_proximity) {
                    toggleBottomSheet();
                } else if (itemId == R.id.nav_directions) {

                    Intent directions = new Intent(MapActivity.this, GetDirections.class);
                    // The start point is the shared coordinates, which may be the last tapped or
                    // searched point rather than the device position.
                    String start_coordinates = latitude + "," + longitude;

                    directions.putExtra("startvalue", "Current Location");

                    directions.putExtra("start_coorindates", start_coordinates);
                    startActivity(directions);
                    finish();
                } else if (itemId == R.id.nav_app_update) {
                    try {
                        PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;
                        Constant.print("version iss" + version);
                        Constant.print("app bhuvan veresion pocket is" + pInfo.versionName);
                        // The update check needs a connection; the installed versionName is sent
                        // and postVersionData decides whether to download.
                        if (Connectivity.isConnected(getApplicationContext())) {
                            formVersion = formVersionJson(version);
                            showProgressDialog();
                            new postVersionData().execute();
                        } else {
                            new AlertDialog.Builder(Constant.context)
                                    .setTitle("Alert")
                                    .setMessage(R.string.network)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                } else if (itemId == R.id.nav_shareloc) {
                    // The share text is a viewer link carrying longitude as x1 and latitude as y1
                    // at level 10.
                    String uri = "https://maps.example/viewer2d/embed_custom.html?x1=" + longitude + "&y1=" + latitude + "&level=10&val=s";
                    Constant.print("uri" + uri);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setType("text/plain");

                    i.putExtra(Intent.EXTRA_TEXT, uri);
                    startActivity(i);
                } else if (itemId == R.id.nav_terms) {
                    Intent terms = new Intent(MapActivity.this, Terms.class);
                    startActivity(terms);
                    finish();
                } else if (itemId == R.id.nav_contactus) {

                    Intent contact = new Intent(MapActivity.this, Contactus.class);
                    startActivity(contact);
                    finish();
                } else if (itemId == R.id.nav_submitteddetails) {

                    Intent submitted = new Intent(MapActivity.this, SubmittedDetails.class);
                    startActivity(submitted);
                    finish();
                } else if (itemId == R.id.logout) {

                    updateCredentials();
                } else if (itemId == R.id.nav_addpoi) {
                    Constant.print("in mapactivity lat" + latitude + "lng" + longitude + "zoom" + mapview.getZoomLevel());

                    // Adding a point goes through CasLogin with the current point and zoom passed
                    // as strings.
                    Intent addpoi = new Intent(MapActivity.this, CasLogin.class);
                    addpoi.putExtra("add_lat", String.valueOf(latitude));
                    addpoi.putExtra("add_lng", String.valueOf(longitude));
                    addpoi.putExtra("add_zoom", String.valueOf(mapview.getZoomLevel()));
                    startActivity(addpoi);
                    finish();
                }

                // The drawer closes when mSlideState says it is open and opens otherwise;
                // returning false leaves the tapped item unselected.
                if(mSlideState){
                    drawerLayout.closeDrawer(Gravity.START);
                }
                else {
                    drawerLayout.openDrawer(Gravity.START);
                }

                return false;
            }


        });
    }

    private void updateCredentials() {
        // Clears only the registered flag, then goes to CasLogin and finishes this screen.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("registered", false);
        edit.commit();
        startActivity(new Intent(this, CasLogin.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer using mSlideState; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mSlideState) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchview, menu);

        mSearchItem = menu.findItem(R.id.m_search);
        // The action view is the appcompat SearchView declared in the searchview menu.
        searchView = (SearchView) mSearchItem.getActionView();


        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Constant.print("search close clicked");

                // Closing the search hides the result list but leaves any search marker on the
                // map.
                listsearchView.setVisibility(View.GONE);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The flag is set before the request so onResume keeps my-location off;
                // postSearchData clears it when the results arrive.
                search_Data_=true;
                Constant.print("gollow location" + oMapLocationOverlay.isFollowLocationEnabled() + "lll::" + oMapLocationOverlay.isMyLocationEnabled() + "searh" + search_Data_);
                if (oMapLocationOverlay.isMyLocationEnabled() && search_Data_) {
                    Constant.print("seaerchd ata "+search_Data_);
                    oMapLocationOverlay.disableMyLocation();

                }
                Constant.print("gollow location after" + oMapLocationOverlay.isFollowLocationEnabled() + "lll::" + oMapLocationOverlay.isMyLocationEnabled() + "search" + search_Data_);
                callSearchValue(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Searches only run on submit; typing alone sends nothing.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {


                // The collapse animation runs only while the action view still reports itself
                // expanded.
                if (mSearchItem.isActionViewExpanded()) {
                    animateSearchToolbar(1, false, false);
                    listsearchView.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                animateSearchToolbar(1, true, true);
                return true;
            }
        });

        return true;
    }

    /**
     * Builds the search URL from Constant.searchApi and the encoded query, for example New Delhi
     * becomes q=New%20Delhi, then runs postSearchData.
     */
    private void callSearchValue(String query) {

        Constant.print("new text" + query);
        search_url = Constant.searchApi + "q=" + Uri.encode(query);
        search_Valuee = query;
        if (Connectivity.isConnected(getApplicationContext())) {
            showProgressDialog();
            new postSearchData().execute();
        } else {
            // The flag is reset here because no request will run to reset it.
            search_Data_=false;
            new AlertDialog.Builder(Constant.context)
                    .setTitle("Alert")
                    .setMessage(R.string.network)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Animates the toolbar when the search box opens or closes: a circular reveal on Lollipop and
     * later, a slide or fade on older versions, and afterwards the theme colours are restored.
     */
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {

        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.PrimaryColor));
        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.quantum_grey_600));

        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The reveal centre is the toolbar width minus the overflow width when present,
                // minus half the action-button width per icon. With a 1080 px toolbar, a 108 px
                // overflow, a 144 px button and one icon it is 1080 - 108 - 72 = 900, mirrored to
                // 180 in right-to-left layouts.
                int width = mToolbar.getWidth() -
                        (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(mToolbar, isRtl(getResources()) ? mToolbar.getWidth() - width : width, mToolbar.getHeight() / 2, 0.0f, width);
                createCircularReveal.setDuration(250);
                createCircularReveal.start();
            } else {
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -mToolbar.getHeight(), 0.0f);
                translateAnimation.setDuration(220);
                mToolbar.clearAnimation();
                mToolbar.startAnimation(translateAnimation);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int revealX = mToolbar.getWidth() -
                        (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                // Closing shrinks the reveal from radius revealX to 0 at the same centre, then
                // restores the theme colours once it ends.
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(mToolbar, isRtl(getResources()) ? mToolbar.getWidth() - revealX : revealX, mToolbar.getHeight() / 2, revealX, 0.0f);
                createCircularReveal.setDuration(250);
                createCircularReveal.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        mToolbar.setBackgroundColor(getThemeColor(MapActivity.this, R.attr.colorPrimary));
                        drawerLayout.setStatusBarBackgroundColor(getThemeColor(MapActivity.this, R.attr.colorPrimaryDark));

                    }
                });
                createCircularReveal.start();
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mToolbar.getHeight());
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation2);
                animationSet.setDuration(220);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mToolbar.setBackgroundColor(getThemeColor(MapActivity.this, R.attr.colorPrimary));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mToolbar.startAnimation(animationSet);
            }

            // On every version the status bar colour is set back to colorPrimaryDark as soon as
            // closing starts.
            drawerLayout.setStatusBarBackgroundColor(getThemeColor(this, R.attr.colorPrimaryDark));

        }
    }

    private boolean isRtl(Resources resources) {
        // True when the current layout direction is right-to-left; animateSearchToolbar mirrors
        // the reveal centre in that case.
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private static int getThemeColor(Context context, int id) {
        // Resolves a theme attribute to a colour, falling back to 0 when it is unset, and recycles
        // the TypedArray as required.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{id});
        int result = a.getColor(0, 0);
        a.recycle();
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the system installer for the downloaded APK; from Android N it shares the file through
     * FileProvider with read permission, and on older versions it passes the file Uri with the APK
     * MIME type.
     */
    void OpenNewVersion(String apkPath, Uri fileUri) {
        File file = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name with a .provider suffix, which must match the
            // provider declared for this app.
            Uri apkUri = FileProvider.getUriForFile(this, "isro.bhuvan.pb.app" + ".provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            install.setData(apkUri);
            startActivity(install);
            Constant.print("if ::" + fileUri.getPath());
        } else {
            Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(fileUri, "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(promptInstall);
            Constant.print("if else::" + fileUri.getPath());
        }
    }

    /**
     * Downloads an APK into the app's external Downloads folder with a progress dialog, then hands
     * it to OpenNewVersion; the arguments are the download URL and the file name.
     */
    class DownloadNewVersion extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by back or by touching outside, so it stays up until
            // onPostExecute dismisses it.
            bar = new ProgressDialog(MapActivity.this);
            bar.setCancelable(false);
            bar.setMessage("Downloading...");
            bar.setIndeterminate(true);
            bar.setCanceledOnTouchOutside(false);
            bar.show();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(progress[0]);
            String msg = "";
            // Progress above 99 shows Finishing; otherwise the percentage is shown, for example
            // Downloading... 42%.
            if (progress[0] > 99) {
                msg = "Finishing... ";
            } else {
                msg = "Downloading... " + progress[0] + "%";
            }
            bar.setMessage(msg);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismisses the dialog whether the download succeeded or failed.
            bar.dismiss();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean flag = false;
            String downloadUrl = arg0[0];
            String fileName = arg0[1];
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                // Files go under the app-specific external Downloads directory, which mkdirs
                // creates when missing.
                String downloadDir = Constant.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
                File file = new File(downloadDir);
                file.mkdirs();
                File outputFile = new File(file, arg0[1]);
                // Rejects a file name that would resolve outside the download folder; for example
                // ../x.apk canonicalises to the parent directory, fails the prefix check, and
                // aborts the download as an IOException.
                if (!isInsideFolder(file, outputFile)) {
                    throw new IOException("Invalid file name: " + arg0[1]);
                }
                // An older file with the same name is deleted so the download does not mix with
                // its bytes.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                String apkPath = downloadDir + arg0[1];
                Uri apkFileUri = Uri.parse("file://" + apkPath);
                Constant.print("uri::" + apkFileUri.getPath() + "destt:" + apkPath + "filebaw::" + "file://");
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                int total = 0;
                // When the server sends no positive content length, a fixed fallback length is
                // used as the divisor.
                int fLength = connection.getContentLength() > 0 ? connection.getContentLength() : 1431692;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    // The long multiply avoids int overflow; 512 000 bytes of a 1 024 000 byte
                    // file give 50.
                    int progress = (int) (total * 100L / fLength);
                    publishProgress(progress);
                }
                fos.close();
                is.close();
                flag = true;
                // The installer is opened only after both streams are closed, so the APK on disk
                // is complete.
                OpenNewVersion(apkPath, apkFileUri);
            } catch (Exception e) {
                Log.e("TAG", "Update Error: " + e.getMessage());
                flag = false;
            }
            return flag;
        }

        private boolean isInsideFolder(File folder, File child) throws IOException {
            // Adding the separator stops a sibling folder whose name merely starts with the
            // folder's name from passing the prefix test.
            String base = folder.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(base);
        }
    }

    /**
     * Posts formVersion to the update endpoint and either shows the server's message or starts
     * DownloadNewVersion.
     */
    private class postVersionData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpConfig httpConfig = new HttpConfig();
                res = httpConfig.doPost(formVersion, Constant.app_updates);
            } catch (Exception e) {
                // Any exception, including a failed post, becomes a null result, which
                // onPostExecute reports as a failed check.
                res = null;
            }
            return res != null ? res.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee version valuee" + result);
            hideProgressDialog();
            if (result != null && result.length() > 0) {
                try {
                    // All five keys are read before the status is checked; a missing key throws
                    // JSONException, which is only printed, so no dialog appears.
                    JSONObject obj = new JSONObject(result);
                    String status_code = obj.getString("status");
                    String app_version = obj.getString("app_version");
                    String status_value = obj.getString("status_value");

                    String appURI = obj.getString("appURI");
                    String app_name = obj.getString("appname");
                    Constant.print("status_code" + status_code + "appURI" + appURI + "app_version" + app_version);
                    // Status 1 shows the server's status_value message; any other status downloads
                    // the APK from appURI under the appname file name.
                    if (status_code.equals("1")) {

                        new AlertDialog.Builder(MapActivity.this)
                                .setTitle("Alert")
                                .setMessage(status_value)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        new DownloadNewVersion().execute(appURI, app_name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                new AlertDialog.Builder(Constant.context)
                        .setTitle("Alert")
                        .setMessage("App version check results failed, Try again later")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts the explore request held in explore_data and plots the returned places as category
     * markers.
     */
    private class postData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpConfig httpConfig = new HttpConfig();
                // A null response throws inside the try and also ends as a null result.
                res = httpConfig.doPost(explore_data, Constant.exploreplaces);
                return res.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee post ategory explore mmindia" + result);

            hideProgressDialog();
            if (result != null && result.length() > 0) {
                try {
                    // A non-array reply throws JSONException, which is only printed, so no dialog
                    // is shown.
                    JSONArray jsonArray = new JSONArray(result);
                    Constant.print("jsonattay sixe" + jsonArray.length());
                    if (jsonArray.length() > 0) {
                        // Overlays are reset only when places came back, so an empty answer leaves
                        // the current map and shows the no-results alert instead.
                        mapview.getOverlays().clear();
                        mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
                        // The same tap and long-press handlers as in setupMap, rebuilt because the
                        // clear removed the previous receiver.
                        MapEventsReceiver mReceive = new MapEventsReceiver() {
                            @Override
                            public boolean singleTapConfirmedHelper(GeoPoint p) {
                                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                                prox_lat = p.getLatitude();
                                prox_lng = p.getLongitude();
                                double multiple = Math.pow(10, 6);
                                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                                altitude = alt;
                                latitude = lat;
                                longitude = lng;

                                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                                latlng_center.setText(lat + " , " + lng);
                                GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                                Constant.print("mMarker" + mMarkersHashMap.toString() + "gpppp" + geoPoint);
                                return false;


                            }

                            @Override
                            public boolean longPressHelper(GeoPoint p) {
                                Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                                prox_lat = p.getLatitude();
                                prox_lng = p.getLongitude();
                                double multiple = Math.pow(10, 6);
                                float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                                float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                                float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                                altitude = alt;
                                latitude = lat;
                                longitude = lng;

                                Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                                if (!proximity_clicked) {
                                    createMarker(latitude, longitude, alt);
                                } else {
                                    latitude = lat;
                                    longitude = lng;
                                    altitude = alt;
                                }

                                return false;
                            }
                        };
                        MapEventsOverlay mOverlay = new MapEventsOverlay(getBaseContext(), mReceive);

                        mapview.getOverlays().add(mOverlay);
                        mapview.invalidate();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // A place missing any of the ten keys throws and is skipped; the
                                // loop continues with the next element.
                                JSONObject poi = jsonArray.getJSONObject(i);
                                String district = poi.getString("dist_nme").trim();
                                String state = poi.getString("stt_nme").trim();
                                String city = poi.getString("city_nme").trim();
                                String area = poi.getString("loc_nme").trim();
                                String pincode = poi.getString("pin").trim();
                                String cat_desc = poi.getString("cat_dec").trim();
                                String category = poi.getString("groupname").trim();
                                String lati = poi.getString("lat").trim();
                                String lngi = poi.getString("lng").trim();
                                String poi_name = poi.getString("value").trim();
                                if (poi_name != null) {
                                    Marker marker = new Marker(mapview);
                                    double latii = Double.valueOf(lati);
                                    double lngii = Double.valueOf(lngi);
                                    GeoPoint loc = new GeoPoint(latii, lngii);
                                    marker.setPosition(loc);
                                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                                    marker.setTitle(poi_name);
                                    // The description starts with the state, puts the district on
                                    // a new line and joins the rest with spaces; for example State
                                    // : X then District : Y City : Z.
                                    String marker_desc = "";
                                    if (state != null && state != "" && !state.isEmpty()) {
                                        marker_desc = "State : " + state;
                                    }
                                    if (district != null && district != "" && !district.isEmpty()) {
                                        marker_desc += "\n District : " + district;
                                    }
                                    if (city != null && city != "" && !city.isEmpty()) {
                                        marker_desc += " City : " + city;
                                    }
                                    if (area != null && area != "" && !area.isEmpty()) {
                                        marker_desc += " Area : " + area;
                                    }
                                    if (pincode != null && pincode != "" && !pincode.isEmpty()) {
                                        marker_desc += " Pin : " + pincode;
                                    }
                                    if (cat_desc != null && cat_desc != "" && !cat_desc.isEmpty()) {
                                        marker_desc += " Description : " + cat_desc;
                                    }
                                    if (category != null && category != "" && !category.isEmpty()) {
                                        marker_desc += " Category : " + category;
                                    }
                                    // Icons follow the same category labels as categoryArray,
                                    // compared ignoring case; unmatched categories get the default
                                    // pin.
                                    if (category.equalsIgnoreCase("Hotels & Restaurants")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.restaurant));

                                    } else if (category.equalsIgnoreCase("Shopping")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.shopping));

                                    } else if (category.equalsIgnoreCase("Transportation")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.transportation));

                                    } else if (category.equalsIgnoreCase("Residential")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.residential));

                                    } else if (category.equalsIgnoreCase("Financial Services")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.financial));

                                    } else if (category.equalsIgnoreCase("Health & Wellness")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.hospital));

                                    } else if (category.equalsIgnoreCase("Locality")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.locality));

                                    } else if (category.equalsIgnoreCase("Commercial & Industrial")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.industrial));

                                    } else if (category.equalsIgnoreCase("Religious Places")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.religious));

                                    } else if (category.equalsIgnoreCase("Entertainment")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.entertainment));

                                    } else if (category.equalsIgnoreCase("Community Services")) {
                                        marker.setIcon(getResources().getDrawable(R.drawable.community));

                                    } else {
                                        marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));

                                    }

                                    marker.setSubDescription(marker_desc);


                                    mapview.getOverlays().add(marker);

                                    // Each marker recentres the map, so the view ends on the last
                                    // place, and setZoom with the current level keeps the zoom
                                    // unchanged.
                                    mapController.setCenter(loc);
                                    Constant.print("map zoooooommm::" + mapview.getZoomLevelDouble());
                                    mapController.setZoom(mapview.getZoomLevelDouble());

                                    mapview.invalidate();
                                } else {
                                    new AlertDialog.Builder(Constant.context)
                                            .setTitle("Alert")
                                            .setMessage(R.string.noresults)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        new AlertDialog.Builder(Constant.context)
                                .setTitle("Alert")
                                .setMessage(R.string.noresults)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(Constant.context)
                        .setTitle("Alert")
                        .setMessage(R.string.serverfailed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Runs a GET on search_url and lists the matches under the search box; picking one drops a pin
     * there and prepares directions.
     */
    private class postSearchData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {

                URL url = new URL(search_url);
                Constant.print("url isssmap ctivity" + search_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // The input stream is opened before the response code is checked, so a failed
                // request throws IOException here and the task returns null.
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder buffer = new StringBuilder();
                Log.v(TAG, "Response Code" + urlConnection.getResponseCode());

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line = null;
                    // readLine removes line breaks, so the body is joined into one line.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                        Constant.print("buffred data is :::::" + buffer);

                    }
                    // strip the JSONP callback name
                    int index = buffer.indexOf("rev_res");
                    if (index != -1) {
                        // Deletes the seven characters of the first rev_res found.
                        buffer.delete(index, index + 7);

                    }


                    Constant.print("buffred data outtt is :::::" + buffer.toString());

                    data = buffer.toString();
                } else {
                    Constant.print("buffred data outtt is ::null:::");
                }
                urlConnection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee search valuee" + result);

            hideProgressDialog();
            // The flag is cleared on every completion, successful or not.
            search_Data_=false;
            if (result != null && result.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Earlier results are cleared so the adapter only shows this search.
                    searchdata.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Constant.print("jobj search list is" + object);
                        String value = object.getString("name");
                        String state = object.getString("state");
                        String district = object.getString("dist");
                        // The location coordinates arrive as a bracketed pair; removing the
                        // brackets leaves plain text such as 77.2,28.6.
                        String coordinates = object.getJSONObject("location").getString("coordinates");
                        String s = coordinates;
                        s = s.replace("[", "");
                        s = s.replace("]", "");
                        if ((state == null) || (state == "")) {
                            state = "";
                        }
                        if ((district == null) || (district == "")) {
                            district = "";
                        }
                        if ((value == null) || (value == "")) {
                            value = "";
                        }
                        Constant.print("state = " + state + "dist = " + district + "values = " + value);
                        Constant.print("values from map activity = " + value + "coordinates = " + s);
                        SearchResults results = new SearchResults();
                        // Each entry is shown as name , district , state.
                        results.setValue(value + " , " + district + " , " + state);
                        results.setCo_ordinates(s);
                        searchdata.add(results);
                    }

                    SearchAdapter searchAdapter = new SearchAdapter(MapActivity.this, R.layout.searchitem, searchdata);
                    listsearchView.setVisibility(View.VISIBLE);
                    explore_coorindator_lay.setVisibility(View.GONE);
                    listsearchView.setAdapter(searchAdapter);
                    Constant.print("seach value" + search_Valuee);
                    listsearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Picking a result restores the explore layout, shows the directions
                            // button and puts the chosen text back into the search box.
                            listsearchView.setVisibility(View.GONE);
                            mgetdirection.setVisibility(View.VISIBLE);
                            Constant.print("seach value in" + search_Valuee);
                            explore_coorindator_lay.setVisibility(View.VISIBLE);
                            searchView.setIconified(false);
                            searchView.setQuery(searchdata.get(position).getValue().toString(), false);
                            searchView.setIconifiedByDefault(true);
                            searchView.setFocusable(true);
                            searchView.setIconified(false);
                            searchView.requestFocusFromTouch();
                            mapview.setMaxZoomLevel(18.0);
                            // The new location overlay is added and switched off, then removed by
                            // the clear below; oMapLocationOverlay keeps pointing at it with
                            // my-location disabled.
                            oMapLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(MapActivity.this), mapview);
                            mapview.getOverlays().add(oMapLocationOverlay);
                            oMapLocationOverlay.disableFollowLocation();
                            oMapLocationOverlay.disableMyLocation();

                            mapview.getOverlays().clear();
                            mapview.getOverlays().add(Constant.getMMITilesOverlay(getApplicationContext()));
                            // The same tap and long-press handlers as in setupMap, rebuilt after
                            // the clear.
                            MapEventsReceiver mReceive = new MapEventsReceiver() {

                                @Override
                                public boolean singleTapConfirmedHelper(GeoPoint p) {
                                    Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                                    prox_lat = p.getLatitude();
                                    prox_lng = p.getLongitude();
                                    double multiple = Math.pow(10, 6);
                                    float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                                    float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                                    float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                                    altitude = alt;
                                    latitude = lat;
                                    longitude = lng;

                                    Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                                    latlng_center.setText(lat + " , " + lng);
                                    GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                                    Constant.print("mMarker" + mMarkersHashMap.toString() + "gpppp" + geoPoint);
                                    return false;


                                }

                                @Override
                                public boolean longPressHelper(GeoPoint p) {
                                    Constant.print("map receiver listening " + p.getLatitude() + p.getLongitude() + p.getAltitude());
                                    prox_lat = p.getLatitude();
                                    prox_lng = p.getLongitude();
                                    double multiple = Math.pow(10, 6);
                                    float lat = (float) (((int) (p.getLatitude() * multiple)) / multiple);
                                    float lng = (float) (((int) (p.getLongitude() * multiple)) / multiple);
                                    float alt = (float) (((int) (p.getAltitude() * multiple)) / multiple);
                                    altitude = alt;
                                    latitude = lat;
                                    longitude = lng;

                                    Constant.print("bb listner" + mapview.getBoundingBox().toString() + "zoom lewvel" + mapview.getZoomLevel());
                                    if (!proximity_clicked) {
                                        createMarker(latitude, longitude, alt);
                                    } else {
                                        latitude = lat;
                                        longitude = lng;
                                        altitude = alt;
                                    }

                                    return false;
                                }
                            };
                            MapEventsOverlay mOverlay = new MapEventsOverlay(getBaseContext(), mReceive);

                            mapview.getOverlays().add(mOverlay);
                            mapview.invalidate();
                            Marker marker = new Marker(mapview);
                            String s = searchdata.get(position).getCo_ordinates().toString().trim();
                            String valueseach = searchdata.get(position).getValue().toString().trim();
                            // The directions start is taken from the shared fields at pick time,
                            // before this result is shown.
                            String start_coordinates = latitude + "," + longitude;

                            // coordinates arrive as "lng,lat"
                            final String[] loclist = s.split(",");
                            // The first value is longitude and the second latitude; for example
                            // 77.2,28.6 gives latitude 28.6, longitude 77.2 and a destination
                            // string of 28.6,77.2.
                            double lati = Double.valueOf(loclist[1]);
                            double lngi = Double.valueOf(loclist[0]);

                            String dest_coordinates = loclist[1] + "," + loclist[0];
                            Constant.print("get directions start" + start_coordinates + "desttt::" + dest_coordinates);

                            // The map-type handler is set again with the same behaviour as in
                            // callMethod.
                            quickAction
                                    .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                                        @Override
                                        public void onItemClick(QuickAction source, int pos,
                                                                int actionId) {
                                            ActionItem actionItem = quickAction.getActionItem(pos);
                                            if (actionId == ID_VEC) {
                                                Constant.print("maptype outtt vec" + mapview.getTileProvider());
                                                mapview_vec = true;
                                                Constant.print("maptype outtt vec after true" + mapview.getTileProvider() + latitude + longitude);
                                                SharedPreferences.Editor edit = pref.edit();
                                                edit.putBoolean("mapview_vec", true);
                                                edit.commit();
                                                Constant.print("mapview: vec:" + mapview_vec);
                                                mapview.getTileProvider().clearTileCache();
                                                mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));

                                            } else if (actionId == ID_SAT) {
                                                mapview_vec = false;
                                                Constant.print("maptype outtt sat after true" + mapview.getTileProvider());
                                                actionItem.setSelected(true);

                                                SharedPreferences.Editor edit = pref.edit();
                                                edit.putBoolean("mapview_vec", false);
                                                edit.commit();
                                                Constant.print("mapview::sat" + mapview_vec);
                                                mapview.getTileProvider().clearTileCache();

                                                mapview.setTileSource(Constant.getSourceTiles(getApplicationContext()));
                                            }
                                        }
                                    });

                            // The directions button is bound to this result's name and coordinates
                            // and finishes the map screen after starting GetDirections.
                            mgetdirection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Constant.print("mgetdirection" + dest_coordinates.toString() + "searchvalue" + valueseach);
                                    Intent intent = new Intent(MapActivity.this, GetDirections.class);
                                    intent.putExtra("actionfor", "start");
                                    intent.putExtra("startvalue", "Current location");
                                    intent.putExtra("start_coorindates", start_coordinates);
                                    intent.putExtra("destvalue", valueseach);
                                    intent.putExtra("dest_coorindates", dest_coordinates);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            GeoPoint loc = new GeoPoint(lati, lngi);
                            marker.setPosition(loc);
                            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            marker.setTitle(searchdata.get(position).getValue().toString());
                            marker.setIcon(getResources().getDrawable(R.drawable.ic_parker_icon));
                            Constant.print("1st sat value::ussssss in befor search e" + loc + "serqc" + Configuration.getInstance().getUserAgentHttpHeader() + "valuee:::" + Configuration.getInstance().getUserAgentValue());
                            mapController.setCenter(loc);
                            Constant.print("search locc::" + loc);
                            mapview.getOverlays().add(marker);

                            mapController.animateTo(loc);
                            // If my-location tracking is still on, it is switched off so the map
                            // stays on the result.
                            if (oMapLocationOverlay != null && oMapLocationOverlay.isMyLocationEnabled()) {
                                Constant.print("after diaplsy entereddd" + latitude + "long" + longitude);


                                oMapLocationOverlay.disableMyLocation();


                            }
                            mapview.invalidate();

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(Constant.context)
                        .setTitle("Alert")
                        .setMessage("Search results failed, Try again later")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Fetches the reverse-geocode reply for mapmyindia_url and shows each returned address in a
     * What's Here dialog.
     */
    private class postInfoData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = new URL(mapmyindia_url);
                Constant.print("url isss" + mapmyindia_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder buffer = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    Constant.print("buffred data is :::::" + buffer);

                }
                // strip the JSONP callback name and the parentheses around its argument
                int index = buffer.indexOf("rev_res");
                if (index != -1) {
                    buffer.delete(index, index + 7);

                }

                String temp = "";
                Constant.print("buffred data outtt is :::::" + buffer.toString());
                temp = buffer.toString();
                // After the rev_res name is removed the body looks like ([...]); this regular
                // expression removes the outer parentheses, leaving the JSON array.
                temp = temp.replaceFirst("^\\((.*)\\)", "$1");

                urlConnection.disconnect();
                // Reads the body without checking the response code; a failed request throws
                // IOException and returns null.
                return temp;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Constant.print("res valueee api mmindia" + result);

            hideProgressDialog();
            if (result != null && result.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    // Every element opens its own dialog, so a reply with several addresses stacks
                    // several popups.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject place = jsonArray.getJSONObject(i);
                        String address = place.getString("formatted_address");
                        if (address != null) {
                            // The address is keyed by the shared coordinates as they are now,
                            // which a tap made while the request ran may already have changed.
                            GeoPoint loc = new GeoPoint(latitude, longitude);
                            mMarkersHashMap.put(loc, address);
                            showMarkerPopup(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(altitude), address);
                        } else {

                            new AlertDialog.Builder(Constant.context)
                                    .setTitle("Alert")
                                    .setMessage("There is no result for this location")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // An empty or null result shows this failure alert; the progress dialog has
                // already been hidden above.
                new AlertDialog.Builder(Constant.context)
                        .setTitle("Alert")
                        .setMessage("Server Connection failed Try again later")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
