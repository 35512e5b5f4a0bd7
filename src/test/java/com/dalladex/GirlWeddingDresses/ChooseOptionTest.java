/*
 * Robolectric tests for the ChooseOption screen. They cover picking a photo from the gallery or
 * camera, using the crop overlay's square, free-size and rotate controls, and saving the crop
 * before HandCropActivity22 opens. They also cover rejecting unusable images and the snackbar
 * shown when write-storage permission is denied. The photos written here have a red left half and
 * a blue right half, so pixel colours in the saved crop show which way it was turned. The main
 * looper is advanced explicitly because the progress dialog closes and the next screen starts only
 * after queued work has run.
 */
package com.dalladex.GirlWeddingDresses;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canhub.cropper.CropImageView;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /**
     * Expected rejection toast text; it must match the screen's message exactly, including the
     * missing space after the comma.
     */
    private static final String INCOMPATIBLE = "Incompatible image,Please select another image";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with storage access already granted; the snackbar test takes write
        // access away again to reach the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void galleryPhotoIsCroppedAndHandedToTheFreehandCutOut() throws Exception {
        // setup() runs the activity through create, start and resume, so its layout exists and
        // clicks reach live listeners.
        ChooseOption activity = Robolectric.buildActivity(ChooseOption.class).setup().get();
        activity.findViewById(R.id.gallery).performClick();
        // The gallery button must start a pick-for-result; its intent is kept because Robolectric
        // routes a result back by matching that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A 200x100 photo: columns 0 to 99 are red and 100 to 199 are blue.
        File photo = writePhoto(new File(app.getCacheDir(), "picked.png"), 200, 100);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        View overlay = activity.findViewById(R.id.Crop_Activity);
        CropImageView cropView = activity.findViewById(R.id.CropImageView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The crop view's layout size must be the photo scaled to fit the screen while keeping its
        // 2:1 shape.
        assertFitted(activity, cropView, 200, 100);
        // Queued loading work must run before the aspect buttons are used.
        shadowOf(getMainLooper()).idle();

        // Square mode locks the aspect ratio; width and height may differ by 1 px from rounding.
        activity.findViewById(R.id.square).performClick();
        shadowOf(getMainLooper()).idle();
        Rect square = cropView.getCropRect();
        assertTrue(cropView.isFixAspectRatio());
        assertEquals(square.width(), square.height(), 1);
        // The selected aspect button gets translucent white and the other gets pink; clicking free
        // size swaps the two colours.
        assertEquals(0x60FFFFFF, background(activity, R.id.square));
        assertEquals(0xFFFF4081, background(activity, R.id.free_size));
        activity.findViewById(R.id.free_size).performClick();
        assertFalse(cropView.isFixAspectRatio());
        assertEquals(0xFFFF4081, background(activity, R.id.square));
        assertEquals(0x60FFFFFF, background(activity, R.id.free_size));
        activity.findViewById(R.id.rotate).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(90, cropView.getRotatedDegrees());

        // The crop rectangle is read in the unrotated photo's coordinates, before done is pressed.
        Rect crop = cropView.getCropRect();
        activity.findViewById(R.id.done).performClick();
        // The progress dialog appears as soon as done is clicked, and it has closed once the
        // looper has advanced 1000 ms.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(progress.isShowing());

        // The crop is written as a PNG to a fixed file under GirlWeddingPhotos/Temp on external
        // storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "GirlWeddingPhotos/Temp/temp_100.png");
        Bitmap png = decode(saved);
        assertNotNull(png);
        assertEquals("image/png", decodedMime(saved));
        // turned 90°: the crop's width in the photo is the saved image's height
        assertEquals(crop.height(), png.getWidth());
        assertEquals(crop.width(), png.getHeight());
        // the photo's red left half is on top after the turn
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, 2));
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() - 3));

        // HandCropActivity22 receives the saved image as a URI string in the "image_uri" extra;
        // the URI's path must decode to a bitmap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandCropActivity22.class.getName(), next.getComponent().getClassName());
        assertNotNull(decode(new File(Uri.parse(next.getStringExtra("image_uri")).getPath())));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void backAndAFailedSaveKeepTheCropOverlayBeforeLeaving() throws Exception {
        ChooseOption activity = Robolectric.buildActivity(ChooseOption.class).setup().get();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = writePhoto(new File(app.getCacheDir(), "picked.png"), 200, 100);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(getMainLooper()).idle();
        // Drops the gallery pick intent from the started-activity queue, so the later null check
        // sees only what done starts.
        shadowOf(activity).clearNextStartedActivities();
        View overlay = activity.findViewById(R.id.Crop_Activity);

        // a file where the Temp folder should be: the crop can't be written
        File temp = new File(Environment.getExternalStorageDirectory(), "GirlWeddingPhotos/Temp");
        temp.getParentFile().mkdirs();
        // createNewFile returns false if something already exists at that path, so this also
        // proves the blocking file was made here.
        assertTrue(temp.createNewFile());
        activity.findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A failed save shows a toast, closes the dialog, starts nothing and leaves the overlay
        // up.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The first back press only hides the crop overlay; a second one finishes the screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPhotoIsShownForCroppingEvenAfterRecreation() throws Exception {
        ActivityController<ChooseOption> controller = Robolectric.buildActivity(ChooseOption.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent must carry an EXTRA_OUTPUT URI naming where the photo is to be
        // written.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // Recreating the activity before the result arrives means the new instance must still know
        // that output path.
        ChooseOption activity = controller.recreate().get();
        // The photo is written only after recreation, as a camera app would; 120x300 checks
        // portrait fitting.
        writePhoto(new File(output.getPath()), 120, 300);
        // Camera results carry no data intent; the screen has to read the file from the saved
        // output path.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());
        assertFitted(activity, activity.findViewById(R.id.CropImageView), 120, 300);
    }

    @Test
    public void nonImageOrTinyImageGivesToastAndNoOverlay() throws Exception {
        // One input that is not an image at all, and one 300x10 strip; the test expects both to be
        // rejected.
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        File thin = writePhoto(new File(app.getCacheDir(), "thin.png"), 300, 10);
        for (File file : new File[]{text, thin}) {
            // Clears earlier toasts so each pass sees only the toast from its own pick.
            ShadowToast.reset();
            ChooseOption activity = Robolectric.buildActivity(ChooseOption.class).setup().get();
            activity.findViewById(R.id.gallery).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
            shadowOf(getMainLooper()).idle();
            // The file name is used as the assertion message, so a failure shows which input was
            // not rejected.
            assertEquals(file.getName(), INCOMPATIBLE, ShadowToast.getTextOfLatestToast());
            assertEquals(file.getName(), View.INVISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());
        }
    }

    @Test
    public void deniedWriteStorageShowsIndefiniteSnackbarThatOpensAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChooseOption activity = Robolectric.buildActivity(ChooseOption.class).setup().get();
        // With write access denied, starting the screen must request it; the first requested
        // permission is the write permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Ten seconds is far longer than Snackbar's timed lengths, so a bar still present
        // afterwards must be indefinite.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The Snackbar is attached inside the content view, so a depth-first search for its layout
        // class finds it.
        View bar = find(activity.findViewById(android.R.id.content), Snackbar.SnackbarLayout.class);
        assertNotNull(bar);
        assertEquals("App Requires Storage Permissions Please Enable it",
                ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        TextView action = bar.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("ENABLE", action.getText().toString());
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The ENABLE action must open this app's details page in system settings, addressed as a
        // "package:" URI.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    /**
     * Writes a lossless PNG (blue, with columns x < width/2 red), so colours read back exactly;
     * for an odd width the middle column stays blue.
     */
    private static File writePhoto(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // Parent folders are created because the camera test writes to a path that may not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Expected size is the photo scaled by the smaller of two ratios: screen width over photo
     * width, and screen height less 50dp over photo height. For example, a 320x470 screen at
     * density 1 with a 200x100 photo gives min(1.6, 4.2) = 1.6, so the view is 320x160.
     */
    private static void assertFitted(Activity activity, View cropView, int width, int height) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = Math.min((float) metrics.widthPixels / width,
                (float) (metrics.heightPixels - (int) (50 * metrics.density)) / height);
        assertEquals((int) (width * scale), cropView.getLayoutParams().width);
        assertEquals((int) (height * scale), cropView.getLayoutParams().height);
    }

    /**
     * Assumes the view's background is a ColorDrawable; any other background makes the cast throw.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * With inJustDecodeBounds set, only the header is read and no pixels are decoded, yet
     * outMimeType still reports the stored format.
     */
    private static String decodedMime(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options.outMimeType;
    }

    /**
     * Depth-first, parent-before-children search that returns the first view of the given type, or
     * null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
