/*
 * Drives StickActivity, which lays stickers chosen from category grids over a photo as
 * StickerView2 children of the root layout, saves the result and hands it to ShareImage2. setUp
 * writes a 320×400 all-blue photo, opens the activity with its folder and records the root's
 * centre (cx, cy), where the tests expect a new sticker to sit. The helpers send synthetic
 * touches, where a drag is down, two moves and up, and draw one sticker alone into a bitmap so
 * tests can probe its pixels. The tests expect the lips sticker's delete handle at (cx − 96, cy −
 * 48) and its resize handle at (cx + 96, cy + 48).
 */
package com.dalladex.GirlWeddingDresses;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickActivityTest {

    private StickActivity activity;
    private ViewGroup root;
    private View grid;
    private SeekBar bar;
    private float cx;
    private float cy;

    @Before
    public void setUp() throws Exception {
        // stickerDeleted is static, so it is cleared here; a value left by an earlier run could
        // otherwise change how touches are handled.
        StickActivity.stickerDeleted = false;
        AdmobConsent.sharedPreferences_consent = null;
        MyApplicationClass.mInterstitialAd_admob = null;
        ConstantValues.mInterstitialAd_showing = true;
        Context app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "photo");
        folder.mkdirs();
        Bitmap photo = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, StickActivity.class)
                .putExtra("imageToShare-uri", folder.getPath());
        activity = Robolectric.buildActivity(StickActivity.class, intent).setup().get();
        // Runs anything posted during start-up before the root's size, and so the centre, is read.
        shadowOf(getMainLooper()).idle();
        root = activity.findViewById(R.id.rootRelative);
        grid = activity.findViewById(R.id.scrollView);
        bar = activity.findViewById(R.id.opacityseek1);
        cx = root.getWidth() / 2f;
        cy = root.getHeight() / 2f;
    }

    @Test
    public void addDragAndSaveStickerOverPhoto() throws Exception {
        // After a lips sticker is added, the grid hides, one sticker exists, the opacity bar shows
        // and the delete handle is drawn.
        addLipsSticker();
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(1, stickers().size());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(handleAt(stickers().get(0), cx - 96, cy - 48));

        // Dragging from the centre moves the sticker by (+30, −90). A second later the save has
        // started ShareImage2 with the app-private folder path.
        drag(root, cx, cy, cx + 30, cy - 90);
        activity.findViewById(R.id.save_textview).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        File folder = activity.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage2.class.getName(), next.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("imageToShare-uri"));
        Bitmap saved = BitmapFactory.decodeStream(
                new FileInputStream(new File(folder, "temp_img.png")));
        assertNotNull(saved);
        // The saved photo is red at the moved centre and blue at the old centre and at both
        // corners of the moved box, so the handles and the box corners are not drawn into it.
        assertTrue(isRed(saved.getPixel((int) (cx + 30), (int) (cy - 90))));
        assertEquals(Color.BLUE, saved.getPixel((int) cx, (int) cy));
        assertEquals(Color.BLUE, saved.getPixel((int) (cx + 30 - 96), (int) (cy - 90 - 48)));
        assertEquals(Color.BLUE, saved.getPixel((int) (cx + 30 + 96), (int) (cy - 90 + 48)));
    }

    @Test
    public void saveWhileAnotherAppIsInFrontStaysOnThisScreen() {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(other));
        activity.findViewById(R.id.save_textview).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteHandleRemovesStickerAndHidesBar() {
        addLipsSticker();
        // The top-left corner is the delete handle, so a tap there removes the sticker and hides
        // the opacity bar.
        tap(cx - 96, cy - 48);
        assertTrue(stickers().isEmpty());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void tappingAnotherStickerPutsItInEditMode() {
        addLipsSticker();
        // The first sticker is moved 120 px up so the second can be added at the centre without
        // overlap; only the newest sticker shows handles until the first is tapped.
        drag(root, cx, cy, cx, cy - 120);
        addLipsSticker();
        StickerView2 first = stickers().get(0);
        StickerView2 second = stickers().get(1);
        assertFalse(handleAt(first, cx - 96, cy - 120 - 48));
        assertTrue(handleAt(second, cx - 96, cy - 48));

        tap(cx, cy - 120);
        assertTrue(handleAt(first, cx - 96, cy - 120 - 48));
        assertFalse(handleAt(second, cx - 96, cy - 48));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void resizeHandleScalesAndRotatesAboutCentre() {
        addLipsSticker();
        StickerView2 sticker = stickers().get(0);
        // Before the drag there is red 80 px to the right of the centre but none 150 px below it.
        assertTrue(isRed(pixel(sticker, cx + 80, cy)));
        assertFalse(isRed(pixel(sticker, cx, cy + 150)));

        // (96, 48) from the centre to (-96, 192): twice as far, a quarter turn clockwise
        drag(root, cx + 96, cy + 48, cx - 96, cy + 192);
        // After the drag there is red 150 px below the centre but none 150 px to the right, which
        // shows the sticker turned rather than only grew.
        assertTrue(isRed(pixel(sticker, cx, cy + 150)));
        assertTrue(isRed(pixel(sticker, cx + 80, cy)));
        assertFalse(isRed(pixel(sticker, cx + 150, cy)));
    }

    @Test
    public void touchOutsideStickerReachesRootAndLeavesEditMode() {
        addLipsSticker();
        StickerView2 sticker = stickers().get(0);
        // A down event at (10, 10), outside the sticker, returns false, so the sticker does not
        // consume it and tap() delivers it to the root, which clears edit mode.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 10, 10));

        tap(10, 10);
        assertFalse(handleAt(sticker, cx - 96, cy - 48));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void releasingOpacityBarSetsAlpha() {
        addLipsSticker();
        StickerView2 sticker = stickers().get(0);
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y);
        // While the finger is still moving, the alpha is 1.49. Only the release applies (125 +
        // progress) / 255; for example, progress 127 gives 252 / 255 ≈ 0.988.
        assertEquals(1.49f, sticker.getAlpha(), 0.001f);

        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
        // Releasing at half the bar's width must give a progress between 100 and 155.
        assertTrue(bar.getProgress() > 100 && bar.getProgress() < 155);
        assertEquals((125 + bar.getProgress()) / 255f, sticker.getAlpha(), 0.001f);
    }

    @Test
    public void categoryButtonsToggleTheirGrid() {
        ImageButton lips = activity.findViewById(R.id.lips_textview);
        ImageButton cheeks = activity.findViewById(R.id.chicks_textview);
        // Clicking the open category again hides its grid and turns its marks back to white. After
        // lips is reopened, a click on cheeks unmarks lips, marks cheeks and shows 10 cells
        // instead of 12.
        lips.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertMarked(Color.BLACK, lips, R.id.lips_textviews);
        assertEquals(12, cells().size());

        lips.performClick();
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertMarked(Color.WHITE, lips, R.id.lips_textviews);

        lips.performClick();
        cheeks.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertMarked(Color.WHITE, lips, R.id.lips_textviews);
        assertMarked(Color.BLACK, cheeks, R.id.chicks_textviews);
        assertEquals(10, cells().size());
    }

    @Test
    public void cheeksGridHoldsTheTenCheekStickers() {
        activity.findViewById(R.id.chicks_textview).performClick();
        List<ImageButton> cells = cells();
        assertEquals(10, cells.size());
        for (ImageButton cell : cells) {
            assertNotNull(cell.getDrawable());
        }
        // Index 9 is the last of the ten cheek cells; its sticker must draw something
        // non-transparent at the centre.
        cells.get(9).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, stickers().size());
        assertTrue(Color.alpha(pixel(stickers().get(0), cx, cy)) > 0);
    }

    private void addLipsSticker() {
        activity.findViewById(R.id.lips_textview).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The cell with view id 1 in the lips grid.
        grid.findViewById(1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Stickers are returned in child order, so get(0) is the one added first unless the activity
     * reorders children.
     */
    private List<StickerView2> stickers() {
        List<StickerView2> list = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof StickerView2) {
                list.add((StickerView2) root.getChildAt(i));
            }
        }
        return list;
    }

    private List<ImageButton> cells() {
        List<ImageButton> list = new ArrayList<>();
        collect((ViewGroup) grid, list);
        return list;
    }

    /**
     * Walks the tree depth-first in child order, so cells() lists the buttons in layout order.
     */
    private void collect(ViewGroup group, List<ImageButton> list) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageButton) {
                list.add((ImageButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, list);
            }
        }
    }

    private void assertMarked(int colour, ImageButton button, int labelId) {
        // Checks the button's SRC_ATOP tint and its label's text colour together, since a selected
        // category sets both.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        assertEquals(colour, ((TextView) activity.findViewById(labelId)).getCurrentTextColor());
    }

    private boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the event goes through dispatchTouchEvent so
        // child views can claim it before the view itself; the return value reports whether any
        // view handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // A zero-length drag skips the moves and becomes a plain tap; the midpoint move gives move
        // handlers an intermediate step.
        if (x0 != x1 || y0 != y1) {
            touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
            touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        // Idling after the up event lets work posted by the touch handlers run before the test
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        drag(root, x, y, x, y);
    }

    private int pixel(StickerView2 sticker, float x, float y) {
        // Only this sticker is drawn, onto a transparent bitmap the size of the root, so neither
        // the photo nor the other stickers affect the probed pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** The sticker's body is clear at its box's corners, so paint there is a handle. */
    private boolean handleAt(StickerView2 sticker, float x, float y) {
        return Color.alpha(pixel(sticker, x, y)) > 0;
    }

    private static boolean isRed(int colour) {
        // Loose thresholds accept any opaque, strongly red pixel, so a little blending from
        // scaling or rotation still counts as red.
        return Color.alpha(colour) > 200 && Color.red(colour) > 200
                && Color.green(colour) < 100 && Color.blue(colour) < 100;
    }
}
