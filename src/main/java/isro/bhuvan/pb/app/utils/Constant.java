/*
 * Holds the app's shared static state: server and tile URLs, the default preferences, a Context, a
 * progress dialog and the screen sizes. It also builds the osmdroid tile sources and overlays used
 * by the map. Creating an instance fills the static context and preferences and reads the
 * "mapview_vec" choice. getSourceTiles re-reads that preference on every call, points osmdroid's
 * global storage at a satellite or vector folder on external storage, and returns the matching
 * tile source. Because all fields are static, every caller sees the last values written by any
 * other caller.
 */
package isro.bhuvan.pb.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.R;

import java.io.File;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.views.overlay.TilesOverlay;

public class Constant {

    /**
     * Static fields shared across the app. Nothing in this class assigns them, so they keep the
     * value 0 until other code sets them.
     */
    public static int height, width, screenHeight, screenWidth;

    /**
     * Base URL of the overlay layer used by getMMITilesOverlay. It is a TMS endpoint, so it is
     * read through CustomTileSource, which flips the row index.
     */
    static String add_LAYER_VEC_URL = "https://vector-tiles.example/bhuvan/gwc/service/tms/1.0.0/mmi:mmi_india@EPSG:900913@png/";

    /**
     * LAYER_VEC_URL is a TMS base read through CustomTileSource. LAYER_SAT_URL is read through
     * XYTileSource, which uses rows counted from the top.
     */
    static String LAYER_VEC_URL = "https://vector-tiles.example/bhuvan/gwc/service/tms/1.0.0/india3@EPSG:900913@png/";
    public static String LAYER_SAT_URL = "https://raster-tiles.example/tilecache/tilecache.py/1.0.0/bhuvan_900913/";


    /**
     * Set both by the constructor and by getSourceTiles to the app's default SharedPreferences.
     */
    public static SharedPreferences pref;


    /**
     * Keeps the path of a server URL and takes its scheme, host and port from the "app.server"
     * system property when that is set (e.g. http://127.0.0.1:8765), else keeps the URL as given.
     */
    static String server(String url) {
        String base = System.getProperty("app.server");
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }

    /* Bhuvan Pocket server url for authentication & sync*/

    public static String exploreplaces = server("https://app-server.example/pocketbhuvan/exploreplaces1.php");
    public static String login = server("https://app-server.example/pocketbhuvan/login.php");
    public static String add_poi = server("https://app-server.example/pocketbhuvan/uploadDetails.php");
    public static String sync_submitted = server("https://app-server.example/pocketbhuvan/submittedDetails.php");
    public static String bhuvan_update = server("https://app-server.example/pocketbhuvan/update.php");
    public static String app_updates = server("https://app-server.example/pocketbhuvan/app_updates.php");
    public static String fcm_URL = server("https://app-server.example/bhuvan_generic_app/fcm/device_token.php");



    /* mapmyindia server url */
    private static String mapmyIndia_key = "YOUR_MAPMYINDIA_LICENSE_KEY";

    public static String searchApi= server("https://app-server.example/pocketbhuvan1/search.php?");

    public static String mapmyIndia =server("https://api.mapmyindia.com/v3?");

    /**
     * Built once when the class is loaded. It depends on mapmyIndia and mapmyIndia_key being
     * declared above it; if they moved below, this string would contain "null".
     */
    public static String getdirections = mapmyIndia+"fun=route&lic_key="+ mapmyIndia_key;

    // check the satellite or vector map
    public static boolean mapview_vec;

    /* Context */
    public static Context context;

    /**
     * Holds the dialog most recently shown by showProgressDialog; hideProgressDialog dismisses it.
     */
    public static SpotsDialog spots_Dialog;

    public static List<ITileSource> mTileSources;


    /**
     * Constructing an instance sets the static context and preferences for the whole app. Instance
     * methods that show dialogs rely on that context being set.
     */
    public Constant(Context context){
        Constant.context = context;
        print(" sync  Alarm start constructor method called ::::::::::");

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        mapview_vec = pref.getBoolean("mapview_vec", false);
        print(" mapview veccc:::::const:::::" + mapview_vec);

    }

    // Debug output is disabled.
    public static void print(String msg){
    }

    public void showProgressDialog(){
        spots_Dialog = new SpotsDialog(context,R.style.Custom);
        spots_Dialog.show();
    }

    public void hideProgressDialog(){
        if (spots_Dialog != null) spots_Dialog.dismiss();
    }

