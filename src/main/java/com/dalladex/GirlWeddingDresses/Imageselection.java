/*
 * Shows a decoded photo as a movable, tintable layer under a chosen dress overlay, then snapshots
 * the composed screen and passes it on to StickActivity. onCreate reads temp_img.png from the
 * directory named by the "image_Uri" extra and fits it to the screen. It then wires the panels and
 * gesture detectors and builds the skin-tone palette. Touches on the bottom image feed four
 * detectors, and those detectors update shared fields (scale, rotation, focus, alpha) from which
 * onTouch rebuilds mMatrix. Saving hides the panels, captures rootRelative into a bitmap, writes
 * it to an app-private directory, and starts StickActivity with that directory path. A banner ad
 * loads only when stored consent is true and a network is connected.
 */
package com.dalladex.GirlWeddingDresses;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Imageselection extends Activity implements
        View.OnTouchListener {
    private static final String ADMOB_AD_UNIT_ID2 = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static int IMAGE_PICKER = 1;
    public static int rootWidth;
    public static int rootHeight;
    Button yesButton;
    Button noButton;
    RelativeLayout exitLayout;
    Uri savedImageUri;
    /**
     * Set in ResizeScrollViewButton to a quarter of the screen width and height; for a 1080x1920
     * screen these are 270 and 480.
     */
    int imageButtonWidth, imageButtonQuarterHeight;
    LinearLayout imageRow1;
    LinearLayout imageRow2;
    LinearLayout imageRow3;
    LinearLayout imageRow4;
    LinearLayout imageRow5;
    HorizontalScrollView colorScrollView;
    /**
     * Dress button height, 1.3 times imageButtonWidth; with a width of 270 it is 351.0, truncated
     * to 351 when applied.
     */
    double scaledButtonHeight;
    float density;
    TextView sponsorText1, sponsorText2, tempText1, tempText2;
    ScrollView backgroundImagesScroll;
    RelativeLayout bannerAdLayout;
    private FrameLayout adContainerView, adContainerView1;
    private AdView adView, adView2;

    RelativeLayout rootLayout;

    ProgressDialog progressDialog;
    /**
     * Holds the decoded photo after resizeImageToNewSize, and is the same object as
     * originalBitmap; onDestroy recycles it.
     */
    Bitmap imageBitmap;
    Bitmap cachedBitmap;

    /**
     * Gets only the touches that no view consumed, through the activity's onTouchEvent, and drives
     * scaleMatrix on the bottom image.
     */
    private ScaleGestureDetector backgroundScaleDetector;
    Matrix scaleMatrix;
    /**
     * Scratch slot that ColorCodeStoreAtArrayList overwrites on each loop pass before copying it
     * into colorCodes.
     */
    String colorCode;

    ImageButton girlDressButton, saveButton, skinToneButton;
    TextView girlDressText, saveText, skinToneText, flipText;
    ImageView bottomImage, topImage, flipImage;
    Bitmap originalBitmap;


    int screenWidth, screenHeight;
    /**
     * Side of each square skin-tone swatch, an eighth of the screen width; 1080 pixels gives 135.
     */
    int buttonSize;
    /**
     * Holds one button more than colorCodes has entries: index 0 is the transparent no-tint
     * swatch, and index i from 1 maps to colorCodes entry i-1.
     */
    ImageButton[] colorButtons;
    int[] machoImageIds = {
            R.drawable.macho1, R.drawable.macho2, R.drawable.macho3, R.drawable.macho4,
            R.drawable.macho5, R.drawable.macho6, R.drawable.macho7, R.drawable.macho8,
            R.drawable.macho9, R.drawable.macho10, R.drawable.macho11, R.drawable.macho12,
            R.drawable.macho13, R.drawable.macho14, R.drawable.macho15, R.drawable.macho16,
            R.drawable.macho17, R.drawable.macho18, R.drawable.macho19, R.drawable.macho20
    };

    private final String TAG = MainActivity.class.getSimpleName();
    boolean ready = false;

    /**
     * Rebuilt from scratch on every touch in onTouch from mScaleFactor, mRotationDegrees, mFocusX
     * and mFocusY, so those fields are the real state.
     */
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;

    /**
     * Starting zoom of the photo layer; ScaleListener keeps it within 0.1 to 10.
     */
    private float mScaleFactor = .4f;
    private float mRotationDegrees = 0.f;
    /**
     * Screen point where the scaled image's center is placed; onCreate starts it at half the
     * display width and a quarter of its height.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Applied to the bottom image through setAlpha on every touch, within 0 to 255.
     */
    private int mAlpha = 255;

    /**
     * Size of the bitmap after fitting to the screen, used to find its scaled center for the
     * matrix.
     */
    private int mImageWidth;
    private int mImageHeight;
    Uri imageUri = null;
    /**
     * True while the bottom image shows originalBitmap unmirrored; the flip button toggles it.
     */
    Boolean flipped = true;
    /**
     * Records the id of the last tinted swatch tapped, 1 to 41; tapping swatch 0 leaves it
     * unchanged.
     */
    int selectedColorIndex = 1;

    ArrayList itemList = new ArrayList();
    /**
     * Raw list of 41 hex strings without a leading '#'; each use prepends '#' before
     * Color.parseColor, and list order must match the swatch ids.
     */
    ArrayList colorCodes = new ArrayList();
    /**
     * MULTIPLY scales each pixel's color by the filter color, so a white filter leaves the image
     * as it was, and darker tones darken it.
     */
    PorterDuff.Mode blendMode = PorterDuff.Mode.MULTIPLY;

    boolean enabled = true;

    /**
     * Shared by every swatch; the button id equals its index in colorButtons, which is how a tap
     * finds its color.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton imgButton = (ImageButton) v;
            BlinkAnimation(imgButton);
            int id = imgButton.getId();
            // Swatch 0 applies a white MULTIPLY filter, which visually removes any previous tint
            // without clearing the filter.
            if (id == 0) {
                bottomImage.setColorFilter(Color.WHITE, blendMode);
            } else {
                // For id 3 this reads colorCodes index 2, the third entry, prefixes '#', and tints
                // the photo with the same blend mode the swatch itself uses.
                bottomImage.setColorFilter(Color.parseColor("#" + colorCodes.get(id - 1)), blendMode);
                selectedColorIndex = id;
            }
        }
    };

    /**
     * Empties the app cache directory; failures are swallowed and deleteDir's result is not
     * checked.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; returns false
     * at the first child that fails and leaves later children in place, and also returns false for
     * null or for a path that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only after every child was deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Type 1 mirrors top to bottom, 2 mirrors left to right, and any other value returns null; the
     * result is a new bitmap of the same size drawn with filtering.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {  // flip vertically
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) { // flip horizontally
            matrix.preScale(-1.0f, 1.0f);
        } else {

            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Converts the screen width from pixels to dp, since the adaptive banner size takes dp; 1080
     * pixels at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs adView created and given its unit id first, as onCreate does before calling it.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Clears every file in the app-private directory, removes and recreates it, and writes the
     * bitmap there as temp_img.png. It returns the directory path, not the file path, so readers
     * such as onCreate append "temp_img.png" themselves.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                new File(directory, children[i]).delete();
            }
        }
        directory.delete();
        directory.deleteOnExit();

        // getDir creates the directory again if the delete above removed it, so the output stream
        // below has a parent to write into.
        directory = cw.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);
        // The fixed name means each save replaces the previous image.
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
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
        // Returned even when the write failed, so a caller cannot tell from the result whether the
        // file exists.
        return directory.getAbsolutePath();
    }

    /**
     * Flashes a view's background from white through cyan to transparent over 500 ms, ending
     * transparent; the lint suppression covers passing the view-animation REVERSE constant to an
     * ObjectAnimator.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    public void BlinkAnimation(View view) {
        // ArgbEvaluator blends each color channel separately; plain int interpolation would step
        // through unrelated colors.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(view, "backgroundColor", Color.WHITE, Color.CYAN, Color.TRANSPARENT);
        colorAnim.setDuration(500);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setRepeatMode(Animation.REVERSE);
        colorAnim.start();
    }

    /**
     * Appends on every call, so a second call would duplicate all 41 entries and a later
     * CreateSkinButtons would build twice as many swatches.
     */
    public void ColorCodeStoreAtArrayList() {
        // The bound of 41 matches cases 0 to 40, so every pass assigns a fresh code before it is
        // added.
        for (int color = 0; color < 41; color++) {
            switch (color) {
                case 0:
                    colorCode = "FFDBAC";
                    break;
                case 1:
                    colorCode = "DBB399";
                    break;
                case 2:
                    colorCode = "F1C27D";
                    break;
                case 3:
                    colorCode = "E0AC69";
                    break;
                case 4:
                    colorCode = "E1AC88";
                    break;
                case 5:
                    colorCode = "FFDFC4";
                    break;
                case 6:
                    colorCode = "E5B08D";
                    break;
                case 7:
                    colorCode = "F0D5BE";
                    break;
                case 8:
                    colorCode = "FFC299";
                    break;
                case 9:
                    colorCode = "EECEB3";
                    break;
                case 10:
                    colorCode = "E1B899";
                    break;
                case 11:
                    colorCode = "FFD3B5";
                    break;
                case 12:
                    colorCode = "C1A692";
                    break;
                case 13:
                    colorCode = "DBCCC1";
                    break;
                case 14:
                    colorCode = "E5C298";
                    break;
                case 15:
                    colorCode = "FFDCB2";
                    break;
                case 16:
                    colorCode = "D7BFAE";
                    break;
                case 17:
                    colorCode = "EFD2BD";
                    break;
                case 18:
                    colorCode = "F4E1D4";
                    break;
                case 19:
                    colorCode = "E5B887";
                    break;
                case 20:
                    colorCode = "E7CEC9";
                    break;
                case 21:
                    colorCode = "F6E4DD";
                    break;
                case 22:
                    colorCode = "E7955A";
                    break;
                case 23:
                    colorCode = "F0DDD0";
                    break;
                case 24:
                    colorCode = "F0D0CA";
                    break;
                case 25:
                    colorCode = "E1BFBF";
                    break;
                case 26:
                    colorCode = "FCDDF2";
                    break;
                case 27:
                    colorCode = "FFE0BD";
                    break;
                case 28:
                    colorCode = "EAC086";
                    break;
                case 29:
                    colorCode = "E0AB8B";
                    break;
                case 30:
                    colorCode = "FFE39F";
                    break;
                case 31:
                    colorCode = "A3866A";
                    break;
                case 32:
                    colorCode = "efe0ce";
                    break;
                case 33:
                    colorCode = "FFE6DE";
                    break;
                case 34:
                    colorCode = "F0C8C9";
                    break;
                case 35:
                    colorCode = "FEB6B7";
                    break;
                case 36:
                    colorCode = "FCCABF";
                    break;
                case 37:
                    colorCode = "FAFAFA";
                    break;
                case 38:
                    colorCode = "F5F5F5";
                    break;
                case 39:
                    colorCode = "BDBDBD";
                    break;
                case 40:
                    colorCode = "E0E0E0";
                    break;
            }
            // The position in the list becomes the swatch id minus one, so reordering cases
            // changes which color each swatch applies.
            colorCodes.add(colorCode);
        }
    }

    /**
     * Must run after ColorCodeStoreAtArrayList, since the button count and tints come from
     * colorCodes; each button sits in its own backing layout inside one horizontal row.
     */
    public void CreateSkinButtons() {
        LinearLayout colorScrollMainLayout = new LinearLayout(this);
        colorScrollMainLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Size plus one leaves slot 0 for the no-tint swatch.
        colorButtons = new ImageButton[colorCodes.size() + 1];
        for (int i = 0; i < colorCodes.size() + 1; i++) {
            LinearLayout colorButtonBackground = new LinearLayout(this);
            colorButtonBackground.setOrientation(LinearLayout.HORIZONTAL);
            colorButtonBackground.setBackgroundColor(Color.parseColor("#90212121"));
            colorButtonBackground.setTag(i);
            colorButtons[i] = new ImageButton(getApplicationContext());
            colorButtons[i].setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
            colorButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            colorButtons[i].setBackgroundColor(Color.TRANSPARENT);
            colorButtons[i].setTag(i);
            // colorClickListener reads this id to pick the color, so id and array index must stay
            // equal.
            colorButtons[i].setId(i);

            if (i == 0) {
                colorButtons[i].setImageResource(R.drawable.circle_trans);
            } else {
                colorButtons[i].setImageResource(R.drawable.circle);
                // The swatch is tinted with the same MULTIPLY mode used on the photo, so it
                // previews the applied tone.
                colorButtons[i].setColorFilter(Color.parseColor("#" + colorCodes.get(i - 1)), PorterDuff.Mode.MULTIPLY);
            }
            colorButtons[i].setOnClickListener(colorClickListener);
            colorButtonBackground.addView(colorButtons[i]);
            colorScrollMainLayout.addView(colorButtonBackground);
        }
        // A HorizontalScrollView accepts only one direct child, so this method can run only once
        // per activity.
        colorScrollView.addView(colorScrollMainLayout);
    }

    /**
     * Click handler for the dress buttons: the view's tag selects drawable "img_" plus the tag, so
     * tag 5 loads img_5 into the top overlay, then the picker closes.
     */
    public void OnClickBackground(View v) {
        // A tag with no matching drawable gives id 0, which getDrawable rejects with an exception.
        @SuppressLint("DiscouragedApi") int resourceId = getApplicationContext().getResources().getIdentifier("img_" + v.getTag(), "drawable", getApplicationContext().getPackageName());
        Bitmap imageBitmap = ((BitmapDrawable) getResources().getDrawable(resourceId)).getBitmap();
        topImage.setImageBitmap(imageBitmap);
        backgroundImagesScroll.setVisibility(View.INVISIBLE);
        girlDressText.setTextColor(Color.WHITE);
    }

    /**
     * Collapses the sponsor and temp views to zero height and sizes every dress button from the
     * screen size, so it needs screenWidth and screenHeight already set.
     */
    public void ResizeScrollViewButton() {

        imageRow1 = findViewById(R.id.scrollView_images_1);
        imageRow2 = findViewById(R.id.scrollView_images_2);
        imageRow3 = findViewById(R.id.scrollView_images_3);
        imageRow4 = findViewById(R.id.scrollView_images_4);
        imageRow5 = findViewById(R.id.scrollView_images_5);

        density = getResources().getDisplayMetrics().density;
        sponsorText1 = findViewById(R.id.sponsor1);
        sponsorText2 = findViewById(R.id.sponsor2);
        tempText1 = findViewById(R.id.temp1);
        tempText2 = findViewById(R.id.temp2);

        // Height 0 hides these views while keeping them in the layout tree.
        sponsorText1.getLayoutParams().height = 0;
        sponsorText2.getLayoutParams().height = 0;
        tempText1.getLayoutParams().height = 0;
        tempText2.getLayoutParams().height = 0;

        // Four buttons fill one screen width.
        imageButtonWidth = screenWidth / 4;
        imageButtonQuarterHeight = screenHeight / 4;

        // Height is 1.3 times width, so the buttons are portrait and keep the same shape on every
        // screen.
        scaledButtonHeight = (imageButtonWidth) * 1.30;
        System.out.println("########## newSizeWidth " + scaledButtonHeight);

        ResizeWidthAndHeight();
    }

    /**
     * Applies the computed size to every child of the five rows; each child is cast to
     * ImageButton, so any other view type in a row throws. Running inside onCreate lets the first
     * layout pass pick up the changed params.
     */
    public void ResizeWidthAndHeight() {
        for (int i = 0; i < imageRow1.getChildCount(); i++) {
            ImageButton imgButton = (ImageButton) imageRow1.getChildAt(i);
            System.out.println("########### imgButton " + imgButton + " i " + i);
            imgButton.getLayoutParams().width = imageButtonWidth;
            imgButton.getLayoutParams().height = (int) scaledButtonHeight;
        }
        for (int i = 0; i < imageRow2.getChildCount(); i++) {
            ImageButton imgButton = (ImageButton) imageRow2.getChildAt(i);
            System.out.println("########### imgButton " + imgButton + " i " + i);
            imgButton.getLayoutParams().width = imageButtonWidth;
            imgButton.getLayoutParams().height = (int) scaledButtonHeight;
        }
        for (int i = 0; i < imageRow3.getChildCount(); i++) {
            ImageButton imgButton = (ImageButton) imageRow3.getChildAt(i);
            System.out.println("########### imgButton " + imgButton + " i " + i);
            imgButton.getLayoutParams().width = imageButtonWidth;
            imgButton.getLayoutParams().height = (int) scaledButtonHeight;
        }
        for (int i = 0; i < imageRow4.getChildCount(); i++) {
            ImageButton imgButton = (ImageButton) imageRow4.getChildAt(i);
            System.out.println("########### imgButton " + imgButton + " i " + i);
            imgButton.getLayoutParams().width = imageButtonWidth;
            imgButton.getLayoutParams().height = (int) scaledButtonHeight;
        }
        for (int i = 0; i < imageRow5.getChildCount(); i++) {
            ImageButton imgButton = (ImageButton) imageRow5.getChildAt(i);
            System.out.println("########### imgButton " + imgButton + " i " + i);
            imgButton.getLayoutParams().width = imageButtonWidth;
            imgButton.getLayoutParams().height = (int) scaledButtonHeight;
        }
    }

    /**
     * Draws the root layout into an ARGB_8888 bitmap of its measured size; returns null if capture
     * fails, for example when the layout has not been measured and the size is 0.
     */
    public Bitmap getScreenShot() {
        Bitmap screenshot = null;
        try {
            RelativeLayout v = findViewById(R.id.rootRelative);
            // A white background makes transparent areas white in the saved PNG; it stays white
            // afterwards.
            v.setBackgroundColor(Color.WHITE);
            screenshot = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            v.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return screenshot;
    }

    /**
     * True only when the top task's top activity belongs to another package; any exception or an
     * empty task list gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * True as soon as any reported network is CONNECTED; no connectivity service or no network
     * list gives false.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Back first closes the dress picker if it is open; otherwise it toggles the exit prompt. It
     * never calls super, so the activity ends only through the Yes button.
     */
    @Override
    public void onBackPressed() {
        if (backgroundImagesScroll.getVisibility() == View.VISIBLE) {
            backgroundImagesScroll.setVisibility(View.INVISIBLE);
            girlDressText.setTextColor(Color.WHITE);
            return;
        }
        // A second Back while the prompt shows hides it again.
        if (exitLayout.getVisibility() == View.INVISIBLE) {
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            exitLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setup order matters: window features before setContentView, screen metrics before any
     * sizing, the bitmap before the matrix that depends on its size, and color codes before
     * swatches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imageselection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Swatch size comes from the pixel width.
        buttonSize = screenWidth / 8;

        backgroundImagesScroll = findViewById(R.id.background_images_scroll);
        backgroundImagesScroll.setVisibility(View.INVISIBLE);
        colorScrollView = findViewById(R.id.shin_tone_color);
        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);
        girlDressButton = findViewById(R.id.girl_dress);
        saveButton = findViewById(R.id.save);
        flipImage = findViewById(R.id.flip);
        skinToneButton = findViewById(R.id.skin_tone);
        girlDressText = findViewById(R.id.girl_dress_text);
        flipText = findViewById(R.id.flip_text);
        skinToneText = findViewById(R.id.skin_tone_text);
        saveText = findViewById(R.id.save_text);
        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        exitLayout.setVisibility(View.INVISIBLE);
        bannerAdLayout = findViewById(R.id.rel_bannerAd);
        bannerAdLayout.setVisibility(View.VISIBLE);


        // A null preference object means consent was never gathered, so AdmobConsent is started;
        // stored consent that is false leaves the banner unloaded.
        SharedPreferences consent_sharedPreferences = AdmobConsent.sharedPreferences_consent;
        if (consent_sharedPreferences != null) {
            // The banner is created only with consent and a live connection.
            if (consent_sharedPreferences.getBoolean("consent", false) && isConnectingToInternet()) {
                ConstantValues.mInterstitialAd_showing = true;

                adContainerView = findViewById(R.id.banner_ad_adapting);
                adView = new AdView(this);
                adView.setAdUnitId(getResources().getString(R.string.banner_exit));
                adContainerView.addView(adView);
                loadBanner();
                bannerAdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            new AdmobConsent(this);
        }


        // The extra holds a directory path written by saveToInternalStorage, not a Uri. If it is
        // missing, the file resolves to a relative name, opening fails with an IOException, and
        // the null check below ends the activity.
        String imageDir = getIntent().getStringExtra("image_Uri");
        try {
            File f = new File(imageDir, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            imageBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stops before any code that reads the bitmap size.
        if (imageBitmap == null) {
            finish();
            return;
        }

        // Fits the photo inside the screen while keeping its aspect ratio, before the matrix math
        // uses its width and height.
        imageBitmap = resizeImageToNewSize(imageBitmap, screenWidth, screenHeight);
        mImageWidth = imageBitmap.getWidth();
        mImageHeight = imageBitmap.getHeight();

        // The flip button always mirrors from this unflipped reference, so repeated flips do not
        // stack.
        originalBitmap = imageBitmap;

        rootLayout = findViewById(R.id.rootRelative);
        rootWidth = rootLayout.getWidth();
        rootHeight = rootLayout.getHeight();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                Imageselection.this.finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Focus starts at the center of the upper half of the display, for example (540, 480) on a
        // 1080x1920 screen.
        Display display = getWindowManager().getDefaultDisplay();
        mFocusX = display.getWidth() / 2f;
        mFocusY = display.getHeight() / 4f;


        ImageView view = findViewById(R.id.bottom);
        view.setOnTouchListener(this);

        // Initial placement: scale by 0.4, then shift so the scaled center lands on the focus. A
        // 1080x810 bitmap becomes 432x324, so with focus (540, 480) the shift is (324, 318).
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2f,
                mFocusY - (mImageHeight * mScaleFactor) / 2f);
        view.setImageMatrix(mMatrix);

        // The four detectors read the same touch stream in onTouch and each writes one field:
        // scale, rotation, focus or alpha.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleListener());
        /*
         * Create our RotateGestureDetector with our implementation of
         * RotateListener.
         */
        mRotateDetector = new RotateGestureDetector(getApplicationContext(),
                new RotateListener());
        /*
         * Create our MoveGestureDetector with our implementation of
         * MoveListener.
         */
        mMoveDetector = new MoveGestureDetector(getApplicationContext(),
                new MoveListener());
        /*
         * Create our ShoveGestureDetector with our implementation of
         * ShoveListener.
         */
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(),
                new ShoveListener());

        scaleMatrix = new Matrix();
        // Uses the activity as context, unlike the detectors above.
        backgroundScaleDetector = new ScaleGestureDetector(Imageselection.this, new BackgroundScaleListener());
        bottomImage.setImageBitmap(imageBitmap);

        colorScrollView.setVisibility(View.INVISIBLE);

        // Toggles the dress picker and always closes the palette; black text marks the open panel,
        // white the closed one.
        girlDressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skinToneText.setTextColor(Color.WHITE);
                skinToneButton.setColorFilter(Color.WHITE);
                colorScrollView.setVisibility(View.INVISIBLE);
                if (backgroundImagesScroll.getVisibility() == View.INVISIBLE) {
                    backgroundImagesScroll.setVisibility(View.VISIBLE);
                    girlDressText.setTextColor(Color.BLACK);
                } else {
                    backgroundImagesScroll.setVisibility(View.INVISIBLE);
                    girlDressText.setTextColor(Color.WHITE);
                }
            }
        });

        // Closes every panel before saveTempImage so that any panel inside the captured layout is
        // not drawn into the snapshot.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorScrollView.setVisibility(View.INVISIBLE);
                skinToneText.setTextColor(Color.WHITE);
                skinToneButton.setColorFilter(Color.WHITE);
                backgroundImagesScroll.setVisibility(View.INVISIBLE);
                girlDressText.setTextColor(Color.WHITE);
                saveTempImage();
            }
        });

        // Highlights the flip control for 200 ms, then swaps the bottom image between the mirrored
        // copy and originalBitmap; the image matrix and color filter stay on the view, so position
        // and tint survive the flip.
        flipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipImage.setColorFilter(Color.BLACK);
                flipText.setTextColor(Color.BLACK);

                skinToneText.setTextColor(Color.WHITE);
                skinToneButton.setColorFilter(Color.WHITE);
                colorScrollView.setVisibility(View.INVISIBLE);
                backgroundImagesScroll.setVisibility(View.INVISIBLE);
                girlDressText.setTextColor(Color.WHITE);

                // The Handler posts to the thread that created it, here the main thread, so the
                // reset may touch views.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        flipImage.setColorFilter(Color.WHITE);
                        flipText.setTextColor(Color.WHITE);

                    }
                }, 200);

                // Nothing to mirror if the view has no drawable.
                if (bottomImage.getDrawable() == null) {
                    return;
                }
                // Each mirror makes a new bitmap from originalBitmap rather than from the current
                // image.
                if (flipped) {
                    flipped = false;
                    bottomImage.setImageBitmap(flip(originalBitmap, 2));
                    flipImage.setImageResource(R.drawable.flip_1);
                } else {
                    flipped = true;
                    bottomImage.setImageBitmap(originalBitmap);
                    flipImage.setImageResource(R.drawable.flip_2);
                }
            }
        });

        // Toggles the palette and always closes the dress picker, using the same black/white
        // active marking.
        skinToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundImagesScroll.setVisibility(View.INVISIBLE);
                girlDressText.setTextColor(Color.WHITE);
                if (colorScrollView.getVisibility() == View.INVISIBLE) {
                    colorScrollView.setVisibility(View.VISIBLE);
                    skinToneText.setTextColor(Color.BLACK);
                    skinToneButton.setColorFilter(Color.BLACK);
                } else {
                    colorScrollView.setVisibility(View.INVISIBLE);
                    skinToneText.setTextColor(Color.WHITE);
                    skinToneButton.setColorFilter(Color.WHITE);
                }
            }
        });

        // The codes must exist before the swatches are built from them.
        ColorCodeStoreAtArrayList();
        CreateSkinButtons();

        // Runs after screenWidth and screenHeight are set above; the share interstitial is then
        // shown over this screen if one is loaded.
        ResizeScrollViewButton();
        showFullscreenAd_Share();

    }

    /**
     * Frees the bitmaps and empties the cache directory before the base class tears down the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        // Clears the app cache directory, not the private directory used for temp_img.png.
        Imageselection.deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Raises the interstitial flag on return, and retries consent only when none was ever stored
     * and a network is up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ConstantValues.mInterstitialAd_showing = true;
        if (isConnectingToInternet() && AdmobConsent.sharedPreferences_consent == null) {
            new AdmobConsent(this);
        }
    }

    /**
     * Each touch on the photo first updates the shared fields through all four detectors, then
     * rebuilds the matrix as scale, rotate about the scaled center, and translate so that center
     * sits at the focus.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        /*
         * Let the ScaleGestureDetector inspect all events.
         */
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2f;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2f;

        // Rebuilding from reset avoids rounding drift from composing many small updates.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
                scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX,
                mFocusY - scaledImageCenterY);

        ImageView view2 = (ImageView) view;
        view2.setImageMatrix(mMatrix);
        view2.setAlpha(mAlpha);
        // Consuming the touch keeps it from reaching the activity's onTouchEvent, so the
        // background scale detector sees only touches outside this view.
        return true;
    }

    /**
     * Gets only touches no view consumed; they drive the background scale detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        backgroundScaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Scales by the smaller of the two axis ratios so the result fits inside the target box. For
     * 2000x1500 into 1080x1920, the ratios are 0.54 and 1.28, so 0.54 gives 1080x810. Smaller
     * images are enlarged the same way; any exception returns the input unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newImageWidth, int newImageHeight) {

        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = newImageWidth;

            float scaleHeight = newImageHeight;

            // An exact size match skips the ratio math and keeps the original size.
            if (height != newImageHeight || width != newImageWidth) {
                scaleWidth = ((float) newImageWidth) / width;
                scaleHeight = ((float) newImageHeight) / height;

                // The same factor on both axes keeps the aspect ratio.
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }

                width = (int) (width * scaleWidth);
                height = (int) (height * scaleHeight);
            }

            bm = Bitmap.createScaledBitmap(bm, width, height, true);
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Clears the external Temp folder, writes the bitmap there as temp_100.png and registers it
     * with MediaStore. A null or recycled bitmap writes nothing and returns the Uri of the
     * previous save, or null if none.
     */
    public Uri saveBitmap(Bitmap bm) {

        String fullpath = Environment.getExternalStorageDirectory() + "/GirlWeddingPhotos/Temp";
        File dir = new File(fullpath);

        // Old files are removed even when no new bitmap will be written.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        if (bm != null && !bm.isRecycled()) {

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The format call yields the fixed name temp_100.png, so each save replaces the last.
            String fname = "temp" + String.format("_%d.png", 100);
            File file = new File(dir, fname);
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
            }
            // The DATA column points MediaStore at the written file path.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            savedImageUri = Uri.fromFile(file.getAbsoluteFile());
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        // A file Uri, not the content Uri that insert returns.
        return savedImageUri;
    }

    /**
     * Shows a progress dialog, waits one second on the main thread, then snapshots and saves. If
     * another app's activity is on top by then, it only dismisses the dialog; otherwise it starts
     * StickActivity with the directory path under "imageToShare-uri".
     */
    public void saveTempImage() {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        // The delay gives the panels hidden by the save button time to redraw before the capture.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                final String imageUri = saveToInternalStorage(getScreenShot());
                // Checked after saving, so the file is written even when the next screen is not
                // opened.
                if (isApplicationSentToBackground(Imageselection.this)) {
                    progressDialog.dismiss();
                    System.out.println("@@@@@@@@@@@@@@@checkloop  inside");
                    return;
                }
                System.out.println("@@@@@@@@@@@@@@@checkloop  ouside");
                Intent stickAct = new Intent(Imageselection.this, StickActivity.class);
                // The value is the directory path from saveToInternalStorage; StickActivity must
                // append the file name.
                stickAct.putExtra("imageToShare-uri", imageUri);
                startActivity(stickAct);
                progressDialog.dismiss();

            }
        }, 1000);
    }

    /**
     * Zoom is cumulative: each gesture step multiplies the running factor, so 0.4 times a step of
     * 1.5 becomes 0.6, and the product is clamped to 0.1 to 10.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /*
     * Rotate Listener
     * 
     */

    private class RotateListener extends
            RotateGestureDetector.SimpleOnRotateGestureListener {
        /**
         * Accumulates the opposite of the detector's delta into a running angle that is never
         * wrapped, so it can grow past 360.
         */
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /*
     * Move Listener
     * 
     */
    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {
        /**
         * Shifts the focus by the finger movement, so the image follows the drag.
         */
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            // Clamping keeps the image center within the screen box from (0, 0) to (screenWidth,
            // screenHeight).
            if (mFocusX <= 0) {
                mFocusX = 0;
            }
            if (mFocusY <= 0) {
                mFocusY = 0;
            }
            if (mFocusX >= screenWidth) {
                mFocusX = screenWidth;
            }
            if (mFocusY >= screenHeight) {
                mFocusY = screenHeight;
            }
            return true;
        }
    }

    private class ShoveListener extends
            ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            // Keeps the adjusted value inside the 0 to 255 alpha range.
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

    public void loadAdmobFullScreenAd() {
    }

    public void loadFacebookFullScreenAd() {
    }

    /**
     * Shows the share interstitial that FullScreenAds loads, when one is ready.
     */
    public void showFullscreenAd_Share() {
        if (MyApplicationClass.mInterstitialAd_admob_share != null) {
            MyApplicationClass.mInterstitialAd_admob_share.show(this);
        }
    }

    /**
     * Uses the detector's per-event factor, not a running total, clamped to 0.1 to 0.5, and
     * replaces the bottom image matrix with a pure scale. A step of 1.02 therefore becomes 0.5.
     * The next touch on the photo restores mMatrix from the shared fields.
     */
    public class BackgroundScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // This local shadows the field of the same name, so the photo layer's zoom in onTouch
            // is not affected.
            float mScaleFactor = Math.max(0.1f,
                    Math.min(detector.getScaleFactor(), 0.5f));
            scaleMatrix.setScale(mScaleFactor, mScaleFactor);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }

    public void AdmobNativeAdLoads1() {
    }

    public void AdmobNativeAdLoads2() {
    }

    /**
     * Reads the adLoaded flag from the broadcast's extras and logs the event.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            extras.getBoolean("adLoaded");

            System.out.println("Ad loaded ***********************");
        }
    };
}
