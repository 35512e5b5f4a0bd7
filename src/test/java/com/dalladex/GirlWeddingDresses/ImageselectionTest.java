/*
 * Robolectric tests for the Imageselection montage screen. A cut-out photo in the bottom ImageView
 * sits under a chosen dress image in the top one. The photo is tinted with a skin tone, flipped,
 * moved, rotated and scaled by touch, and the whole root is saved before StickActivity opens.
 * writePhoto puts a 200x300 PNG (white left half, blue right half) into a folder, and open()
 * passes that folder as "image_Uri". The screen reads temp_img.png from that folder and fails if
 * it is missing or unreadable. The move, rotate and shove gesture detectors are also driven
 * directly with hand-built multi-pointer events, whose timestamps come from the shared time field.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    /**
     * JUnit creates a new instance for each test, so time starts again at 0 in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private long time;

    @Before
    public void setUp() {
        // Clears the consent and share-ad statics so no ad path runs on save.
        AdmobConsent.sharedPreferences_consent = null;
        MyApplicationClass.mInterstitialAd_admob_share = null;
    }

    @Test
    public void dressTintAndSaveHandTheMontageToStickers() throws Exception {
        Imageselection activity = open(writePhoto());
        View picker = activity.findViewById(R.id.background_images_scroll);
        ImageView top = activity.findViewById(R.id.top);
        ImageView bottom = activity.findViewById(R.id.bottom);

        activity.findViewById(R.id.girl_dress).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Picker entries are tagged with their dress number as a string; tag "3" must put img_3 in
        // the top view and hide the picker.
        picker.findViewWithTag("3").performClick();
        Bitmap dress = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_3);
        assertTrue(((BitmapDrawable) top.getDrawable()).getBitmap().sameAs(dress));
        assertEquals(View.INVISIBLE, picker.getVisibility());

        activity.findViewById(R.id.skin_tone).performClick();
        // Swatch 3 of 42 applies #F1C27D to the photo with a MULTIPLY filter;
        // PorterDuffColorFilter equality compares colour and mode.
        tone(activity, 3).performClick();
        int tone = Color.parseColor("#F1C27D");
        assertEquals(new PorterDuffColorFilter(tone, PorterDuff.Mode.MULTIPLY), bottom.getColorFilter());

        activity.findViewById(R.id.save).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // No StickActivity by 900 ms but one by 1000 ms, so the save delay falls between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickActivity.class.getName(), next.getComponent().getClassName());
        File folder = app.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);
        // StickActivity receives the save folder under "imageToShare-uri".
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("imageToShare-uri"));

        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(folder, "temp_img.png")));
        View root = activity.findViewById(R.id.rootRelative);
        assertEquals(root.getWidth(), saved.getWidth());
        assertEquals(root.getHeight(), saved.getHeight());
        // The dress pixel at 5% across and half-way down must appear unchanged at its on-screen
        // spot in the saved capture.
        PointF edge = onScreen(top, 0.05f, 0.5f);
        assertEquals(dress.getPixel(dress.getWidth() / 20, dress.getHeight() / 2),
                saved.getPixel((int) edge.x, (int) edge.y));
        // 25% across the photo is in its white half, and white under MULTIPLY leaves the tone
        // unchanged, so the saved pixel must be exactly #F1C27D.
        PointF photo = onScreen(bottom, 0.25f, 0.5f);
        assertEquals(tone, saved.getPixel((int) photo.x, (int) photo.y));
    }

    @Test
    public void flipMirrorsThePhotoAndASecondFlipRestoresIt() throws Exception {
        Imageselection activity = open(writePhoto());
        ImageView bottom = activity.findViewById(R.id.bottom);
        ImageView flip = activity.findViewById(R.id.flip);
        activity.findViewById(R.id.skin_tone).performClick();
        tone(activity, 5).performClick();
        // Kept so the test can confirm flipping does not drop the tint.
        Object tint = bottom.getColorFilter();

        // Flipping mirrors the bitmap itself: blue moves to the left side and the icon becomes
        // flip_1; a second flip restores both.
        flip.performClick();
        assertEquals(Color.BLUE, shownPixel(bottom, 0.1f));
        assertEquals(Color.WHITE, shownPixel(bottom, 0.9f));
        assertTrue(sameImage(flip, R.drawable.flip_1));
        flip.performClick();
        assertEquals(Color.WHITE, shownPixel(bottom, 0.1f));
        assertEquals(Color.BLUE, shownPixel(bottom, 0.9f));
        assertTrue(sameImage(flip, R.drawable.flip_2));
        assertEquals(tint, bottom.getColorFilter());
    }

    @Test
    public void touchDragsRotatesAndPinchesThePhoto() throws Exception {
        Imageselection activity = open(writePhoto());
        ImageView bottom = activity.findViewById(R.id.bottom);
        // The photo starts centred horizontally, a quarter of the way down the screen, at scale
        // 0.4 with no rotation.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        float cx = screen.widthPixels / 2f;
        float cy = screen.heightPixels / 4f;
        assertPlaced(bottom, cx, cy, 0.4f, 0f);

        // A one-finger drag of (30, 40) must move the centre by the same amount.
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        cx += 30;
        cy += 40;
        assertPlaced(bottom, cx, cy, 0.4f, 0f);

        // Two fingers 100 px apart are turned 30° about the centre with the span kept at 100 (dx ≈
        // 43.30, dy = 25), so only the angle changes.
        float dx = 50 * (float) Math.cos(Math.toRadians(30));
        float dy = 50 * (float) Math.sin(Math.toRadians(30));
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 50, cy));
        bottom.dispatchTouchEvent(touch(pointerDown(), cx - 50, cy, cx + 50, cy));
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy));
        bottom.dispatchTouchEvent(touch(pointerUp(), cx - dx, cy - dy, cx + dx, cy + dy));
        bottom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - dx, cy - dy));
        assertPlaced(bottom, cx, cy, 0.4f, 30f);

        // The spans grow far beyond any limit, yet the scale stops at 10; shrinking them stops it
        // at 0.1.
        pinch(bottom, cx, cy, 150, 300, 30000);
        assertPlaced(bottom, cx, cy, 10f, 30f);
        pinch(bottom, cx, cy, 15000, 30000, 200);
        assertPlaced(bottom, cx, cy, 0.1f, 30f);
    }

    @Test
    public void detectorsReportTheFingersDeltas() {
        // Each callback stores its detector's latest delta in a one-element holder the lambda can
        // write to.
        float[] turned = new float[1];
        RotateGestureDetector rotate = new RotateGestureDetector(app, d -> {
            turned[0] = d.getRotationDegreesDelta();
            return true;
        });
        rotate.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        rotate.onTouchEvent(touch(pointerDown(), 100, 100, 200, 100));
        // The second finger moves from angle 0 to 45° (y grows downward) and the delta is -45;
        // moving it back gives +45, so each delta is measured against the previous event, not the
        // start.
        rotate.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 170.71068f, 170.71068f));
        assertEquals(-45f, turned[0], 0.01f);
        rotate.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(45f, turned[0], 0.01f);

        PointF[] moved = new PointF[1];
        MoveGestureDetector move = new MoveGestureDetector(app, d -> {
            moved[0] = new PointF(d.getFocusDelta().x, d.getFocusDelta().y);
            return true;
        });
        move.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        move.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 60));
        // A single finger moving from (10,20) to (40,60) gives a focus delta of (30,40).
        assertEquals(new PointF(30, 40), moved[0]);
        // Adding a second finger moves the focus (the pointers' mean) to (90,60) without a report;
        // moving to (50,60) and (150,70) puts it at (100,65), a delta of (10,5).
        move.onTouchEvent(touch(pointerDown(), 40, 60, 140, 60));
        move.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 60, 150, 70));
        assertEquals(new PointF(10, 5), moved[0]);

        float[] shoved = new float[1];
        ShoveGestureDetector shove = new ShoveGestureDetector(app, d -> {
            shoved[0] = d.getShovePixelsDelta();
            return true;
        });
        shove.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        shove.onTouchEvent(touch(pointerDown(), 100, 100, 200, 100));
        // Both fingers move down 30 px, then up 20, giving shove deltas of 30 and -20.
        shove.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 130, 200, 130));
        assertEquals(30f, shoved[0], 0.001f);
        shove.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 110, 200, 110));
        assertEquals(-20f, shoved[0], 0.001f);
    }

    @Test
    public void backClosesThePickerThenTogglesTheExitPrompt() throws Exception {
        Imageselection activity = open(writePhoto());
        View picker = activity.findViewById(R.id.background_images_scroll);
        View prompt = activity.findViewById(R.id.exit_layout);

        // Back first closes the open picker without showing the exit prompt; after that, each back
        // toggles the prompt.
        activity.findViewById(R.id.girl_dress).performClick();
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        activity.onBackPressed();
        // "No" hides the prompt and keeps the screen; "yes" finishes it.
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrUndecodablePhotoClosesTheScreen() throws Exception {
        // A folder with no temp_img.png, and one whose temp_img.png is text, must both close the
        // screen.
        assertTrue(open(new File(app.getCacheDir(), "nothing")).isFinishing());
        File folder = new File(app.getFilesDir(), "broken");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            out.write("not a picture".getBytes());
        }
        assertTrue(open(folder).isFinishing());
    }

    private File writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File folder = new File(app.getFilesDir(), "cutout");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return folder;
    }

    private Imageselection open(File folder) {
        Intent intent = new Intent(app, Imageselection.class).putExtra("image_Uri", folder.getAbsolutePath());
        Imageselection activity = Robolectric.buildActivity(Imageselection.class, intent).setup().get();
        // Idling runs work the screen queued during setup before the test reads views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View tone(Imageselection activity, int k) {
        // The tone container's first child is a strip of 42 wrappers, each holding the clickable
        // swatch as its first child.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.shin_tone_color)).getChildAt(0);
        assertEquals(42, strip.getChildCount());
        return ((ViewGroup) strip.getChildAt(k)).getChildAt(0);
    }

    /** Where the point at the given fractions of the view's picture lands in the view. */
    private static PointF onScreen(ImageView view, float fx, float fy) {
        // Maps a point given as fractions of the drawable through the image matrix, then offsets
        // it by the view's left and top to get parent coordinates.
        float[] p = {view.getDrawable().getIntrinsicWidth() * fx, view.getDrawable().getIntrinsicHeight() * fy};
        view.getImageMatrix().mapPoints(p);
        return new PointF(view.getLeft() + p[0], view.getTop() + p[1]);
    }

    private static int shownPixel(ImageView view, float fx) {
        // Reads the drawable's own bitmap, so it sees a flip applied to the bitmap rather than to
        // the view.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel((int) (shown.getWidth() * fx), shown.getHeight() / 2);
    }

    private static boolean sameImage(ImageView view, int drawableId) {
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), drawableId);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    private static void assertPlaced(ImageView view, float cx, float cy, float scale, float degrees) {
        PointF centre = onScreen(view, 0.5f, 0.5f);
        assertEquals(cx, centre.x, 0.5f);
        assertEquals(cy, centre.y, 0.5f);
        float[] m = new float[9];
        // For scale s and angle θ the matrix holds s·cosθ in MSCALE_X and s·sinθ in MSKEW_Y; at
        // 0.4 and 30° those are about 0.346 and 0.2, which give back 0.4 and 30°.
        view.getImageMatrix().getValues(m);
        assertEquals(scale, (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.001f);
        assertEquals(degrees, (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.01f);
    }

    /** Two fingers level either side of (cx, cy), moved through the given spans. */
    private void pinch(View view, float cx, float cy, float... spans) {
        // The first span is used for the two-finger press, each later span for a move, and the
        // last span for the lift.
        float h = spans[0] / 2;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - h, cy));
        view.dispatchTouchEvent(touch(pointerDown(), cx - h, cy, cx + h, cy));
        for (int i = 1; i < spans.length; i++) {
            h = spans[i] / 2;
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - h, cy, cx + h, cy));
        }
        view.dispatchTouchEvent(touch(pointerUp(), cx - h, cy, cx + h, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - h, cy));
    }

    private static int pointerDown() {
        // Puts pointer index 1 in the action's index bits, so the event marks the second finger
        // going down or up.
        return MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private static int pointerUp() {
        return MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** A touch event with one pointer per (x, y) pair. */
    private MotionEvent touch(int action, float... xy) {
        // One pointer per (x, y) pair; pointer ids run from 0 and every pointer is a finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each event is stamped 20 ms after the previous one, so the detectors see times that keep
        // increasing; the down time stays 0.
        time += 20;
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