    /**
     * Builds an overlay that fetches tiles from add_LAYER_VEC_URL at zoom levels 1 to 18 with
     * 256-pixel tiles, using the TMS row flip. It is meant to be added on top of a base layer.
     */
    public static TilesOverlay getMMITilesOverlay(Context context) {

        CustomTileSource source = new CustomTileSource("Bhuvan", 1, 18, 256, ".png", new String[]{add_LAYER_VEC_URL},"bhuvanapp");
        MapTileProviderBasic tileProvider = new MapTileProviderBasic(context);
        tileProvider.setTileSource( source );
        TilesOverlay tilesOverlay = new TilesOverlay(tileProvider, context);
        // A transparent loading background keeps the base map visible under tiles that have not
        // loaded yet.
        tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);

        return tilesOverlay;
    }



    /**
     * Chooses the base map from the "mapview_vec" preference, which defaults to false. For false
     * the result is satellite tiles cached under PocketBhuvan/satellite/tile. For true it is
     * vector tiles cached under PocketBhuvan/vector/tile. Both cover zoom 1 to 18 with 256-pixel
     * tiles.
     */
    public static ITileSource getSourceTiles(Context context) {
        OnlineTileSourceBase retval;

        print("mapview vec value issss"+ mapview_vec);
        // The preference is read again rather than taken from the static field, so a change made
        // since construction takes effect on the next call.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        mapview_vec = pref.getBoolean("mapview_vec", false);
        print(" mapview veccc:::::const:::::" + mapview_vec);

        if (mapview_vec == false) {
            File tiles = new File(Environment.getExternalStorageDirectory(),  File.separator + "PocketBhuvan" + File.separator + "satellite" + File.separator);
            IConfigurationProvider osmConf = Configuration.getInstance();
            osmConf.setOsmdroidBasePath(new File(tiles.getAbsolutePath()));
            // These Configuration calls change osmdroid's process-wide settings. Tile providers
            // created after this call read and write the folder chosen here, so switching modes
            // keeps separate caches for the two tile sets.
            osmConf.setOsmdroidTileCache(new File(osmConf.getOsmdroidBasePath().getAbsolutePath(), "tile"));
            print("osmdroid path veccc:"+ osmConf.getOsmdroidBasePath() + "tilee::"+osmConf.getOsmdroidTileCache());
            // XYTileSource counts rows from the top, so the satellite URL gets zoom/x/y without
            // the flip that CustomTileSource applies.
            retval = new XYTileSource("vector", 1, 18, 256, ".png", new String[]{LAYER_SAT_URL},"bhuvanapp");
        } else if (mapview_vec == true) {
            File tiles = new File(Environment.getExternalStorageDirectory(),  File.separator + "PocketBhuvan" + File.separator + "vector" + File.separator);
            IConfigurationProvider osmConf = Configuration.getInstance();
            osmConf.setOsmdroidBasePath(new File(tiles.getAbsolutePath()));
            osmConf.setOsmdroidTileCache(new File(osmConf.getOsmdroidBasePath().getAbsolutePath(), "tile"));
            print("osmdroid path:"+ osmConf.getOsmdroidBasePath() + "tilee::"+osmConf.getOsmdroidTileCache());
            retval = new CustomTileSource("Bhuvan", 1, 18, 256, ".png", new String[]{LAYER_VEC_URL},"bhuvanapp");
        } else {
            File tiles = new File(Environment.getExternalStorageDirectory(),  File.separator + "PocketBhuvan" + File.separator + "satellite" + File.separator);
            IConfigurationProvider osmConf = Configuration.getInstance();
            osmConf.setOsmdroidBasePath(new File(tiles.getAbsolutePath()));
            osmConf.setOsmdroidTileCache(new File(osmConf.getOsmdroidBasePath().getAbsolutePath(), "tile"));
            print("osmdroid path veccc:"+ osmConf.getOsmdroidBasePath() + "tilee::"+osmConf.getOsmdroidTileCache());
            retval = new XYTileSource("vector", 1, 18, 256, ".png", new String[]{LAYER_SAT_URL},"bhuvanapp");
        }

        return retval;
    }

    /**
     * Shows the system request only when the permission is not yet granted, using request code 0.
     * The answer arrives later in the activity's permission-result callback, not as a return
     * value.
     */
    public static void requestPermission(Activity activity, String permission) {
        int permissionState = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permission},
                    0);
        }
    }



}
