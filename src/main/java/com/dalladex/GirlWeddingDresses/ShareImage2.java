/*
 * Shows an image decoded from a temporary PNG, whose directory comes in the launching intent, and
 * lets the user save it to the shared Pictures collection or share it through a chooser. Save and
 * share each have a plain button and an ad-gated icon. The gated icons stay locked until a
 * rewarded ad reaches onUserEarnedReward, or until Watch now is tapped online while the static
 * rewarded slot is empty. Every save goes through saveBitmap, which records savedImageUri, and
 * each share path runs saveBitmap on a worker thread and then ShareImage back on the UI thread, so
 * the chooser gets the Uri just written. Banner, native ad and rate-dialog setup run in onCreate
 * only when stored consent is true and a network is connected.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareImage2 extends AppCompatActivity {
    private AdView adView , adView2;
    private FrameLayout adContainerView , adContainerView1;
    ImageView outputImage;
    RelativeLayout bannerAdLayout , lottieAdLayout;
    Button yesButton, noButton;
    RelativeLayout dialogBoxLayout;
    /**
     * Decoded once in onCreate and passed to every saveBitmap call; it stays null when the
     * temporary file cannot be opened or decoded.
     */
    Bitmap bitmap;
    AdLoader adLoader;
    NativeAd nativeAd;
    /**
     * Value written under "isFirstTime" in the "RateUs" preferences once Rate now is tapped;
     * loadRateus compares the stored value against it.
     */
    String ratedKey = "IsFirstTime" ;
    /**
     * Shared by all save and share paths, and each of them reassigns it. Each posted runnable
     * reads this field when it runs and dismisses whichever dialog was assigned last.
     */
    ProgressDialog progressDialog;
    /**
     * Both unlock flags start false and are only ever set to TRUE, so an unlock lasts for the life
     * of this activity instance; the click handlers compare them with == true, which unboxes them.
     */
    Boolean saveUnlocked  = Boolean.FALSE;
    Boolean shareUnlocked = Boolean.FALSE;
    Dialog rewardSaveDialog,rewardShareDialog;
    ImageButton shareAdIcon,saveAdIcon;
    ImageButton homeButton;
    ImageButton saveButton;
    ImageButton shareButton;
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, and the cast truncates that to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Requires adView to exist and already be in its container; onCreate calls this only after
     * both steps.
     */
    private void loadBanner() {

        AdRequest adRequest =
                new AdRequest.Builder().build();
        // Set the adaptive ad size on the ad view.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Builds a loader for the native_ad_share unit. Each delivered ad replaces the one held in
     * nativeAd. It is inflated into ad_app_install, handed with that view to
     * PopulateUnifiedNativeAdView, and then becomes the only child of the placeholder frame.
     */
    public void AdmobNativeAdLoad(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_share));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // An ad delivered while the loader still reports isLoading is neither
                        // stored nor shown.
                        if (adLoader.isLoading()) {

                        } else {
                            // The previously held ad is destroyed before the reference is
                            // replaced, so at most one native ad is kept at a time.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;
                            FrameLayout nativeAdFrame = findViewById(R.id.fl_adplaceholder);
                            // This local NativeAdView shadows the banner field adView inside the
                            // callback.
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            // With no placeholder frame in the layout, the ad is still kept in
                            // nativeAd but is not displayed.
                            if (nativeAd != null && nativeAdFrame != null) {
                                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                                nativeAdFrame.removeAllViews();
                                nativeAdFrame.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }



    /**
     * Builds the rate dialog with three actions. Close only cancels it. Suggestions opens an email
     * chooser and cancels the dialog. Rate now stores ratedKey, opens the store page, then
     * cancels.
     */
    public void DialogBoxClass_RateUs() {
        final Dialog dialog = new Dialog(ShareImage2.this, R.style.Theme_DialogCustom);
        //setting content view to dialog
        dialog.setContentView(R.layout.dialogbox_rateus);

        TextView suggestions = dialog.findViewById(R.id.suggestions);
        TextView rate_now = dialog.findViewById(R.id.rate_now);

        ImageButton close_view = dialog.findViewById(R.id.close_view);

        // Showing a dialog on a finishing activity can fail, so it is shown only while the
        // activity is alive; the listeners below are attached either way.
        if(!isFinishing()){
            dialog.show();
        }

        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        suggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String to = "feedback@mail.example";
                String subject = "Feedback for GirlWeddingDresses app";
                String cc = "cc@mail.example";

                Intent email = new Intent(Intent.ACTION_SEND);
                //put needs an array of strings as its second parameter
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
                email.putExtra(Intent.EXTRA_CC, new String[]{cc});
                email.setType("text/html");
                // setPackage limits the send intent to that one package, so the chooser offers
                // only it.
                email.setPackage("com.google.android.gm");
                ShareImage2.this.startActivity(Intent.createChooser(email, "Send mail"));


                dialog.cancel();
            }
        });
        rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing ratedKey stops loadRateus from showing this dialog again.
                SetRateUsPreference(ratedKey);
                try {
                    // The market: scheme is tried first; with no app to handle it,
                    // ActivityNotFoundException falls back to the https store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.girlweddingdresses")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.girlweddingdresses")));
                }
                dialog.cancel();

            }
        });

        // Cancelling records nothing, so the dialog can appear again on a later visit.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    /**
     * Builds the save unlock dialog. Watch later cancels it and re-enables saveAdIcon. Watch now
     * shows a toast when offline; online, it calls showRewardAdSave when a rewarded ad object
     * exists, or otherwise unlocks and saves at once. The dialog is cancelled after every Watch
     * now branch.
     */
    public void DialogBoxClass_RewardedVideoSave() {

        rewardSaveDialog = new Dialog(ShareImage2.this, R.style.Theme_DialogCustom);
        //setting content view to dialog
        rewardSaveDialog.setContentView(R.layout.dialogbox_reward_save);
        Button but_watchlater = rewardSaveDialog.findViewById(R.id.but_watchlater);
        Button but_watchnow = rewardSaveDialog.findViewById(R.id.but_watchnow);
        System.out.println("j;kgm bhytnm b");
        but_watchlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardSaveDialog.cancel();
                saveAdIcon.setClickable(true);



            }

        });
        but_watchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    if((MyApplicationClass.rewardedAdSave != null)){
                        showRewardAdSave();
                    }
                    else {
                        // With no rewarded ad object, saving is unlocked straight away and the
                        // icon is hidden.
                        saveAdIcon.setVisibility(View.GONE);
                        saveUnlocked = Boolean.TRUE;
                        MyApplicationClass.rewardedAdSave = null;
                        ConstantValues.mInterstitialAd_showing = false;
                        progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is saving");

                        // handler is bound to the main looper, so saveBitmap runs on the UI thread
                        // 500 ms later, after the progress dialog is already up.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(bitmap);
                                progressDialog.dismiss();
                                saveButton.setClickable(true);
                            }
                        }, 500);
                        new RewardVideoAdSave(ShareImage2.this);
                    }

                }else {

                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                // Cancelled after either branch, including the offline toast.
                rewardSaveDialog.cancel();
            }

        });

        if(!isFinishing()){
            rewardSaveDialog.show();
        }

    }
    /**
     * Same flow as the save dialog, but the direct unlock path saves and shares. saveBitmap runs
     * on a one-off worker thread and ShareImage runs after it back on the UI thread.
     */
    public void DialogBoxClass_RewardedVideoShare() {

        rewardShareDialog = new Dialog(ShareImage2.this, R.style.Theme_DialogCustom);
        //setting content view to dialog
        rewardShareDialog.setContentView(R.layout.dialogbox_reward_share);
        Button but_watchlater = rewardShareDialog.findViewById(R.id.but_watchlater);
        Button but_watchnow = rewardShareDialog.findViewById(R.id.but_watchnow);
        System.out.println("j;kgm bhytnm b");
        but_watchlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardShareDialog.cancel();
                shareAdIcon.setClickable(true);
            }

        });
        but_watchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    if(MyApplicationClass.rewardedAdShare != null){
                        showRewardAdShare();
                    }
                    else {
                        shareAdIcon.setVisibility(View.GONE);
                        shareUnlocked = Boolean.TRUE;
                        MyApplicationClass.rewardedAdShare = null;
                        new RewardVideoAdShare(ShareImage2.this);


                        ConstantValues.mInterstitialAd_showing = false;
                        progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is processing");

                        // A fresh single-thread executor is made for each tap; shutdown after
                        // submitting lets the queued task finish and then lets the thread end.
                        ExecutorService singleThread = Executors.newSingleThreadExecutor();
                        singleThread.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(bitmap);
                                // ShareImage starts an activity and reads savedImageUri, so it is
                                // posted to the UI thread only after saveBitmap has returned and
                                // set that Uri.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareImage();
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                        singleThread.shutdown();
                        new RewardVideoAdShare(ShareImage2.this);
                    }


                }else {

                    // No network means no unlock: the flag stays false and the icon stays visible.
                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                rewardShareDialog.cancel();
            }

        });

        if(!isFinishing()){
            rewardShareDialog.show();
        }

    }

    // Open Share Pref. A file of its own: MyApplication22 keeps its first-launch record under the
    // same key and value in "FirstTime", which would hide the rate dialog from the first launch on.
    public String GetRateUsPreference() {
        // Returns null until SetRateUsPreference has run; ratedKey.equals(null) is false, so the
        // dialog is still offered then.
        SharedPreferences prefs = getSharedPreferences("RateUs", MODE_PRIVATE);
        return prefs.getString("isFirstTime", null);
    }

    /**
     * Shows the rate dialog only when a network is connected and the stored value is not ratedKey;
     * after Rate now has been tapped once, it never shows again.
     */
    public void loadRateus() {

        if (isConnectingToInternet()) {
            if (!ratedKey.equals(GetRateUsPreference())) {

                DialogBoxClass_RateUs();

            }
        }
    }
    /**
     * super is not called, so Back never closes the screen directly; it only reveals the in-layout
     * confirm panel, whose yes button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        dialogBoxLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image2);
        // Hides the status bar for this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        bannerAdLayout = findViewById(R.id.rel_bannerAd);
        bannerAdLayout.setVisibility(View.VISIBLE);
        outputImage = findViewById(R.id.outputimage);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);

        // Null consent preferences make this construct AdmobConsent and skip all ad setup. Stored
        // consent of false, or no connection, also skips it, while bannerAdLayout stays visible
        // from the line above.
        if(AdmobConsent.sharedPreferences_consent!=null){
            if(AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)){
                if(isConnectingToInternet()){
                    ConstantValues.mInterstitialAd_showing = true;
                    MyApplicationClass.entered_share_activity = "share_screen";

                    // Each static ad slot is filled only when empty, so returning to this screen
                    // does not start a second request for one that is still held.
                    if(MyApplicationClass.rewardedAdSave == null){
                        new RewardVideoAdSave(this);
                    }
                    if(MyApplicationClass.rewardedAdShare == null){
                        new RewardVideoAdShare(this);
                    }
                    if(MyApplicationClass.mInterstitialAd_admob_share == null){
                        new FullScreenAds(this);
                    }
                    AdmobNativeAdLoad();

                    loadRateus();
                    adContainerView = findViewById(R.id.banner_ad_adapting);
                    // The banner view must be created, given its unit id and added to the
                    // container before loadBanner sets its size and loads it.
                    adView = new AdView(this);
                    adView.setAdUnitId(getResources().getString(R.string.banner_exit));
                    adContainerView.addView(adView);
                    loadBanner();
                    bannerAdLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            new AdmobConsent(this);
        }

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        dialogBoxLayout  = findViewById(R.id.DialogBoxLayout);

        homeButton = findViewById(R.id.home);
        saveButton = findViewById(R.id.save_button);
        shareButton = findViewById(R.id.multiple);
        saveAdIcon = findViewById(R.id.save_ad_icon);
        shareAdIcon = findViewById(R.id.share_ad_icon);



        // The extra holds a directory, and the file name temp_img.png is appended to it. With a
        // null extra, File treats the name as a relative path, opening fails with
        // FileNotFoundException, and bitmap stays null.
        String img_path = getIntent().getStringExtra("imageToShare-uri");

        System.out.println("@@@@@@@@@@@@@@@@#############img_path  "+img_path);
        try {
            File filePath = new File(img_path, "temp_img.png");
            FileInputStream fileInputStream = new FileInputStream(filePath);
            // decodeStream returns null for data it cannot decode; setImageBitmap(null) then
            // leaves the view empty.
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputImage.setImageBitmap(bitmap);


        // The ad icons are shown or hidden once, from the connection state at creation; later
        // network changes do not update them.
        if(isConnectingToInternet()){
            shareAdIcon.setVisibility(View.VISIBLE);
            saveAdIcon.setVisibility(View.VISIBLE);
        }else {
            shareAdIcon.setVisibility(View.GONE);
            saveAdIcon.setVisibility(View.GONE);
        }


        shareAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for the tap; the locked branch re-enables it right after opening the
                // unlock dialog.
                shareAdIcon.setClickable(false);
                if(shareUnlocked == true){

                    progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is processing");
                    ExecutorService singleThread = Executors.newSingleThreadExecutor();
                    singleThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareImage();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    singleThread.shutdown();

                }else {
                    DialogBoxClass_RewardedVideoShare();
                    shareAdIcon.setClickable(true);

                }

            }
        });
        saveAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAdIcon.setClickable(false);
                if(saveUnlocked == true){
                    System.out.println("@222222222222222######inside");
                    progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is saving");

                    // The save runs on the main thread after 500 ms, and the icon is clickable
                    // again once the file is written.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(bitmap);
                            progressDialog.dismiss();
                            saveAdIcon.setClickable(true);
                        }
                    }, 500);

                }else {
                    System.out.println("@222222222222222######outside");
                    DialogBoxClass_RewardedVideoSave();
                    saveAdIcon.setClickable(true);

                }

            }
        });

        // The plain share button has no unlock check; it saves a fresh copy and then shares it.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is processing");
                ExecutorService singleThread = Executors.newSingleThreadExecutor();
                singleThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareImage();
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                singleThread.shutdown();

            }
        });
        // The plain save button has no unlock check and takes the same delayed save path as the
        // unlocked icon.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is saving");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(bitmap);
                        progressDialog.dismiss();
                        saveButton.setClickable(true);
                    }
                }, 500);

            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShareImage2.this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the top and clears
                // the activities above it; this one is then finished.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });

        // Yes ends the screen, and No only hides the panel that onBackPressed showed.
        yesButton.setOnClickListener(view -> {
            finish();
            dialogBoxLayout.setVisibility(View.INVISIBLE);
        });

        noButton.setOnClickListener(view -> dialogBoxLayout.setVisibility(View.INVISIBLE));
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Set on every restart, and AdmobConsent is constructed only when online and the consent
        // preferences are still null.
        ConstantValues.mInterstitialAd_showing = true;
        if(isConnectingToInternet()){
            if(AdmobConsent.sharedPreferences_consent==null){
                new AdmobConsent(this);
            }
        }
    }

    /**
     * Written by saveBitmap, sometimes on a worker thread, and read by ShareImage; it keeps the
     * last save's value until the next save.
     */
    Uri savedImageUri;

    /**
     * Created with the activity instance on the main thread, so its posted runnables run on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * From Android 10 up, inserts a MediaStore row and writes the PNG through the returned Uri;
     * below that, writes a file directly and registers its path. For example, the Android 10
     * branch names the image GirlWeddingDresses417.png when nextInt returns 417, and it does not
     * check for an existing name.
     */
    public void saveBitmap(Bitmap bitmap){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "GirlWeddingDresses" + new Random().nextInt(1000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The image lands in Pictures/GirlWeddingDresses within shared storage.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "GirlWeddingDresses");
            // A null Uri from insert makes requireNonNull throw NullPointerException, which the
            // IOException catch does not handle.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The Uri is recorded before the write, so an IOException while writing still leaves
            // savedImageUri pointing at the inserted row.
            this.savedImageUri = imageUri;
            try {
                FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                // PNG is lossless, and compress ignores the quality argument of 100 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("#### savedImageUri >Q "+savedImageUri);
        } else {
            // below Android 10

            String directory_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GirlWeddingDresses";
            File file = new File(directory_path);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // output stream throws and the catch below handles it.
                file.mkdirs();
            }
            // For example GirlWeddingDresses_42.png; if that name is taken, the number counts up
            // to the next free one, so no earlier save is overwritten.
            int number = new Random().nextInt(1000);
            String file_name = String.format("%s_%d.png", "GirlWeddingDresses", number);
            File outFile = new File(file, file_name);
            // The number can pass 999; for example, if 999 is taken, the next name tried ends in
            // 1000.
            while (outFile.exists()) {
                outFile = new File(file, String.format("%s_%d.png", "GirlWeddingDresses", ++number));
            }

            try {
                FileOutputStream outputStream = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                // Nothing was saved: nothing is registered, and a share carries no image.
                savedImageUri = null;
                return;
            }

            // The initial capacity of three matches the three values put below.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "GirlWeddingDresses");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
            savedImageUri = Uri.fromFile(outFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q "+savedImageUri);
        }
    }
    /**
     * Shares whatever savedImageUri the last saveBitmap call set; it is null if no save has run
     * or the last one could not write its file.
     */
    public void ShareImage() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM,savedImageUri);
        // EXTRA_TEXT is put again two lines down, and that later call replaces this value, so the
        // text sent is the store link.
        share.putExtra(Intent.EXTRA_TEXT, "GirlWeddingDresses");
        share.putExtra(Intent.EXTRA_SUBJECT, "Created by GirlWeddingDresses App");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+"com.example.girlweddingdresses");
        // setFlags replaces all intent flags, so the read grant is set first and the write grant
        // is added on top.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "GirlWeddingDresses"));
    }

    /**
     * Writes under "isFirstTime" in the "RateUs" file that GetRateUsPreference reads.
     */
    public void SetRateUsPreference(String isfirst) {
        SharedPreferences prefs = getSharedPreferences("RateUs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isFirstTime", isfirst);
        editor.apply();
        editor.commit();

    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. A null
     * service, a null array or an empty array all give false.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return Boolean.TRUE;
                    }
        }
        return Boolean.FALSE;
    }

    /**
     * Shows the held rewarded ad. Earning the reward unlocks saving and hides the icon. Dismissal
     * empties the static slot, constructs a new RewardVideoAdSave, saves the image on the UI
     * thread and shows a toast.
     */
    public void showRewardAdSave() {
        if (MyApplicationClass.rewardedAdSave != null) {
            ConstantValues.mInterstitialAd_showing = true;
            MyApplicationClass.rewardedAdSave.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    saveAdIcon.setVisibility(View.GONE);
                    saveUnlocked = Boolean.TRUE;
                }
            });
            MyApplicationClass.rewardedAdSave.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    MyApplicationClass.rewardedAdSave = null;
                    new RewardVideoAdSave(ShareImage2.this);
                    ConstantValues.mInterstitialAd_showing = false;
                    // Dismissal saves the image whether or not onUserEarnedReward fired.
                    saveBitmap(bitmap);
                    saveAdIcon.setClickable(true);
                    Toast.makeText(ShareImage2.this, "Image saved successfully", Toast.LENGTH_SHORT).show();

                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    ConstantValues.mInterstitialAd_showing = false;
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    ConstantValues.mInterstitialAd_showing = true;
                }
            });


        } else {
            // With the slot empty, this shows a toast and constructs a RewardVideoAdSave.
            Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
            new RewardVideoAdSave(ShareImage2.this);
        }
    }
    /**
     * Shows the held share rewarded ad. Earning the reward unlocks sharing. Dismissal empties the
     * slot, constructs a new RewardVideoAdShare, then saves on a worker thread and shares on the
     * UI thread.
     */
    public void showRewardAdShare(){
        if (MyApplicationClass.rewardedAdShare != null) {
            ConstantValues.mInterstitialAd_showing = true;
            MyApplicationClass.rewardedAdShare.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    shareAdIcon.setVisibility(View.GONE);
                    shareUnlocked = Boolean.TRUE;
                }
            });
            MyApplicationClass.rewardedAdShare.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    MyApplicationClass.rewardedAdShare = null;
                    new RewardVideoAdShare(ShareImage2.this);
                    ConstantValues.mInterstitialAd_showing = false;
                    // Dismissal starts the save and share whether or not the reward was earned.
                    progressDialog = ProgressDialog.show(ShareImage2.this, "Please Wait", "Image is processing");
                    ExecutorService singleThread = Executors.newSingleThreadExecutor();
                    singleThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareImage();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    singleThread.shutdown();

                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    ConstantValues.mInterstitialAd_showing = false;
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    ConstantValues.mInterstitialAd_showing = true;
                }
            });


        } else {
            // Unlike the save path, an empty slot here only constructs a RewardVideoAdShare and
            // shows no toast.
            new RewardVideoAdShare(ShareImage2.this);

        }


    }
}
