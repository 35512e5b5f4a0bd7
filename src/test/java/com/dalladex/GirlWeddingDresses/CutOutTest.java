/*
 * Robolectric tests for the freehand cut-out screens HandCropActivity22 and CropView and the
 * FreeCropView each places in its crop_it container. An outline is traced with synthetic touches
 * and done is pressed; the tests then check that the saved image keeps the photo inside the
 * outline, is transparent outside it, and is handed on to Imageselection. FreeCropView keeps its
 * outline in the static points list, so setUp replaces that list and clears the AdMob statics
 * before each test so nothing carries over between tests. The remaining tests pin down when an
 * outline closes: when the finger returns near its start, or on lift once enough points exist;
 * points past the bitmap's edges are ignored.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {
    /**
     * Photos are a single opaque colour, so any kept pixel must equal it exactly.
     */
    private static final int PHOTO = Color.rgb(30, 160, 90);
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The outline lives in a static list shared by every FreeCropView, so each test starts
        // with a fresh empty one.
        FreeCropView.points = new ArrayList<>();
        AdmobConsent.sharedPreferences_consent = null;
        MyApplicationClass.mInterstitialAd_admob = null;
    }

    @Test
    public void handCropCutsOutTheOutlineAndOpensImageselection() throws IOException {
        // HandCropActivity22 takes a file URI string in "image_uri"; CropView instead takes a
        // folder path in "image_Uri" and reads temp_img.png from it.
        HandCropActivity22 activity = handCrop(Uri.fromFile(photo(app.getFilesDir(), "photo.png")).toString());
        traceCircle(freeCropView(activity), 140, 140, 100);
        activity.findViewById(R.id.done).performClick();
        // 1100 ms lets the screen's queued save and launch run.
        idle(1100);

        File folder = app.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "temp_img.png").getPath());
        // The circle has centre (140,140) and radius 100; (10,270) lies about 184 px from the
        // centre, so it must be fully transparent.
        assertEquals(PHOTO, saved.getPixel(140, 140));
        assertEquals(0, Color.alpha(saved.getPixel(10, 270)));
        assertNextIsImageselection(activity, folder);
    }

    @Test
    public void cropViewCapturesTheCutOutAndOpensImageselection() throws IOException {
        File picked = app.getDir("picked", Context.MODE_PRIVATE);
        photo(picked, "temp_img.png");
        CropView activity = cropView(picked);
        // The full-screen ad layout must start hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreenAd_layout).getVisibility());
        traceCircle(freeCropView(activity), 140, 140, 100);
        activity.findViewById(R.id.done).performClick();
        idle(1100);

        File folder = app.getDir("GirlWeddingPhotos", Context.MODE_PRIVATE);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "temp_img.png").getPath());
        View root = activity.findViewById(R.id.rootRelative);
        // CropView saves a capture of the whole rootRelative view, so the file has the root's size
        // and its corner is transparent.
        assertEquals(root.getWidth(), saved.getWidth());
        assertEquals(root.getHeight(), saved.getHeight());
        assertEquals(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(0, Color.alpha(saved.getPixel(3, 3)));
        assertNextIsImageselection(activity, folder);
        // Unlike the hand-crop test, this one also requires CropView to finish itself after the
        // hand-off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outlineStartedOffThePhotoCutsNoWedgeFromTheCorner() throws IOException {
        File picked = app.getDir("picked", Context.MODE_PRIVATE);
        File photo = photo(picked, "temp_img.png");
        HandCropActivity22 handCrop = handCrop(Uri.fromFile(photo).toString());
        CropView cropView = cropView(picked);
        for (Activity activity : new Activity[]{handCrop, cropView}) {
            FreeCropView traced = freeCropView(activity);
            // below the photo: no point, but the outline closes there on lift
            touch(traced, MotionEvent.ACTION_DOWN, 20, 285);
            traceCircle(traced, 180, 100, 60);
            activity.findViewById(R.id.done).performClick();
            idle(600);
        }
        // (30,100) is outside the circle, which has centre (180,100) and radius 60; it would turn
        // opaque if the off-photo press had joined the outline.
        for (Bitmap cut : new Bitmap[]{handCrop.croppedBitmap, cropView.croppedBitmap}) {
            assertEquals(PHOTO, cut.getPixel(180, 100));
            assertEquals(0, Color.alpha(cut.getPixel(30, 100)));
        }
    }

    @Test
    public void viewBuiltFromALayoutDrawsAndZooms() {
        // Clearing the shared source bitmap makes the layout-built view draw and take touches with
        // no picture at all.
        FreeCropView.sourceBitmap = null;
        FreeCropView view = new FreeCropView(app, (AttributeSet) null);
        view.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        // the 11th touch at the start closes the outline; the 12th goes to zooming
        for (int i = 0; i < 12; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 0, 0);
        }
        assertEquals(11, FreeCropView.points.size());
    }

    @Test
    public void outlineClosesWhenTheFingerComesBackToItsStart() {
        // The 100x100 bitmap sets the bounds past which touch points are dropped.
        FreeCropView view = new FreeCropView(app, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 51, 51);
        touch(view, MotionEvent.ACTION_MOVE, 101, 60);
        touch(view, MotionEvent.ACTION_MOVE, 60, 101);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100);
        assertEquals("near the start with 2 points, and past the edges", 3, FreeCropView.points.size());
        for (int i = 0; i < 7; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 70, 20 + 10 * i);
        }
        touch(view, MotionEvent.ACTION_MOVE, 52, 48);
        assertEquals(11, FreeCropView.points.size());
        // Closing appends a copy of the first point, (50,50), not the closing touch at (52,48).
        assertEquals(new Point(50, 50), FreeCropView.points.get(10));

        // Once the outline is closed, further moves, a lift and a new press add no points.
        touch(view, MotionEvent.ACTION_MOVE, 30, 30);
        touch(view, MotionEvent.ACTION_UP, 30, 30);
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        assertEquals(11, FreeCropView.points.size());
    }

    @Test
    public void outlineClosesOnLiftWithMoreThanTwelvePoints() {
        FreeCropView view = new FreeCropView(app, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 10 + 5 * i, 20);
        }
        // This lift brings the outline to 12 points, and it does not close.
        touch(view, MotionEvent.ACTION_UP, 80, 30);
        assertEquals("12 points stay open", 12, FreeCropView.points.size());

        touch(view, MotionEvent.ACTION_DOWN, 80, 40);
        touch(view, MotionEvent.ACTION_UP, 80, 50);
        // The next lift brings the count to 14, which closes the outline and appends the start
        // point: 15 in all, the last being (10,10).
        assertEquals(15, FreeCropView.points.size());
        assertEquals(new Point(10, 10), FreeCropView.points.get(14));
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        assertEquals(15, FreeCropView.points.size());
    }

    @Test
    public void doneWithTooFewPointsAsksForAnotherOutline() throws IOException {
        File picked = app.getDir("picked", Context.MODE_PRIVATE);
        File photo = photo(picked, "temp_img.png");
        Activity[] screens = {handCrop(Uri.fromFile(photo).toString()), cropView(picked)};
        for (Activity activity : screens) {
            activity.findViewById(R.id.done).performClick();
            assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

            FreeCropView traced = freeCropView(activity);
            // A press, three moves and a lift inside the photo give 5 points, too few for done to
            // accept.
            touch(traced, MotionEvent.ACTION_DOWN, 20, 20);
            for (int i = 1; i <= 3; i++) {
                touch(traced, MotionEvent.ACTION_MOVE, 20 + 30 * i, 40);
            }
            touch(traced, MotionEvent.ACTION_UP, 120, 120);
            assertEquals(5, FreeCropView.points.size());
            activity.findViewById(R.id.done).performClick();
            assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
            // A rejected outline is thrown away: the shared list is emptied and a new FreeCropView
            // replaces the traced one.
            assertEquals(0, FreeCropView.points.size());
            assertNotSame(traced, freeCropView(activity));

            idle(1100);
            // Even after the save delay, no next screen may start.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void handCropClosesWithoutAPhotoItCanDecode() throws IOException {
        // A missing extra and an undecodable file must both close the screen; a real photo must
        // keep it open.
        assertTrue(handCrop(null).isFinishing());
        File text = new File(app.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        assertTrue(handCrop(Uri.fromFile(text).toString()).isFinishing());
        assertFalse(handCrop(Uri.fromFile(photo(app.getFilesDir(), "photo.png")).toString()).isFinishing());
    }

    private static File photo(File dir, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The extra is left out entirely when null, to test the missing-extra case.
     */
    private HandCropActivity22 handCrop(String imageUri) {
        Intent intent = new Intent(app, HandCropActivity22.class);
        if (imageUri != null) {
            intent.putExtra("image_uri", imageUri);
        }
        return Robolectric.buildActivity(HandCropActivity22.class, intent).setup().get();
    }

    private CropView cropView(File folder) {
        // Note the key's capital U and that a folder path is passed, not a file URI.
        Intent intent = new Intent(app, CropView.class).putExtra("image_Uri", folder.getAbsolutePath());
        return Robolectric.buildActivity(CropView.class, intent).setup().get();
    }

    private static FreeCropView freeCropView(Activity activity) {
        ViewGroup cropIt = activity.findViewById(R.id.crop_it);
        // crop_it must hold exactly one child, the FreeCropView, which the cast relies on.
        assertEquals(1, cropIt.getChildCount());
        return (FreeCropView) cropIt.getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down and event times of 0, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // DOWN on the right of the circle, 40 MOVEs round it back to the start, UP.
    private static void traceCircle(View view, int cx, int cy, int r) {
        touch(view, MotionEvent.ACTION_DOWN, cx + r, cy);
        for (int i = 1; i <= 40; i++) {
            // Step 40 has angle 2π, which lands back on the press point (cx + r, cy), so the last
            // move closes the outline before the lift.
            double angle = 2 * Math.PI * i / 40;
            touch(view, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)));
        }
        touch(view, MotionEvent.ACTION_UP, cx + r, cy);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Imageselection receives the folder that holds the saved cut-out, in "image_Uri".
     */
    private static void assertNextIsImageselection(Activity activity, File folder) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), next.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("image_Uri"));
    }
}
