/*
 * Runs the screen for adding a point of interest with a photo: the form is filled from preferences
 * and intent extras, a camera capture supplies the image, and submitting posts the photo file plus
 * a JSON description to the server. The capture target lives in static fields set by setsFilePath,
 * so startCamera, onActivityResult and the background tasks all see the same file even if the
 * activity is recreated. After a capture, onActivityResult turns the target URI into a path in
 * photo1_location, and convertFile builds a 100x100 Base64 thumbnail in strFile that setPhoto
 * shows. The submit button runs checkValidation, then formJson, then postSyncData. postSyncData
 * reads finaldata and photo1_location from fields and then, based on the reply's status codes,
 * shows an alert or toasts the server's message. The map button hands the current form state to
 * the map chooser as the same extras onCreate reads, so the form can be refilled when this screen
 * is started again with them.
 */
package isro.bhuvan.pb.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.pojo.AddPOIRequest;
import isro.bhuvan.pb.app.utils.Connectivity;
import isro.bhuvan.pb.app.utils.Constant;
import isro.bhuvan.pb.app.utils.InstantAutoComplete;
import isro.bhuvan.pb.app.utils.Validation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPhotosPOIdata extends AppCompatActivity {

    /**
     * Base64 (no line wrap) of the 100x100 JPEG thumbnail; setPhoto decodes it for display, and it
     * stays null until a readable image has been loaded.
     */
    String strFile;
    EditText name_id, subject, remarks, latlngg_id;
    InstantAutoComplete category;
    /**
     * Request code used when camerascreen launches the capture intent.
     */
    private static final int CAMERA_PIC_REQUEST = 11;

    String username;
    String latitude, longitude;
    /**
     * Set only by an item click and cleared by every text change; formJson and checkValidation
     * read the field's text instead of this value.
     */
    String selectedCategory;
    /**
     * These are static, so the capture target set in startCamera stays visible to onActivityResult
     * and AboutScreenData even when the activity instance is recreated while the camera app is in
     * front. If the process itself is killed meanwhile, onCreate rebuilds them from the path kept
     * by onSaveInstanceState.
     */
    public static File CurrentFile;
    public static Uri CurrentUri;
    /**
     * An empty value means there is no capture target; setsFilePath then leaves CurrentFile and
     * CurrentUri null.
     */
    public static String sFilePath = "";
    Button submit_loc_btn;
    ImageButton image;
    ProgressDialog progress;
    String finaldata, res;
    String response;
    SharedPreferences pref;
    boolean registered = false;
    /**
     * Path of the photo that gets uploaded; the submit button refuses to post while it is null.
     */
    String photo1_location = null;
    String image_path;
    /**
     * Display names of the gallery images present just before the camera starts; AboutScreenData
     * treats any name missing from this list as newly added.
     */
    public ArrayList<String> GalleryList = new ArrayList<String>();
    Context context;
    String zoom;
    SpotsDialog spots_Dialog;
    /**
     * Set in startCamera and cleared in camerascreen.onPostExecute, together with activity_called.
     */
    static boolean camera_started;
    ImageView capture_image, add_map_imageView;
    boolean activity_called = false;
    ProgressDialog progress1;
    /**
     * Capture intent built by startCamera and launched by camerascreen, so it must be assigned
     * before that task runs.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target only when the static URI is gone, which happens when the
        // process was recreated; while the statics survive, they win over the saved path.
        if (savedInstanceState != null && CurrentUri == null) setsFilePath(savedInstanceState.getString("sFilePath", ""));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This call replaces the mode set on the line above, so only this combined mode (hidden
        // keyboard plus resize) takes effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.add_photos_poi);

        context = AddPhotosPOIdata.this;
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + getString(R.string.addpo) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = PreferenceManager
                .getDefaultSharedPreferences(AddPhotosPOIdata.this);

        spots_Dialog = new SpotsDialog(AddPhotosPOIdata.this, R.style.Custom);

        // The stored username is shown in the name field. It is replaced below by the "username"
        // extra when the extras carry one, so the request sends the extra's value.
        registered = pref.getBoolean("registered", false);
        username = pref.getString("username", "");
        Constant.print("cas login regi" + registered + "username" + username);
        // Must run before any field is touched, because init binds every view that the following
        // lines use.
        init();
        name_id.setText(username);
        //get data from intents
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no "add_lat"/"add_lng" extras these stay null, and the lat-lng field below then
            // shows "null,null".
            latitude = extras.getString("add_lat");
            longitude = extras.getString("add_lng");
            zoom = extras.getString("add_zoom");
            username = extras.getString("username", username);

            String r = extras.getString("remarks");
            String sub = extras.getString("subject");

            String cat = extras.getString("category");
            String photo = extras.getString("add_photo");

            remarks.setText(r);
            subject.setText(sub);
            category.setText(cat);
            Constant.print("photo" + photo);
            // A photo path returned through the extras is reloaded from disk, so the thumbnail
            // survives a round trip through the map chooser.
            if (photo != null && photo != "") {
                photo1_location = photo;
                File file = new File(photo1_location);
                if (file.exists()) {

                    // A read failure or an undecodable file is ignored, which leaves strFile
                    // unchanged; on a fresh activity it is still null, so setPhoto shows nothing.
                    try {
                        byte[] fileBytes = FileUtils.readFileToByteArray(file.getAbsoluteFile());


                        byte[] thumbnailBytes = resizeImage(fileBytes);
                        strFile = Base64.encodeToString(thumbnailBytes, Base64.NO_WRAP);
                    } catch (IOException e) {
                    }


                } else {
                    System.out.println("There is no file :::::::::::");
                }
                setPhoto();
            }


        }

        Constant.print("in add photospoilat" + latitude + "lng" + longitude + "zoom" + zoom + "");
        latlngg_id.setText(latitude + "," + longitude);

        // The same string array is used by checkValidation, so only texts from this list pass
        // validation.
        final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(AddPhotosPOIdata.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.category_spinner_value_addpoi));

        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);

        category.setThreshold(0);

        category.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Constant.print("enabled spinner_state::::::::::::::::::::::");

                // Each touch clears the text so the whole list shows. The text watcher then resets
                // selectedCategory.
                category.setText("");
                Constant.print("category is clicked and retrieved");
                category.setEnabled(true);
                category.showDropDown();

                // Returning false lets the view still handle the touch itself (focus, cursor)
                // after the dropdown is shown.
                return false;
            }
        });

        category.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, text that does not exactly match an item is cleared; compareTo is
                // case-sensitive, so "park" typed against an item "Park" is wiped.
                if (!hasFocus) {
                    String typedCategory = category.getText().toString();
                    ListAdapter adapter = category.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        String temp = adapter.getItem(i).toString();
                        if (typedCategory.compareTo(temp) == 0) {
                            return;
                        }
                    }
                    category.setText("");
                }

            }
        });


        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                selectedCategory = categoryAdapter.getItem(position).toString();

            }
        });


        // Any edit, including the clear on touch, drops the remembered selection.
        // selectedCategory is only non-null right after an item click.
        category.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                selectedCategory = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        submit_loc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("image", "image is clicked");
                // checkValidation runs every check even after one fails, so the category toast can
                // appear together with the generic alert below.
                if (checkValidation(name_id, subject, latlngg_id, remarks)) {

                    // The JSON is built before the photo check, so it always reflects the form at
                    // the moment of the click.
                    finaldata = formJson();

                    if (photo1_location != null && photo1_location != "") {
                        if (Connectivity.isConnected(getApplicationContext())) {
                            showProgressDialog();
                            // The task reads photo1_location and finaldata from fields, so both
                            // must be set before execute is called.
                            new postSyncData().execute();
                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("Alert")
                                    .setMessage(R.string.network)
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            }).show();

                        }

                    } else {

                        new AlertDialog.Builder(context)
                                .setTitle("Alert")
                                .setMessage("Kindly capture the photo")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        }).show();

                    }
                } else {


                    new AlertDialog.Builder(context)
                            .setTitle("Alert")
                            .setMessage(R.string.passall)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture path so onCreate can rebuild CurrentFile and CurrentUri if the static
        // values were lost.
        outState.putString("sFilePath", sFilePath);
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
     * Sizes the widgets as shares of the sizes stored in Constant: for a width of 1080 and a
     * height of 1920, the text fields become 1080x192, the lat-lng field 756x192 and the map icon
     * 54x96.
     */
    private void screenArrange() {
        int h = Constant.height;
        int width = Constant.width;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.gravity = Gravity.CENTER;
        params.height = (h * 10) / 100;
        params.setMargins(10, 6, 10, 6);
        name_id.setLayoutParams(params);
        subject.setLayoutParams(params);
        remarks.setLayoutParams(params);
        category.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.width = (width * 70) / 100;
        params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params1.height = (h * 10) / 100;
        latlngg_id.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.width = (width * 5) / 100;
        params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params2.height = (h * 5) / 100;
        add_map_imageView.setLayoutParams(params2);

    }

    /**
     * Latitude, longitude and zoom come from the extras rather than from the lat-lng text, so
     * editing that text does not change the coordinates that are sent.
     */
    private String formJson() {

        AddPOIRequest req = new AddPOIRequest();
        req.setUsername(username);
        req.setCategory(category.getText().toString().trim());
        req.setName(name_id.getText().toString().trim());
        req.setRemarks(remarks.getText().toString().trim());
        req.setSubject(subject.getText().toString().trim());
        req.setLat(latitude);
        req.setLng(longitude);
        req.setAddzoomlevel(zoom);
        Gson gson = new Gson();
        String json = gson.toJson(req);
        Constant.print("d value isss" + json.toString());
        return json;
    }

    private void showProgressDialog() {
        spots_Dialog.show();
    }

    private void hideProgressDialog() {

        spots_Dialog.dismiss();

    }

    /**
     * The parameters shadow the fields of the same names; the category is checked against the
     * fields directly. Every check runs, and the result is false if any one of them fails.
     */
    private boolean checkValidation(EditText name_id, EditText subject, EditText latlngg_id, EditText remarks) {


        boolean valid = true;

        if (!Validation.hasText(name_id)) {
            valid = false;
        }

        if (!Validation.hasText(subject)) {
            valid = false;
        }

        if (!Validation.hasText(latlngg_id)) {
            valid = false;
        }

        if (!Validation.hasSno(remarks)) {
            valid = false;
        }
        Constant.print("category name is" + category.getText().toString().trim() + getResources().getStringArray(R.array.category_spinner_value_addpoi));
        // The trimmed category text must equal an entry of the resource array exactly.
        if (Arrays.asList(getResources().getStringArray(R.array.category_spinner_value_addpoi)).contains(category.getText().toString().trim())) {
            Constant.print(" unselected" + category.getText().toString().trim() + Arrays.asList(getResources().getStringArray(R.array.category_spinner_value_addpoi)).contains(category.getText().toString().trim()));
        } else {
            Toast.makeText(getApplicationContext(), "Select Category Name", Toast.LENGTH_SHORT).show();
            Constant.print("selected" + category.getText().toString().trim() + Arrays.asList(getResources().getStringArray(R.array.category_spinner_value_addpoi)).contains(category.getText().toString().trim()));

            valid = false;
        }

        return valid;
    }

    /**
     * Posts the photo file and the JSON in one request. Any exception clears res, so a failure is
     * never shown with an earlier response.
     */
    private class postSyncData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpConfig httpConfig = new HttpConfig();

                // Sends the local file path, the JSON and the endpoint constant together; any
                // exception thrown here ends in the catch below.
                res = httpConfig.postPhotoData(photo1_location, finaldata, Constant.add_poi);

                Constant.print("RESPONSE CODE ==========================>" + res);


            } catch (Exception e) {
                res = null;
            }

            // A null reply becomes an empty string, which onPostExecute treats as a connection
            // failure.
            String result = res != null ? res.toString() : "";
            Constant.print("after posting the result is:::::" + result.toString());
            return result.trim();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String reslt) {

            Constant.print("Response ::::: " + reslt);
            hideProgressDialog();
            // A non-empty reply must be JSON carrying "status" and "status_value"; if either key
            // is missing, a JSONException is thrown and the serverfailed toast is shown.
            if (reslt != null && reslt.length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(reslt);

                    String status_message = jObj.getString("status_value");
                    int Status = jObj.getInt("status");
                    Constant.print("stat" + Status);

                    // Success needs both status 1 and image_status_code 1; status 1 with any other
                    // image code toasts image_status_value, and any other status toasts
                    // status_value.
                    if (Status == 1) {
                        Constant.print("inside cas stat" + Status);
                        String imageStatusValue = jObj.getString("image_status_value");
                        int imageStatusCode = jObj.getInt("image_status_code");

                        if (imageStatusCode == 1) {

                            // The alert cannot be cancelled, so the user has to press the button,
                            // which opens the map and finishes this screen.
                            new AlertDialog.Builder(AddPhotosPOIdata.this)
                                    .setTitle("Alert")
                                    .setMessage(R.string.success)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    Intent intent1 = new Intent(AddPhotosPOIdata.this, MapActivity.class);
                                                    startActivity(intent1);
                                                    finish();


                                                }
                                            }).show();


                        } else {
                            Toast.makeText(AddPhotosPOIdata.this,
                                    imageStatusValue, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddPhotosPOIdata.this,
                                status_message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddPhotosPOIdata.this, R.string.serverfailed, Toast.LENGTH_SHORT).show();
                }
            } else {

                Constant.print("response code  data::::noty:success:::::::::");
                new AlertDialog.Builder(context)
                        .setTitle("Alert")
                        .setMessage("Server Connection failed Try again later")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On an empty reply the screen goes back to the map in a
                                        // fresh task once the user has read the alert.
                                        Intent intent1 = new Intent(AddPhotosPOIdata.this, MapActivity.class);
                                        intent1.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        );
                                        startActivity(intent1);
                                        finish();
                                    }
                                }).show();
                hideProgressDialog();
            }

        }
    }

    private void init() {
        submit_loc_btn = (Button) findViewById(R.id.submit_loc_btn);
        name_id = (EditText) findViewById(R.id.name_id);
        subject = (EditText) findViewById(R.id.subject);

        name_id.clearFocus();
        subject.clearFocus();
        remarks = (EditText) findViewById(R.id.remarks);
        latlngg_id = (EditText) findViewById(R.id.latlngg_id);
        category = (InstantAutoComplete) findViewById(R.id.categg_loc__spin);
        image = (ImageButton) findViewById(R.id.camera);
        capture_image = (ImageView) findViewById(R.id.image);
        add_map_imageView = (ImageView) findViewById(R.id.add_map_imageView);
        // The extra keys here match those that onCreate reads, so the form text, the coordinates
        // and the photo path can all be refilled when this screen is started again with them.
        add_map_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.print("clicked choose on map");
                Intent intent = new Intent(AddPhotosPOIdata.this, ChooseonMap.class);
                intent.putExtra("actionfor", "addpoi");
                intent.putExtra("add_photo", photo1_location);
                intent.putExtra("add_lat", latitude);
                intent.putExtra("add_lng", longitude);
                intent.putExtra("remarks", remarks.getText().toString().trim());
                intent.putExtra("subject", subject.getText().toString().trim());
                intent.putExtra("username", username);
                intent.putExtra("category", category.getText().toString().trim());

                startActivity(intent);
            }
        });

        //capture photo on click of this
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("image", "image is clicked");

                startCamera();
            }
        });
    }

    /**
     * The order matters: a new target file is set before it is put into the intent, and the
     * gallery is listed before the camera runs, so AboutScreenData can tell which images are new.
     */
    public void startCamera() {
        //Generate full path
        camera_started = true;
        activity_called = true;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        setsFilePath(getTempFileString());

        // When the path is empty, CurrentUri is null and the camera gets no output target.
        if (CurrentUri != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, CurrentUri);

        FillPhotoList();

        new camerascreen().execute();
    }

    /**
     * Clears the list first so it holds only the snapshot taken at this call; if the query returns
     * no cursor or no rows, the list is left empty.
     */
    private void FillPhotoList() {
        Cursor mCursor;
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DISPLAY_NAME
        };

        GalleryList.clear();
        Uri galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        mCursor = (galleryUri != null)
                ? this.managedQuery(galleryUri,
                projection, null, null, null)
                : null;

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                GalleryList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
    }

    /**
     * Launches the capture intent with request code CAMERA_PIC_REQUEST.
     * onPostExecute clears the started flags once the launch call returns, not when the camera
     * finishes.
     */
    public class camerascreen extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            startActivityForResult(intent, CAMERA_PIC_REQUEST);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            camera_started = false;
            activity_called = false;

        }
    }

    /**
     * Back always opens the map activity and finishes this screen, instead of returning to
     * whatever was on the stack.
     */
    @Override
    public void onBackPressed() {
        System.out.println("back preseeeeeeeeeeeeeeeeeeeeddddddddddddddddd::::::::::::");
        Intent intent = new Intent(AddPhotosPOIdata.this, MapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a path in a folder named after the app label at the root of external storage; the
     * millisecond timestamp prefix keeps names distinct between captures.
     */
    private String getTempFileString() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(getApplicationInfo().labelRes));
        if (!file.exists()) file.mkdir();

        return new File(file, String.valueOf(System.currentTimeMillis()) + "_PocketBhuvan_" + username + ".jpg").getPath();
    }

    /**
     * Resets both static targets first, so passing an empty path leaves them null and nothing
     * stale remains from an earlier capture.
     */
    public void setsFilePath(String NewFilePath) {
        sFilePath = NewFilePath;
        AddPhotosPOIdata.CurrentFile = null;
        AddPhotosPOIdata.CurrentUri = null;

        if (!sFilePath.equalsIgnoreCase("")) {
            //Build file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            AddPhotosPOIdata.CurrentFile = new File(sFilePath);

            AddPhotosPOIdata.CurrentUri = Uri.fromFile(CurrentFile);
            System.out.println("file path" + sFilePath + "current uri" + CurrentFile);
            Constant.print("path in" + CurrentFile + "  " + CurrentUri);
        }
    }

    /**
     * The request code is not checked. A cancelled capture records nothing; any other result goes
     * on to load CurrentUri, which startCamera built (or onCreate restored).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        System.out.println("path isss current" + CurrentUri);
        String str = CurrentUri.toString();
        str = Uri.decode(str.replace("file://", ""));
        // Keeps the URI form, unlike the decoded path passed to imageNoti.
        image_path = CurrentUri.toString();
        imageNoti(str);
    }

    /**
     * The scan runs asynchronously with an empty callback, so convertFile runs right away without
     * waiting for the media store to index the file.
     */
    public void imageNoti(String data) {
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{data}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
        );
        convertFile();
        getLocationData();
    }

    /**
     * Always scales to exactly 100x100 whatever the source size, so a 4000x3000 photo has its
     * aspect ratio squeezed; the output is JPEG at quality 80.
     */
    byte[] resizeImage(byte[] data) throws IOException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPurgeable = true;

        // Unreadable bytes give no bitmap; the callers then keep no new thumbnail.
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (decoded == null) throw new IOException("not an image");
        int width = 100;
        int height = 100;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);

        ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, bos2);
        return bos2.toByteArray();
    }


    /**
     * Turns the file URI back into a path, decoding every escaped character.
     */
    public void convertFile() {
        String str = CurrentUri.toString();
        str = str.replace("file://", "");
        str = Uri.decode(str);
        File file = new File(str);
        // The path is recorded before the existence check, so it is kept even when no file is at
        // that location.
        photo1_location = str;
        if (file.exists()) {

            try {
                byte[] fileBytes = FileUtils.readFileToByteArray(file.getAbsoluteFile());


                byte[] thumbnailBytes = resizeImage(fileBytes);
                strFile = Base64.encodeToString(thumbnailBytes, Base64.NO_WRAP);
            } catch (IOException e) {
            }

        } else {

            System.out.println("There is no file :::::::::::");

        }

        // Runs even when no new thumbnail was built, in which case any earlier strFile is shown
        // again.
        setPhoto();
    }


    /**
     * Decodes the stored thumbnail and shows it at 80x80; when strFile is null nothing changes on
     * screen.
     */
    public void setPhoto() {

        Bitmap myBitmap;
        if (strFile != null && strFile != "") {
            byte b[] = Base64.decode(strFile, Base64.DEFAULT);
            Bitmap bmImage = BitmapFactory.decodeByteArray(b, 0, b.length);
            int width = 80;
            int height = 80;

            myBitmap = Bitmap.createScaledBitmap(bmImage, width, height, true);

            capture_image.setImageBitmap(myBitmap);
        }
    }

    /**
     * Shows a non-dismissable "Please wait" dialog while the gallery is searched and cancels it
     * when the search ends.
     */
    public class AboutScreenData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(AddPhotosPOIdata.this);
            progress.setMessage("Please wait");
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        // Finds the first gallery image not listed before the capture, copies it over
        // CurrentFile when it is larger, and removes its media store entry.
        @Override
        protected Void doInBackground(Void... params) {
            File files_to_delete = null;
            long files_to_delete_length = 0;
            String[] arrProjection = new String[]{
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns._ID
            };

            Cursor mCursor;
            boolean IsNewFile = true;
            Uri imagepathuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Works only when a capture target exists and already has content; otherwise no query
            // is made and the task does nothing.
            if (CurrentFile != null) {
                if (imagepathuri != null && CurrentFile.length() > 0) {
                    mCursor = managedQuery(imagepathuri, arrProjection, null, null, null);
                } else
                    mCursor = null;
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        // IsNewFile ends up true when this row's name was already in GalleryList;
                        // false marks a row added since the snapshot.
                        IsNewFile = false;
                        for (String file_name : GalleryList) {
                            if (file_name.equalsIgnoreCase(mCursor.getString(1))) {
                                IsNewFile = true;
                                break;
                            }
                        }
                        if (!IsNewFile) {
                            files_to_delete = new File(mCursor.getString(2));

                            if (files_to_delete.exists()) {
                                files_to_delete_length = mCursor.getLong(0);
                                // The gallery copy replaces the capture file only when it is
                                // larger, e.g. a 40 KB CurrentFile is overwritten by a 2 MB
                                // gallery row.
                                if (CurrentFile.length() < files_to_delete_length) {
                                    // The file is deleted and recreated before the bytes are
                                    // copied; if the delete fails, no copy is made.
                                    if (CurrentFile.delete()) {
                                        try {
                                            CurrentFile.createNewFile();

                                            FileChannel inChannel = null;

                                            FileChannel outChannel = null;

                                            try {
                                                inChannel = new FileInputStream(files_to_delete).getChannel();

                                                outChannel = new FileOutputStream(CurrentFile).getChannel();

                                                outChannel.transferFrom(inChannel, 0, inChannel.size());

                                            } finally {
                                                if (inChannel != null) inChannel.close();

                                                if (outChannel != null) outChannel.close();

                                            }
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            }

                            // The media store row is removed by its _ID whether or not a copy
                            // happened, and the loop stops after this first new row.
                            getContentResolver().delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.MediaColumns._ID
                                            + "=" + mCursor.getString(3), null);

                            break;
                        }
                    } while (mCursor.moveToNext());
                }
            }
            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.cancel();
        }
    }

    public void getLocationData() {
    }

    /**
     * When the permission is missing it is requested with the given code; when it is already held,
     * only a toast naming the permission is shown.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(this, permission + " is already granted.", Toast.LENGTH_SHORT).show();
        }
    }
}
