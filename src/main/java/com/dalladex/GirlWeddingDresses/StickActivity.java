/*
 * Lets the user place drawable stickers from four categories over a photo, set each sticker's
 * opacity, and pass a capture of the result to ShareImage2. onCreate reads a directory path from
 * the "imageToShare-uri" extra, decodes temp_img.png from it, scales it to the screen and shows
 * it, and may also load a banner and show an interstitial, depending on a stored consent flag and
 * connectivity. A category button goes to onclickcat, which fills stickerScroll through
 * createStickerLayout. A thumbnail tap goes through stickerClickListener to addStickerView, which
 * adds a StickerView2 to rootLayout and makes it editingSticker, the sticker the opacity bar acts
 * on. The save button leads to saveImage, which draws rootLayout into a bitmap, writes it to a
 * private directory and starts ShareImage2 with that directory path.
 */
package com.dalladex.GirlWeddingDresses;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickActivity extends AppCompatActivity {
    /**
     * Static copies of the screen size in pixels, assigned in onCreate once the photo has been
     * loaded and scaled.
     */
    public static int stickerwidth;
    public static int stickerheight;
    /**
     * Mark which category panel is open. Each category branch of onclickcat clears the other
     * three, and addStickerView, onBackPressed and the save branch clear all four, so at most one
     * is true at a time.
     */
    boolean lipsOpen = false;
    boolean cheeksOpen = false;
    boolean eyebrowsOpen = false;
    boolean browsOpen = false;
    boolean pendingFlag = false;
    /**
     * Static, so its value is shared by every instance of this activity. addStickerView sets it
     * false and the delete callback sets it true.
     */
    public static boolean stickerDeleted;
    private FrameLayout adContainerView;

    private AdView adView;
    ImageButton lipsButton;
    ImageButton cheeksButton;
    ImageButton saveButton;
    ImageButton eyebrowButton;
    ImageButton browsButton;

    ImageView savedImageView;
    TextView lipsLabel;
    TextView cheeksLabel;
    TextView browsLabel;
    TextView eyebrowLabel;
    TextView saveLabel;
    int screenWidth;
    int screenHeight;


    /**
     * Set by createStickerLayout. Thumbnails use the base name with no underscore, while
     * addStickerView loads the underscored name. For example, the fifth cheek thumbnail shows
     * "cheek5", but tapping it places "cheek_5".
     */
    String resourceBaseName;
    String resourcePrefix;
    /**
     * The initial category matches none of the four names addStickerView checks. It is replaced in
     * onclickcat before any thumbnail exists to be tapped.
     */
    String stickerCategory = "Celebration";
    int stickerCount = 12;
    String stickerBaseName;
    String stickerPrefix;
    /**
     * The photo being decorated, already scaled by resizeImageToNewSize to fit the screen.
     */
    Bitmap sourceBitmap;
    /**
     * The sticker currently in edit mode, and the one the opacity bar changes. It stays null until
     * the first sticker is added.
     */
    StickerView2 editingSticker;
    ImageButton[] stickerButtons;
    /**
     * Stickers in stacking order. onTop moves a sticker to the end, so the last element is the
     * topmost.
     */
    ArrayList<StickerView2> stickerViews;
    /**
     * Opacity mapping: alphaValue = alphaOffset + seekProgress * alphaScale, then divided by 255
     * in onStopTrackingTouch. For example, progress 130 gives 255, which is alpha 1.0.
     */
    int seekProgress = 0;
    int alphaOffset = 125;
    int alphaScale = 1;
    double alphaValue;
    ScrollView stickerScroll;
    SeekBar opacitySeekBar;
    /**
     * Assigned only in saveBitmap. saveImage reads savedFilePath and savedFile to decide whether
     * there is a gallery file to delete.
     */
    File savedFile;
    Uri savedUri;
    String savedFilePath;
    ProgressDialog progressDialog;
    RelativeLayout exitLayout, bannerAdLayout, lottieAdLayout;
    Button yesButton, noButton;
    RelativeLayout rootLayout;
    int seekOffset;
    private AdView adView2;
    private FrameLayout adContainerView1;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity.
     * saveImage uses it to delay the capture.
     */
    Handler handler = new Handler();

    @SuppressLint("Range")
    private void addStickerView(View clickedButton) {
        final StickerView2 stickerView = new StickerView2(getApplicationContext());
        int stickerId = 0;
        // The tag is the Integer set with setTag in createStickerLayout. A view without an Integer
        // tag would fail this cast.
        int i = (Integer) clickedButton.getTag();

        // The drawable name is "<prefix><tag>", where the tag is the 1-based position set in
        // createStickerLayout. For example, tag 5 in "Cheeks" loads "cheek_5". stickerCategory
        // must be one of the four names checked here. Otherwise stickerId stays 0 and getDrawable
        // throws.
        if (stickerCategory.equals("Eyebrows")) {
            stickerId = getApplicationContext().getResources().getIdentifier("eye_" + i, "drawable", getApplicationContext().getPackageName());
            eyebrowButton.setColorFilter(Color.WHITE);
            eyebrowLabel.setTextColor(Color.WHITE);
        } else if (stickerCategory.equals("Lips")) {

            stickerId = getApplicationContext().getResources().getIdentifier("sticker_" + i, "drawable", getApplicationContext().getPackageName());
            lipsButton.setColorFilter(Color.WHITE);
            lipsLabel.setTextColor(Color.WHITE);
        } else if (stickerCategory.equals("Brows")) {
            stickerId = getApplicationContext().getResources().getIdentifier("brows_" + i, "drawable", getApplicationContext().getPackageName());
            browsButton.setColorFilter(Color.WHITE);
            browsLabel.setTextColor(Color.WHITE);
        } else if (stickerCategory.equals("Cheeks")) {
            stickerId = getApplicationContext().getResources().getIdentifier("cheek_" + i, "drawable", getApplicationContext().getPackageName());
            cheeksButton.setColorFilter(Color.WHITE);
            cheeksLabel.setTextColor(Color.WHITE);
        }

        // The cast requires the resource to be a bitmap drawable. Any other drawable type throws
        // ClassCastException here.
        Drawable stickerDrawable = getResources().getDrawable(stickerId);
        Bitmap stickerBitmap = ((BitmapDrawable) stickerDrawable).getBitmap();
        stickerView.setBitmap(stickerBitmap);
        // 1.49 is about (125 + 255) / 255, the alpha onStopTrackingTouch gives at full progress
        // 255. onEdit maps it back to (int)(1.49 * 255 - 125) = 254, so the bar starts near full.
        stickerView.setAlpha(1.49f);
        stickerView.setOperationListener(new StickerView2.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(stickerView);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                rootLayout.removeView(stickerView);
                // stickerDeleted is static and is read by updateOpacityBar. Setting it true keeps
                // the opacity bar hidden until another sticker is added.
                stickerDeleted = true;
                stickerScroll.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onEdit(StickerView2 tappedSticker) {
                // editingSticker is non-null here, because addStickerView made every sticker
                // current right after creating it.
                editingSticker.setInEdit(false);
                editingSticker = tappedSticker;
                tappedSticker.setInEdit(true);

                // Inverse of the mapping in onStopTrackingTouch: alpha 1.0 gives progress 255 -
                // 125 = 130, and alpha 0.6 gives (int)(153 - 125) = 28. Because onProgressChanged
                // ignores fromUser, this programmatic change also updates seekProgress.
                opacitySeekBar.setProgress((int) (editingSticker.getAlpha() * 255 -alphaOffset));
                System.out.println("########alpha$$$$$2222    "+editingSticker.getAlpha());
                System.out.println("########alpha$$$$$3333    "+alphaValue);
                updateOpacityBar();
                // bringToFront changes the child order inside rootLayout. The stickerViews list is
                // reordered separately, by onTop.
                editingSticker.bringToFront();
            }

            @Override
            public void onTop(StickerView2 stickerView) {
                // Moves the sticker to the end of stickerViews. It returns early when the sticker
                // is already last. Adding at index size() is the same as appending.
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView2 topSticker = stickerViews
                        .remove(position);
                stickerViews.add(stickerViews.size(), topSticker);
            }
        });
        // MATCH_PARENT in both directions, so each sticker view covers the whole of rootLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        rootLayout.addView(stickerView, params);
        rootLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
        stickerViews.add(stickerView);
        // Cleared before updateOpacityBar so that the bar becomes visible for the new sticker.
        stickerDeleted = false;
        updateOpacityBar();


        // Drops the thumbnail grid. The next category tap rebuilds it through createStickerLayout.
        stickerScroll.removeAllViews();
        setCurrentEdit(stickerView);

        // With every flag false, the next tap on a category opens its panel instead of toggling it
        // closed. The panel was already hidden by stickerClickListener.
        lipsOpen = false;
        cheeksOpen = false;
        eyebrowsOpen = false;
        browsOpen = false;
    }


    /**
     * Rebuilds the gallery path from the file name alone. For example,
     * ".../GirlWeddingPhotos/Girl_Wedding_Photos_42.png" becomes "Girl_Wedding_Photos_42.png". A
     * path with no slash is kept whole, because lastIndexOf returns -1. The media row and the file
     * are removed only later, in the scan-completed callback, and the row is deleted only when the
     * scan returns a non-null uri.
     */
    private void deleteImage(final Context context, String fpath, final File file) {
        String fileName = fpath.substring(fpath.lastIndexOf("/") + 1);

        Log.i("fpath", fileName);

        try {

            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString() + "/GirlWeddingPhotos/" + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                    file.delete();
                    System.out.println("file Deleted :" + file.getPath());
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requires adView to exist already. It is called only from onCreate, right after adView is
     * created and attached.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Empties and reuses the private directory, writes the bitmap there as temp_img.png, and
     * returns the directory path, not the file path. Readers must append "temp_img.png"
     * themselves, as onCreate does.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File f = cw.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);


        // Children are deleted first because File.delete does not remove a non-empty directory.
        // The isDirectory check keeps f.list() from returning null in the loop.
        if (f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                new File(f, children[i]).delete();
            }
        }
        f.delete();
        f.deleteOnExit();
        // getDir creates the directory again if the delete above removed it.
        File mypath = cw.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);

        File file = new File(mypath, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mypath.getAbsolutePath();

    }

    /**
     * Keeps a single sticker in edit mode by turning off the previous one before switching.
     */
    private void setCurrentEdit(StickerView2 stickerView) {
        if (editingSticker != null) {
            editingSticker.setInEdit(false);
        }
        editingSticker = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the activity directly. It
        // first closes an open sticker panel, and otherwise shows the exit overlay, where only the
        // yes button finishes.
        if(stickerScroll.getVisibility()==View.VISIBLE) {
            stickerScroll.setVisibility(View.INVISIBLE);
            whiteText();
            lipsOpen = false;
            cheeksOpen = false;
            eyebrowsOpen = false;
            browsOpen = false;
        }
        else{
            exitLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stick);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        stickerScroll = findViewById(R.id.scrollView);
        savedImageView = findViewById(R.id.savedimage);
        cheeksButton = findViewById(R.id.chicks_textview);
        lipsButton = findViewById(R.id.lips_textview);
        eyebrowButton = findViewById(R.id.eyebrow_textview);
        saveButton = findViewById(R.id.save_textview);
        browsButton = findViewById(R.id.brows_textview);

        lipsLabel = findViewById(R.id.lips_textviews);
        browsLabel = findViewById(R.id.brows_textviews);
        cheeksLabel = findViewById(R.id.chicks_textviews);
        eyebrowLabel = findViewById(R.id.eyebrow_textviews);
        saveLabel = findViewById(R.id.save_textviews);


        rootLayout = findViewById(R.id.rootRelative);
        opacitySeekBar = findViewById(R.id.opacityseek1);
        exitLayout = findViewById(R.id.exit_sticker_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);

        // Pixel size of the screen. It is used both to fit the photo and to size thumbnail cells
        // at one third of the width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bannerAdLayout = findViewById(R.id.rel_bannerAd);
        bannerAdLayout.setVisibility(View.VISIBLE);
        // The banner needs the stored consent flag and an active network. When the consent
        // preferences are not loaded yet, an AdmobConsent is constructed instead.
        if (AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false) &&
                    isConnectingToInternet()) {
                ConstantValues.mInterstitialAd_showing = true;
                adContainerView = findViewById(R.id.banner_ad_adapting);
                adView = new AdView(this);
                adView.setAdUnitId(getResources().getString(R.string.banner_exit));
                adContainerView.addView(adView);
                // Start loading the ad in the background.
                loadBanner();

                bannerAdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            new AdmobConsent(StickActivity.this);
        }

        // The interstitial branch checks only consent, not connectivity.
        if (AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false))
            {
                // A ready interstitial is shown at once, and the overlay layout stays visible
                // until one of the callbacks hides it. After a show failure, or when no ad is
                // loaded, FullScreenAds loads a new one.
                if (MyApplicationClass.mInterstitialAd_admob != null) {
                    System.out.println("@@@@@@@@@@@@@@@@@@check_fullscreen content  data not null");
                    lottieAdLayout.setVisibility(View.VISIBLE);
                    MyApplicationClass.mInterstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked()
                        {
                            super.onAdClicked();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ConstantValues.mInterstitialAd_showing = true;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ConstantValues.mInterstitialAd_showing = false;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new FullScreenAds(StickActivity.this);
                            System.out.println("@@@@@@@@@@@@@@@@@@check_fullscreen content  failed");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ConstantValues.mInterstitialAd_showing = true;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    MyApplicationClass.mInterstitialAd_admob.show(StickActivity.this);

                }
                else {
                    System.out.println("@@@@@@@@@@@@@@@@@@check_fullscreen content  shows null");
                    ConstantValues.mInterstitialAd_showing = false;
                    new FullScreenAds(StickActivity.this);
                }
                System.out.println("@@@@@@@@@@@@@@@@@@check_fullscreen content  inside");
            }
        }else {
            new AdmobConsent(StickActivity.this);
        }

        Intent intent = getIntent();

        // The extra holds a directory, as returned by saveToInternalStorage. A missing extra gives
        // new File(null, "temp_img.png"), which resolves to the bare file name. A missing file
        // raises FileNotFoundException, which is caught, leaving sourceBitmap null.
        String value = intent.getStringExtra("imageToShare-uri");
        try {
            File f = new File(value, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            sourceBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap makes the resize throw inside its try block, so it returns null. finish()
        // then schedules the close, but the rest of onCreate still runs.
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);

        if (sourceBitmap == null) {
            finish();
        }
        savedImageView.setImageBitmap(sourceBitmap);
        stickerViews = new ArrayList<>();
        stickerheight = screenHeight;
        stickerwidth = screenWidth;

        // Tapping the background ends edit mode and hides the opacity bar. editingSticker keeps
        // its reference, so onEdit can still switch away from it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editingSticker != null) {
                    editingSticker.setInEdit(false);
                    opacitySeekBar.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Progress runs from 0 to 255. With alphaOffset 125, the alpha computed on release runs
        // from 125/255 ≈ 0.49 up to 380/255 ≈ 1.49.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(255);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                seekProgress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Alpha is applied only when the thumb is released, not on every progress change.
                // editingSticker must be non-null here. The bar is made visible only through
                // updateOpacityBar after a sticker has been added, which sets it.
                alphaValue = alphaOffset + seekProgress * alphaScale;

                System.out.println("@@@@@@@ value " + (alphaValue));
                editingSticker.setAlpha((float) alphaValue / 255);
                System.out.println("@@@@@@@ max " + (float) alphaValue / 255);
            }
        });
        // Both buttons belong to the exit overlay that onBackPressed shows. Yes closes the
        // activity, and no only hides the overlay.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

    }
    /**
     * Runs when the activity comes back to the foreground after being stopped. It constructs the
     * consent helper again only when there is a network and the consent preferences are still
     * missing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        ConstantValues.mInterstitialAd_showing = true;

        if(isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent == null) {
                new AdmobConsent(StickActivity.this);
            }
        }
    }


    /**
     * Dispatches by view id to one of the four category buttons or the save button. Each category
     * branch stores its thumbnail count and name pair, takes the current sticker out of edit mode,
     * clears the other categories' flags and highlights, and then toggles its own panel. Open
     * draws the button and label black and builds the grid. Close hides the grid and returns them
     * to white.
     */
    public void onclickcat(View v) {

        // Clearing first is required, because a ScrollView accepts only one direct child, and
        // createStickerLayout adds a new one.
        stickerScroll.removeAllViews();
        if (v.getId() == R.id.lips_textview) {
            stickerCategory = "Lips";
            // Counts per category: Lips 12, Cheeks 10, Eyebrows 20, Brows 20. Each count must
            // match how many numbered drawables exist for that name.
            stickerCount = 12;
            stickerBaseName = "sticker";
            stickerPrefix = "sticker_";

            if (editingSticker != null) {
                editingSticker.setInEdit(false);
            }

            cheeksOpen = false;
            eyebrowsOpen = false;
            browsOpen = false;
            pendingFlag = false;

            cheeksButton.setColorFilter(Color.WHITE);
            eyebrowButton.setColorFilter(Color.WHITE);
            browsButton.setColorFilter(Color.WHITE);
            cheeksLabel.setTextColor(Color.WHITE);
            eyebrowLabel.setTextColor(Color.WHITE);
            browsLabel.setTextColor(Color.WHITE);

            if (lipsOpen == false) {
                stickerScroll.setVisibility(View.VISIBLE);
                createStickerLayout(stickerCount, stickerBaseName, stickerPrefix);
                lipsButton.setColorFilter(Color.BLACK);
                lipsLabel.setTextColor(Color.BLACK);
                lipsOpen = true;
            } else {
                stickerScroll.setVisibility(View.INVISIBLE);
                lipsButton.setColorFilter(Color.WHITE);
                lipsLabel.setTextColor(Color.WHITE);
                lipsOpen = false;
            }
        } else if (v.getId() == R.id.chicks_textview) {
            stickerCategory = "Cheeks";
            stickerCount = 10;
            stickerBaseName = "cheek";
            stickerPrefix = "cheek_";

            if (editingSticker != null) {
                editingSticker.setInEdit(false);
            }

            lipsOpen = false;
            eyebrowsOpen = false;
            browsOpen = false;
            pendingFlag = false;
            eyebrowButton.setColorFilter(Color.WHITE);
            lipsButton.setColorFilter(Color.WHITE);
            browsButton.setColorFilter(Color.WHITE);
            lipsLabel.setTextColor(Color.WHITE);
            eyebrowLabel.setTextColor(Color.WHITE);
            browsLabel.setTextColor(Color.WHITE);
            if (cheeksOpen == false) {
                stickerScroll.setVisibility(View.VISIBLE);
                createStickerLayout(stickerCount, stickerBaseName, stickerPrefix);
                cheeksButton.setColorFilter(Color.BLACK);
                cheeksLabel.setTextColor(Color.BLACK);
                cheeksOpen = true;
            } else {
                stickerScroll.setVisibility(View.INVISIBLE);
                cheeksButton.setColorFilter(Color.WHITE);
                cheeksLabel.setTextColor(Color.WHITE);
                cheeksOpen = false;
            }
        } else if (v.getId() == R.id.eyebrow_textview) {
            stickerCategory = "Eyebrows";
            stickerCount = 20;
            stickerBaseName = "eye";
            stickerPrefix = "eye_";

            if (editingSticker != null) {
                editingSticker.setInEdit(false);
            }

            cheeksOpen = false;
            lipsOpen = false;
            browsOpen = false;
            pendingFlag = false;
            cheeksButton.setColorFilter(Color.WHITE);
            lipsButton.setColorFilter(Color.WHITE);
            browsButton.setColorFilter(Color.WHITE);
            lipsLabel.setTextColor(Color.WHITE);
            cheeksLabel.setTextColor(Color.WHITE);
            browsLabel.setTextColor(Color.WHITE);

            if (eyebrowsOpen == false) {
                stickerScroll.setVisibility(View.VISIBLE);
                createStickerLayout(stickerCount, stickerBaseName, stickerPrefix);
                eyebrowButton.setColorFilter(Color.BLACK);
                eyebrowLabel.setTextColor(Color.BLACK);
                eyebrowsOpen = true;
            } else {
                stickerScroll.setVisibility(View.INVISIBLE);
                eyebrowButton.setColorFilter(Color.WHITE);
                eyebrowLabel.setTextColor(Color.WHITE);
                eyebrowsOpen = false;

            }
        } else if (v.getId() == R.id.brows_textview) {
            stickerCategory = "Brows";
            stickerCount = 20;
            stickerBaseName = "brows";
            stickerPrefix = "brows_";
            if (editingSticker != null) {
                editingSticker.setInEdit(false);
            }
            cheeksOpen = false;
            lipsOpen = false;
            eyebrowsOpen = false;
            pendingFlag = false;
            eyebrowButton.setColorFilter(Color.WHITE);
            lipsButton.setColorFilter(Color.WHITE);
            cheeksButton.setColorFilter(Color.WHITE);
            lipsLabel.setTextColor(Color.WHITE);
            cheeksLabel.setTextColor(Color.WHITE);
            eyebrowLabel.setTextColor(Color.WHITE);
            if (browsOpen == false) {
                stickerScroll.setVisibility(View.VISIBLE);
                createStickerLayout(stickerCount, stickerBaseName, stickerPrefix);
                browsButton.setColorFilter(Color.BLACK);
                browsLabel.setTextColor(Color.BLACK);
                browsOpen = true;
            } else {
                stickerScroll.setVisibility(View.INVISIBLE);
                browsButton.setColorFilter(Color.WHITE);
                browsLabel.setTextColor(Color.WHITE);
                browsOpen = false;

            }
        } else if (v.getId() == R.id.save_textview) {

            // Before saveImage captures rootLayout, the save branch clears all panel flags, takes
            // the sticker out of edit mode, and hides the panel and the opacity bar.
            lipsOpen = false;
            cheeksOpen = false;
            eyebrowsOpen = false;
            browsOpen = false;
            if (editingSticker != null) {
                editingSticker.setInEdit(false);
            }
            stickerScroll.setVisibility(View.INVISIBLE);
            whiteText();
            opacitySeekBar.setVisibility(View.INVISIBLE);
            saveImage();
        }
    }

    /**
     * Lays numberOfImages thumbnails out in rows of three square buttons, each screenWidth / 3
     * wide. Each button's tag and id are its 1-based position, and its image is resName plus that
     * number. For example, 10 images make rows starting at i = 0, 3, 6 and 9, and the last row
     * holds only the button tagged 10. getIdentifier returns 0 when a name is not found.
     */
    public void createStickerLayout(int numberOfImages, String resName, String resPref) {
        resourceBaseName = resName;
        resourcePrefix = resPref;
        LinearLayout main = new LinearLayout(getApplicationContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundColor(Color.WHITE);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        stickerButtons = new ImageButton[numberOfImages];
        int imgResId;
        for (int i = 0; i < numberOfImages; i = i + 3) {
            LinearLayout row = new LinearLayout(getApplicationContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            System.out.println("$$$$$$$$ i value " + i);
            if (i < numberOfImages) {
                stickerButtons[i] = new ImageButton(getApplicationContext());
                stickerButtons[i].setLayoutParams(imgParams);
                stickerButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                stickerButtons[i].setBackgroundColor(Color.TRANSPARENT);
                stickerButtons[i].setTag(i + 1);
                stickerButtons[i].setId(i + 1);
                imgResId = getResources().getIdentifier(resourceBaseName + (i + 1), "drawable", getPackageName());
                stickerButtons[i].setImageResource(imgResId);
                stickerButtons[i].setOnClickListener(stickerClickListener);
                row.addView(stickerButtons[i]);
            }
            System.out.println("$$$$$$$$ i value " + (i + 1));
            if (i + 1 < numberOfImages) {
                stickerButtons[i + 1] = new ImageButton(getApplicationContext());
                stickerButtons[i + 1].setLayoutParams(imgParams);
                stickerButtons[i + 1].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                stickerButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                stickerButtons[i + 1].setTag(i + 2);
                stickerButtons[i + 1].setId(i + 2);
                imgResId = getResources().getIdentifier(resourceBaseName + (i + 2),
                        "drawable",
                        getPackageName());
                stickerButtons[i + 1].setImageResource(imgResId);
                stickerButtons[i + 1].setOnClickListener(stickerClickListener);
                row.addView(stickerButtons[i + 1]);
            }
            System.out.println("$$$$$$$$ i value " + (i + 2));
            if (i + 2 < numberOfImages) {
                stickerButtons[i + 2] = new ImageButton(getApplicationContext());
                stickerButtons[i + 2].setLayoutParams(imgParams);
                stickerButtons[i + 2].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                stickerButtons[i + 2].setBackgroundColor(Color.TRANSPARENT);
                stickerButtons[i + 2].setTag(i + 3);
                stickerButtons[i + 2].setId(i + 3);
                imgResId = getResources().getIdentifier(resourceBaseName + (i + 3),
                        "drawable",
                        getPackageName());
                stickerButtons[i + 2].setImageResource(imgResId);
                stickerButtons[i + 2].setOnClickListener(stickerClickListener);
                row.addView(stickerButtons[i + 2]);
            }
            main.addView(row);
        }
        // Throws IllegalStateException if stickerScroll already has a child. onclickcat empties it
        // before calling this method.
        stickerScroll.addView(main);
        stickerScroll.fullScroll(ScrollView.FOCUS_UP);
        stickerScroll.smoothScrollTo(0, 0);
    }

    /**
     * Hides the grid first, then places the sticker matching the tapped thumbnail's tag.
     */
    View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stickerScroll.setVisibility(View.INVISIBLE);
            addStickerView(v);
        }
    };

    /**
     * Scales uniformly by the smaller of the two ratios, so the result fits inside width × height.
     * For example, 2000×1500 into 1080×1920 gives ratios 0.54 and 1.28, uses 0.54, and yields
     * 1080×810. A 500×500 image scales up by 2.16 to 1080×1080. Any exception, such as one from a
     * null source, returns the source unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap source, int width, int height) {
        try {
            Bitmap result;
            int originalWidth = source.getWidth();
            int originalHeight = source.getHeight();
            float widthPercent;
            float heightPercent;
            float percentToUse;
            if (originalHeight != height || originalWidth != width) {
                widthPercent = (float) width / originalWidth;
                heightPercent = (float) height / originalHeight;
            } else {
                widthPercent = 1.0f;
                heightPercent = 1.0f;
            }
            if (widthPercent < heightPercent) {
                percentToUse = widthPercent;
            } else {
                percentToUse = heightPercent;
            }
            result = Bitmap.createScaledBitmap(source, (int) (originalWidth * percentToUse), (int) (originalHeight * percentToUse), true);
            return result;
        } catch (Exception e) {
            return source;
        }
    }


    // to take screen shot

    public Bitmap getScreenShot() {
        // Draws rootLayout, including the photo and all stickers, into an ARGB_8888 bitmap of its
        // measured size. The background is set to white first, so uncovered areas come out white.
        // A zero measured size makes createBitmap throw; that is caught, and null is returned.
        Bitmap bitmap = null;

        try {
            View view = findViewById(R.id.rootRelative);
            view.setBackgroundColor(Color.WHITE);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            view.draw(canvas); // Draw Applied To View
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bitmap;
    }

    /**
     * For Save image To gallery
     */

    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String directory = Environment.getExternalStorageDirectory() + "/GirlWeddingPhotos";
            File dir = new File(directory);
            dir.mkdirs();
            String fileName = String.format("%s_%d.png", "Girl_Wedding_Photos", new Random().nextInt(1000));
            savedFile = new File(dir, fileName);
            savedFilePath = savedFile.getPath();
            FileOutputStream fullScreen = null;

            try {
                fullScreen = new FileOutputStream(savedFile);
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fullScreen);
                fullScreen.close();
                if (!written) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "GirlWeddingDresses");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.ImageColumns.DATA, savedFile.getAbsolutePath());
            savedUri = Uri.fromFile(savedFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        return savedUri;
    }

    /**
     * Shows a progress dialog, then runs the capture 1000 ms later on handler. ShareImage2
     * receives the directory path under the same "imageToShare-uri" key that onCreate reads.
     */
    public void saveImage() {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");

        handler.postDelayed(new Runnable() {
            public void run() {
                String value = saveToInternalStorage(getScreenShot());

                // When another app is in front, the share screen is not started. savedFilePath and
                // savedFile are set only by saveBitmap, so there is a gallery file to delete only
                // after it has run.
                if (isApplicationSentToBackground(StickActivity.this)) {
                    if (savedFilePath != null) {
                        deleteImage(StickActivity.this, savedFilePath, savedFile);
                    }
                    progressDialog.dismiss();

                } else {
                    Intent intent = new Intent(StickActivity.this, ShareImage2.class);
                    // REORDER_TO_FRONT brings an existing ShareImage2 instance in the task to the
                    // front instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("imageToShare-uri", value);
                    startActivity(intent);
                    progressDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Returns true when the top activity of the first running task belongs to another package. An
     * empty list, or any exception from the lookup, gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public void updateOpacityBar() {
        // The opacity bar follows the shared stickerDeleted flag: it is hidden after a delete and
        // shown after an add.
        if (stickerDeleted)
            opacitySeekBar.setVisibility(View.INVISIBLE);
        else {
            opacitySeekBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps alpha to progress by multiplying by 100, for example 0.8 gives 80. It requires a
     * non-null editingSticker.
     */
    public void setAlphaToSticker() {
        int alphaValueSticker = (int) (editingSticker.getAlpha() * 100);
        opacitySeekBar.setProgress(alphaValueSticker);
    }

     /**
      * Returns all four category buttons and labels to the white, unselected state. onBackPressed
      * and the save branch call it when no panel is left open.
      */
     public void whiteText()
    {
        cheeksLabel.setTextColor(Color.WHITE);
        lipsLabel.setTextColor(Color.WHITE);
        eyebrowLabel.setTextColor(Color.WHITE);
        browsLabel.setTextColor(Color.WHITE);
        cheeksButton.setColorFilter(Color.WHITE);
        lipsButton.setColorFilter(Color.WHITE);
        browsButton.setColorFilter(Color.WHITE);
        eyebrowButton.setColorFilter(Color.WHITE);
    }
    /**
     * Returns true as soon as any network reports CONNECTED. The Boolean result is unboxed when it
     * is used in the && test in onCreate.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)

                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
