/*
 * Walks the add-a-place flow from the map drawer through the sign-in screen, the place form, the
 * camera and choose-on-map screens, and on to the list of a user's submitted places. Helpers open
 * the map and pick a drawer item, take the next started screen while skipping permission requests,
 * click and idle, read and dismiss the latest alert, and sign a user in by writing preferences.
 * The camera is imitated by writing a JPEG, or an empty file, to the EXTRA_OUTPUT path and feeding
 * the result back to the form. Native graphics mode lets those bitmaps be really encoded and
 * decoded.
 */
package isro.bhuvan.pb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import isro.bhuvan.pb.app.httpConnection.HttpConfig;
import isro.bhuvan.pb.app.utils.Constant;
import stubs.media.StandInMediaProvider;

/** P1-P3: sign-in, adding a place and the submitted details, from the map's drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest extends AppTest {

    @Before
    public void startMediaProvider() {
        // Registers StandInMediaProvider under MediaStore's authority before each test, so
        // media-store calls in the run resolve to it.
        Robolectric.setupContentProvider(StandInMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The next screen an activity started; the map's permission requests are passed over. */
    private static Intent next(Activity a) {
        // Loops until it finds an intent that names a screen or carries the camera action, and
        // returns null when the queue runs out.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** Opens the map and picks a drawer item; returns the intent the map started. */
    private static Intent drawer(int item) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Fails early if the drawer hides the item.
        assertTrue(map.navigation.getMenu().findItem(item).isVisible());
        map.navigation.getMenu().performIdentifierAction(item, 0);
        return next(map);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets work posted by the click handler run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dismissing the dialog after reading it means a later wait for a showing dialog cannot
        // pass on this one before the next dialog appears.
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return text;
    }

    private static void signIn(String user) {
        // commit writes synchronously, so the sign-in holds before any screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("registered", true).putString("username", user).commit();
    }

    @Test
    public void signInOpensAddPlaceWithThePoint() {
        Intent toLogin = drawer(R.id.nav_addpoi);
        CasLogin login = Robolectric.buildActivity(CasLogin.class, toLogin).setup().get();

        // Submitting with both fields empty gives a toast.
        click(login, R.id.button_submit_cas);
        assertEquals("Enter all the values", ShadowToast.getTextOfLatestToast());

        assertTrue(login.password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The show-password box toggles between no transformation and a
        // PasswordTransformationMethod.
        click(login, R.id.reg_chk_show_pwd);
        assertNull(login.password.getTransformationMethod());
        click(login, R.id.reg_chk_show_pwd);
        assertTrue(login.password.getTransformationMethod() instanceof PasswordTransformationMethod);

        setText(login, R.id.id_user_name, "demo");
        setText(login, R.id.id_password, "nope");
        click(login, R.id.button_submit_cas);
        // The wrong-password toast appears only after background work, so the test waits for it
        // instead of idling once.
        idleUntil(() -> "Wrong password for demo".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(next(login));

        setText(login, R.id.id_password, "demo123");
        click(login, R.id.button_submit_cas);
        idleUntil(login::isFinishing);
        Intent toForm = next(login);
        assertEquals(AddPhotosPOIdata.class.getName(), toForm.getComponent().getClassName());
        // Sign-in must pass the point and zoom that the map sent on to the form unchanged.
        for (String key : new String[]{"add_lat", "add_lng", "add_zoom"}) {
            assertNotNull(toForm.getStringExtra(key));
            assertEquals(toLogin.getStringExtra(key), toForm.getStringExtra(key));
        }
        assertTrue(login.pref.getBoolean("registered", false));
        assertEquals("demo", login.pref.getString("username", ""));

        // With the saved sign-in, reopening this screen finishes it at once and forwards straight
        // to the form.
        CasLogin again = Robolectric.buildActivity(CasLogin.class, toLogin).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(AddPhotosPOIdata.class.getName(), next(again).getComponent().getClassName());
    }

    /** Map drawer "add a place" when signed in: the sign-in screen goes straight on to the form. */
    private static Intent toForm() {
        return next(Robolectric.buildActivity(CasLogin.class, drawer(R.id.nav_addpoi)).setup().get());
    }

    @Test
    public void addTwoPlacesWithPhotoAndChosenPoint() throws Exception {
        signIn("surveyor");
        Intent toForm = toForm();
        AddPhotosPOIdata form = Robolectric.buildActivity(AddPhotosPOIdata.class, toForm).setup().get();
        assertEquals("surveyor", form.name_id.getText().toString());
        // The form is prefilled with the signed-in name and with the point as lat,lng.
        assertEquals(toForm.getStringExtra("add_lat") + "," + toForm.getStringExtra("add_lng"), form.latlngg_id.getText().toString());

        setText(form, R.id.subject, "Lake view");
        setText(form, R.id.remarks, "Boating");
        // The category field is set as text, so a value outside the accepted list can be tried
        // below.
        setText(form, R.id.categg_loc__spin, "Entertainment");
        click(form, R.id.submit_loc_btn);
        // With subject, remarks and category filled, the missing photo is the first check to fail.
        assertEquals("Kindly capture the photo", alert());

        capture(form);
        assertNotNull(form.capture_image.getDrawable());

        // Lakes is not an accepted category, so submit shows both a toast and an alert; alert()
        // then dismisses the alert.
        setText(form, R.id.categg_loc__spin, "Lakes");
        click(form, R.id.submit_loc_btn);
        assertEquals("Select Category Name", ShadowToast.getTextOfLatestToast());
        alert();
        setText(form, R.id.categg_loc__spin, "Entertainment");
        // A subject made of a single space counts as missing.
        setText(form, R.id.subject, " ");
        click(form, R.id.submit_loc_btn);
        assertEquals(form.getString(R.string.passall), alert());
        setText(form, R.id.subject, "Lake view");
        submit(form);

        // The second place is chosen on the map; the form comes back as it was.
        form = Robolectric.buildActivity(AddPhotosPOIdata.class, toForm()).setup().get();
        setText(form, R.id.subject, "Old fort");
        setText(form, R.id.remarks, "Open till six");
        setText(form, R.id.categg_loc__spin, "Religious Places");
        capture(form);
        // The second place's point comes from the choose-on-map screen, opened with actionfor set
        // to addpoi.
        click(form, R.id.add_map_imageView);
        Intent toChoose = next(form);
        assertEquals("addpoi", toChoose.getStringExtra("actionfor"));
        // visible() attaches the window, so the map is laid out with a real size for the
        // pixel-to-point conversion.
        ChooseonMap choose = Robolectric.buildActivity(ChooseonMap.class, toChoose).setup().visible().get();
        MapView mapview = (MapView) ((ViewGroup) choose.findViewById(R.id.choose_map)).getChildAt(0);
        float x = mapview.getWidth() / 3f, y = mapview.getHeight() / 3f;
        IGeoPoint tapped = mapview.getProjection().fromPixels((int) x, (int) y);
        long t = SystemClock.uptimeMillis();
        mapview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart in one gesture read as a tap, after which the screen starts
        // the form again.
        mapview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = next(choose);
        form = Robolectric.buildActivity(AddPhotosPOIdata.class, back).setup().get();
        // The returned point must match the tapped pixel within 1e-4 degrees, and the subject,
        // category and photo must survive the round trip.
        assertEquals(tapped.getLatitude(), Double.parseDouble(form.latitude), 1e-4);
        assertEquals(tapped.getLongitude(), Double.parseDouble(form.longitude), 1e-4);
        assertEquals("Old fort", form.subject.getText().toString());
        assertEquals("Religious Places", form.category.getText().toString());
        assertNotNull(form.capture_image.getDrawable());
        submit(form);

        // Only the two submits that passed the checks reached the stand-in.
        String stored = new HttpConfig().doPost("{\"username\":\"surveyor\"}", Constant.sync_submitted);
        // Splitting on the quoted key gives one more piece than the key occurs; for example, two
        // subjects give three pieces, so the check proves only the two valid submits were stored.
        assertEquals(2, stored.split("\"subject\"").length - 1);
        assertTrue(stored.contains("\"lat\":\"" + form.latitude + "\""));
    }

    /** The camera button; the run stands in for the camera app and puts a JPEG at EXTRA_OUTPUT. */
    private static void capture(AddPhotosPOIdata form) throws Exception {
        Intent camera = camera(form, true);
        // The result carries no data intent, so the form must read the photo from the file it
        // asked the camera to write.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Opens the camera; the file at EXTRA_OUTPUT gets a JPEG, or stays empty. */
    private static Intent camera(AddPhotosPOIdata form, boolean jpeg) throws Exception {
        click(form, R.id.camera);
        // A one-element array lets the lambda hand the found intent back, because a lambda cannot
        // assign a local variable.
        Intent[] camera = new Intent[1];
        // The camera intent may start only after background work, so next is polled until it
        // appears.
        idleUntil(() -> (camera[0] = next(form)) != null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera[0].getAction());
        Uri out = camera[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Native graphics mode, set on the class, makes compress write real JPEG bytes.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366aa);
        // Opening the stream creates or truncates the file, so with jpeg false the file is left
        // empty.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            if (jpeg) photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return camera[0];
    }

    /** The camera cancelled or leaving an empty file, the app killed behind it, the upload failing. */
    @Test
    public void addPlaceWhenCameraOrUploadFails() throws Exception {
        signIn("surveyor");
        Intent toForm = toForm();
        ActivityController<AddPhotosPOIdata> controller = Robolectric.buildActivity(AddPhotosPOIdata.class, toForm).setup();
        AddPhotosPOIdata form = controller.get();
        setText(form, R.id.subject, "Lake view");
        setText(form, R.id.remarks, "Boating");
        setText(form, R.id.categg_loc__spin, "Entertainment");
        Intent camera = camera(form, false);
        // Deleting the output file and cancelling models a camera that saved nothing; submit must
        // still ask for a photo.
        new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
        click(form, R.id.submit_loc_btn);
        assertEquals("Kindly capture the photo", alert());

        // An OK result over an empty file must not set an image.
        shadowOf(form).receiveResult(camera(form, false), Activity.RESULT_OK, null);
        assertNull(form.capture_image.getDrawable());

        // The process dies while the camera is in front; a new one gets the result.
        camera(form, true);
        Bundle saved = new Bundle();
        // Saving state and then clearing the form's static fields models a process restart, in
        // which the new form can rely only on the saved bundle.
        controller.pause().stop().saveInstanceState(saved);
        AddPhotosPOIdata.CurrentUri = null;
        AddPhotosPOIdata.CurrentFile = null;
        AddPhotosPOIdata.sFilePath = "";
        form = Robolectric.buildActivity(AddPhotosPOIdata.class, toForm).setup(saved).get();
        // The result is delivered straight to the new instance, which must find the photo through
        // what it saved.
        form.onActivityResult(11, Activity.RESULT_OK, null);
        assertNotNull(form.capture_image.getDrawable());

        String upload = Constant.add_poi;
        // Port 1 on the loopback address is expected to refuse the connection, so the upload
        // fails; the finally block restores the URL for the other tests.
        Constant.add_poi = "http://127.0.0.1:1/pocketbhuvan/uploadDetails.php";
        try {
            click(form, R.id.submit_loc_btn);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Constant.add_poi = upload;
        }
        // After the failure the form stays open until the alert's OK, which finishes it and
        // returns to the map.
        assertFalse(form.isFinishing());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server Connection failed Try again later", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertEquals(MapActivity.class.getName(), next(form).getComponent().getClassName());
    }

    private static void submit(AddPhotosPOIdata form) {
        click(form, R.id.submit_loc_btn);
        // Waits for a showing dialog; because alert() dismissed the earlier ones, this wait cannot
        // pass too soon.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.success), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void submittedDetailsListsTheUsersPlaces() throws Exception {
        // A small JPEG serves as the photo for places posted straight through HttpConfig, without
        // going through the form.
        File photo = File.createTempFile("place", ".jpg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // Each row holds category, subject, remarks, lat and lng. The remarks include non-ASCII
        // text, which must come back unchanged in the list.
        String[][] places = {{"Shopping", "Market", "Busy चौक", "28.65", "77.23"}, {"Transportation", "Bus stand", "New", "19.07", "72.87"}};
        for (String[] p : places) {
            new HttpConfig().postPhotoData(photo.getPath(), "{\"username\":\"reviewer\",\"name\":\"reviewer\",\"category\":\"" + p[0]
                    + "\",\"subject\":\"" + p[1] + "\",\"remarks\":\"" + p[2] + "\",\"lat\":\"" + p[3] + "\",\"lng\":\"" + p[4] + "\"}", Constant.add_poi);
        }
        signIn("reviewer");
        SubmittedDetails list = Robolectric.buildActivity(SubmittedDetails.class, drawer(R.id.nav_submitteddetails)).setup().get();
        idleUntil(() -> list.listView.getAdapter() != null);
        ListView rows = list.listView;
        assertEquals(2, rows.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Rows are built straight from the adapter and are expected in posting order, each
            // with its label prefix.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals("Category : " + places[i][0], ((TextView) row.findViewById(R.id.category)).getText().toString());
            assertEquals("Subject  : " + places[i][1], ((TextView) row.findViewById(R.id.subject)).getText().toString());
            assertEquals("Remarks  : " + places[i][2], ((TextView) row.findViewById(R.id.remarks)).getText().toString());
        }

        // A user with no places gets the noresults toast; the first list activity is used only to
        // look up the string.
        signIn("nobody");
        Robolectric.buildActivity(SubmittedDetails.class, drawer(R.id.nav_submitteddetails)).setup();
        idleUntil(() -> list.getString(R.string.noresults).equals(ShadowToast.getTextOfLatestToast()));
    }
}
