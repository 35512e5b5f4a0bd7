/*
 * Drives ShareImage2 under Robolectric and checks its gallery save, its share chooser, the
 * reward-ad dialogs, its behaviour offline, its rate dialog, and back and home navigation. Gallery
 * writes go to MediaStandIn, which is registered in place of the real media provider. setUp resets
 * the static ad and consent fields so each test starts from the same state, then writes a 60×40
 * PNG, red on the left and blue on the right, as temp_img.png in a cache folder. open() passes
 * that folder's path to the activity. Saves are counted by the size of the provider's inserted
 * list. Delayed work runs only when a test advances the main looper's clock.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
public class ShareImageTest {

    /** Stands in for Android's MediaStore provider: records inserts and writes each item to a file. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * Each insert adds one ContentValues here and the matching item Uri to uris at the same
         * index, so the two lists always have the same length.
         */
        final List<ContentValues> inserted = new ArrayList<>();
        final List<Uri> uris = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied, so the record keeps what was passed at insert time even if
            // the caller reuses or changes its own object afterwards.
            inserted.add(new ContentValues(values));
            // The id is taken after the add, so the first insert gets id 1 and the second gets id
            // 2; assertSharesLatest relies on the newest item being last in uris.
            Uri item = ContentUris.withAppendedId(uri, inserted.size());
            uris.add(item);
            return item;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The mode argument is ignored; create plus truncate means every open, for reading
                // or writing, starts from an empty file at the path file() gives.
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_WRITE
                        | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
            } catch (java.io.FileNotFoundException e) {
                // openFile declares no checked exception here, so a missing cache directory
                // surfaces as an unchecked failure.
                throw new IllegalStateException(e);
            }
        }

        File file(Uri uri) {
            // Maps an item to a cache file named after its id, for example media-1.png for the
            // first insert, so tests can read back the bytes the activity wrote through the Uri.
            return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment() + ".png");
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every item reports PNG, whatever its Uri.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private Application app;
    private File folder;
    private MediaStandIn media;

    @Before
    public void setUp() throws Exception {
        // These are static fields, so they are set to known values here; otherwise a value left by
        // an earlier test or run could change which ad or consent branch the activity takes.
        AdmobConsent.sharedPreferences_consent = null;
        MyApplicationClass.rewardedAdSave = null;
        MyApplicationClass.rewardedAdShare = null;
        MyApplicationClass.mInterstitialAd_admob_share = null;
        MyApplicationClass.entered_share_activity = null;
        ConstantValues.mInterstitialAd_showing = true;
        app = RuntimeEnvironment.getApplication();
        media = Robolectric.setupContentProvider(MediaStandIn.class, "media");
        folder = new File(app.getCacheDir(), "share");
        folder.mkdirs();
        // Columns 0 to 29 stay red and 30 to 59 turn blue, so a saved copy can be checked for size
        // and orientation: (5, 5) must be red and (50, 30) must be blue.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        // PNG is lossless, so the exact colour comparisons made on the saved copy can hold.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The extra carries the folder, not the file; setup() runs create, start and resume before the
     * activity is returned.
     */
    private ShareImage2 open() {
        Intent intent = new Intent(app, ShareImage2.class)
                .putExtra("imageToShare-uri", folder.getAbsolutePath());
        return Robolectric.buildActivity(ShareImage2.class, intent).setup().get();
    }

    private void idle(double seconds) {
        // Advances the paused main looper's clock and runs every task that falls due, for example
        // 0.4 runs tasks due within 400 ms; idle(0) runs only work that is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Waits for the share path's background save and the chooser it then starts. */
    private Intent awaitStarted(ShareImage2 activity) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The stream must be the newest inserted item, which ties the chooser to the copy saved by the
     * same share click rather than to an earlier save.
     */
    private void assertSharesLatest(Intent chooser) {
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(media.uris.get(media.uris.size() - 1), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Every network type the manager reports is replaced with a disconnected entry, so any
     * connectivity check the activity makes sees no connection.
     */
    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void savesToTheGalleryAndSharesThePicture() throws Exception {
        ShareImage2 activity = open();
        assertNotNull(activity.outputImage.getDrawable());

        // Nothing is inserted after 400 ms, but one item is after a further 200 ms, so the save
        // runs on a delay that ends between 400 ms and 600 ms after the click.
        activity.findViewById(R.id.save_button).performClick();
        idle(0.4);
        assertTrue(media.inserted.isEmpty());
        idle(0.2);
        assertEquals(1, media.inserted.size());
        ContentValues values = media.inserted.get(0);
        // The display name must be the app name followed by digits and .png, and it must be filed
        // under Pictures/GirlWeddingDresses.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("GirlWeddingDresses\\d+\\.png"));
        assertEquals("Pictures/GirlWeddingDresses", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] png = Files.readAllBytes(media.file(media.uris.get(0)).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The same size and the same two sampled colours as the source show the picture was saved
        // unscaled and unflipped.
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(5, 5));
        assertEquals(Color.BLUE, saved.getPixel(50, 30));

        // Sharing writes a second gallery item, and the chooser must point at that one.
        activity.findViewById(R.id.multiple).performClick();
        assertSharesLatest(awaitStarted(activity));
        assertEquals(2, media.inserted.size());
    }

    @Test
    public void watchNowWithNoAdUnlocksSaveAndShare() throws Exception {
        ShareImage2 activity = open();
        View saveAdIcon = activity.findViewById(R.id.save_ad_icon);
        saveAdIcon.performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        // Watch later only closes the dialog; the icon stays visible, so the feature stays locked.
        reward.findViewById(R.id.but_watchlater).performClick();
        assertFalse(reward.isShowing());
        assertEquals(View.VISIBLE, saveAdIcon.getVisibility());

        saveAdIcon.performClick();
        reward = ShadowDialog.getLatestDialog();
        // The log is cleared so the RewardVideoAdSave check sees only entries written after watch
        // now.
        ShadowLog.clear();
        reward.findViewById(R.id.but_watchnow).performClick();
        assertFalse(reward.isShowing());
        assertEquals(View.GONE, saveAdIcon.getVisibility());
        // A 500 ms idle covers the save delay measured in the first test.
        idle(0.5);
        assertEquals(1, media.inserted.size());
        assertFalse(ShadowLog.getLogsForTag("RewardVideoAdSave").isEmpty());

        View shareAdIcon = activity.findViewById(R.id.share_ad_icon);
        shareAdIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_watchnow).performClick();
        assertEquals(View.GONE, shareAdIcon.getVisibility());
        assertSharesLatest(awaitStarted(activity));
        assertEquals(2, media.inserted.size());
        assertFalse(ShadowLog.getLogsForTag("RewardVideoAdShare").isEmpty());
    }

    @Test
    public void offlineHidesTheIconsAndWatchNowOnlyToasts() {
        ShareImage2 activity = open();
        goOffline();
        View saveAdIcon = activity.findViewById(R.id.save_ad_icon);
        saveAdIcon.performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.but_watchnow).performClick();
        // The toast text must match exactly, trailing space included.
        assertEquals("Please Connect to internet to unlock this Category ", ShadowToast.getTextOfLatestToast());
        assertFalse(reward.isShowing());
        assertEquals(View.VISIBLE, saveAdIcon.getVisibility());
        // A full second of idling with no insert shows that no save was queued.
        idle(1);
        assertTrue(media.inserted.isEmpty());

        // A screen opened while offline hides both ad icons from the start.
        ShareImage2 offline = open();
        assertEquals(View.GONE, offline.findViewById(R.id.save_ad_icon).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.share_ad_icon).getVisibility());
    }

    @Test
    public void rateDialogShowsUntilRateNowThenOpensTheStore() {
        new AdmobConsent(app);
        ShareImage2 activity = open();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.close_view).performClick();
        assertFalse(rate.isShowing());

        activity = open();
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_now).performClick();
        assertFalse(rate.isShowing());
        assertEquals("IsFirstTime", app.getSharedPreferences("RateUs", Context.MODE_PRIVATE)
                .getString("isFirstTime", null));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());

        // The reset makes getLatestDialog return null unless the next open shows a new dialog.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());

        // No store app: rate now falls back to the web page.
        app.getSharedPreferences("RateUs", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.girlweddingdresses");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void homeReturnsToMainAndBackAsksFirst() {
        ShareImage2 activity = open();
        View box = activity.findViewById(R.id.DialogBoxLayout);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, box.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertTrue(box.getVisibility() != View.VISIBLE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
