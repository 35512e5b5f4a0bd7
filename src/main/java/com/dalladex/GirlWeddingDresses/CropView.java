/*
 * Lets the user trace a free-hand outline over a bitmap and turns the traced region into a cut-out
 * image for the next screen. onCreate loads temp_img.png from the directory passed in the
 * image_Uri extra, sizes the crop container to that bitmap and places a FreeCropView in it. The
 * Done button runs CropAction, which checks the static FreeCropView.points list, then on delayed
 * UI-thread posts FinalImage masks the bitmap with the traced path and saveImage snapshots the
 * rootRelative layout, writes it back as temp_img.png and opens Imageselection with the directory
 * path. Reset rebuilds the FreeCropView from originalBitmap, and onDestroy recycles the bitmaps
 * and clears the cache directory.
 */
package com.dalladex.GirlWeddingDresses;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CropView extends AppCompatActivity {
    ImageView imageView,showImage;
    FreeCropView freeCropView;
    RelativeLayout cropContainer,rootLayout,closeViewLayout,exitLayout;
    /**
     * Display size in pixels, with the height reduced by 50 dp in onCreate; FinalImage uses these
     * as the size of the canvas it masks into.
     */
    int screenWidth,screenHeight;
    Bitmap originalBitmap;
    ImageButton resetButton,doneButton,closeButton,drawButton;
    Bitmap tempBitmap,croppedBitmap;
    TextView resetText,doneText;
    boolean active = true;
    /**
     * Created with the looper of the thread that builds the activity, so every runnable posted
     * here runs on the UI thread.
     */
    Handler handler = new Handler();
    ProgressDialog progressDialog;
    FrameLayout adLayout;
    Button noButton,yesButton;

    // Crops the bitmap to the bounds of its non-zero pixels.
    public static Bitmap TrimBitmap(Bitmap source) {
        // getPixel returns a packed ARGB int, so only fully transparent black pixels count as
        // empty. For a 10x10 bitmap whose only non-zero pixels are at (2,3) and (5,7), the scans
        // give left 2, right 5, top 3 and bottom 7, giving a 4 by 5 bitmap that starts at (2,3).
        int height = source.getHeight();
        int width = source.getWidth();
        int left = -1;
        // The outer condition stops the scan once a column has a hit, and the inner break leaves
        // that column at its first non-zero pixel; the other three scans follow the same pattern
        // from their own edges.
        for (int x = 0; x < width && left == -1; x++) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != 0) {
                    left = x;
                    break;
                }
            }
        }
        int right = -1;
        for (int x = width - 1; x >= 0 && right == -1; x--) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != 0) {
                    right = x;
                    break;
                }
            }
        }
        int top = -1;
        for (int y = 0; y < height && top == -1; y++) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    top = y;
                    break;
                }
            }
        }
        int bottom = -1;
        for (int y = height - 1; y >= 0 && bottom == -1; y--) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    bottom = y;
                    break;
                }
            }
        }
        // The bounds are inclusive. If every pixel is zero, all four bounds stay -1, and
        // Bitmap.createBitmap throws IllegalArgumentException for the negative x.
        return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Recursively removes the app's cache directory; any exception is swallowed, so a failure
     * leaves the cache partly or wholly in place.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth first: children are removed before their directory, and the first failed deletion
     * returns false at once, leaving the remaining entries. A null path, or one that is neither
     * directory nor file, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Writes the bitmap as temp_img.png in the app-private GirlWeddingPhotos directory, replacing
     * any earlier file. The directory path, not the file path, is returned, so readers append
     * temp_img.png themselves, as onCreate does.
     */
    private String saveToInternalStorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("GirlWeddingPhotos", Context.MODE_PRIVATE);
        File mypath=new File(directory,"temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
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
        return directory.getAbsolutePath();
    }
    /**
     * Making rootLayout visible here means the later getScreenShot captures it with its current
     * contents.
     */
    public void CropAction() {
        rootLayout.setVisibility(View.VISIBLE);
        int pointSize = FreeCropView.points.size();
        // An empty trace and a trace of 1 to 15 points are both rejected and the crop view is
        // rebuilt; for example 15 points is refused while 16 proceeds.
        if (pointSize == 0) {
            Toast.makeText(CropView.this, "Please crop it", Toast.LENGTH_SHORT).show();
            Reset();
            return;
        } else if (pointSize <= 15) {
            Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
            return;
        } else {
            progressDialog =  ProgressDialog.show(CropView.this, "Please Wait", "Image is processing");

            // Posting the work 500 ms later hands control back to the main looper first, so the
            // progress dialog can be drawn before the blocking bitmap work runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The static flag picks the blend mode in FinalImage: true keeps the inside of
                    // the trace, false keeps the outside.
                    boolean cropOrErase = FreeCropView.isCropInside();
                    System.out.println("boolean_value"+cropOrErase);
                    FinalImage(cropOrErase);
                    saveImage();
                }
            },500);
            return;
        }
    }
    /**
     * The canvas is screen-sized, not bitmap-sized, so bitmap pixels beyond screenWidth or
     * screenHeight are clipped from the result.
     */
    public void FinalImage(boolean cropOrErase) {
        System.out.println("ImageCrop=-=-=-=-=-");
        croppedBitmap = Bitmap.createBitmap(screenWidth, screenHeight, originalBitmap.getConfig());
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // Points are joined in list order into one contour; the path is drawn with the default
        // fill style, which fills the open contour as if closed.
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(FreeCropView.points.get(i).x,FreeCropView.points.get(i).y);
            } else {
                path.lineTo(FreeCropView.points.get(i).x,FreeCropView.points.get(i).y);
            }
        }
         System.out.println("points"+FreeCropView.points.size());
         // The filled path, softened by the 2 px blur, becomes the mask; the bitmap drawn next at
         // the origin with SRC_IN keeps only pixels under the mask, and SRC_OUT keeps only those
         // outside it.
         canvas.drawPath(path, paint);
         paint.setXfermode(cropOrErase ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) : new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, paint);
        // Trimming removes the empty margin, so the image view shows just the cut-out region.
        imageView.setImageBitmap(TrimBitmap(croppedBitmap));
    }
    /**
     * Clears the previous crop view and result, resizes the container to the bitmap's pixel size
     * again and adds a fresh FreeCropView built with the application context.
     */
    public void Reset() {

        cropContainer.removeAllViews();
        imageView.setImageBitmap(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        params.height = originalBitmap.getHeight();
        params.width = originalBitmap.getWidth();
        cropContainer.setLayoutParams(params);
        freeCropView = new FreeCropView(getApplicationContext(), originalBitmap);
        cropContainer.addView(freeCropView);

    }

    /**
     * Clearing the background first keeps the layout's own background colour out of the snapshot.
     * The bitmap uses the layout's measured size; if creation or drawing throws, the error is
     * logged and null is returned, in which case compress in saveToInternalStorage throws and that
     * exception is caught and printed.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {
            RelativeLayout layout = findViewById(R.id.rootRelative);
            layout.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            layout.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop_view);
        Intent intent = getIntent();
        // The extra holds a directory path; the image itself is always read as temp_img.png inside
        // it.
        String imageDir = intent.getStringExtra("image_Uri");
        try {
            File f = new File(imageDir, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        adLayout = findViewById(R.id.fullscreenAd_layout);
        cropContainer =findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        showImage = findViewById(R.id.show);
        imageView = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        rootLayout = findViewById(R.id.rootRelative);
        // Kept hidden until CropAction shows it just before the snapshot is taken.
        rootLayout.setVisibility(View.INVISIBLE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // For example, a 2340 px tall display at density 3.0 gives 2340 minus 150, so screenHeight
        // is 2190.
        screenHeight = (int) (screenHeight - density * 50.0f);
         noButton = findViewById(R.id.no);
         yesButton = findViewById(R.id.yes);
         exitLayout = findViewById(R.id.exit_layout);
         exitLayout.setVisibility(View.INVISIBLE);
        LottieAnimationView  animationView = findViewById(R.id.animation_view2);
        // Drives the Lottie animation once from progress 0 to 1 over ten seconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(10000);
        animator.addUpdateListener(animation -> animationView.setProgress((float) animation.getAnimatedValue()));
        animator.start();
        try {

            // When an interstitial is loaded, the overlay is shown for 700 ms and then replaced by
            // the ad. The callback is registered synchronously, before the delayed show runs, so
            // dismissal or a failed show hides the overlay and starts loading the next ad. Any
            // exception just hides the overlay.
            if (MyApplicationClass.mInterstitialAd_admob!=null){
                adLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adLayout.setVisibility(View.GONE);
                        MyApplicationClass.mInterstitialAd_admob.show(CropView.this);
                    }
                },700);
                MyApplicationClass.mInterstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adLayout.setVisibility(View.GONE);
                        new FullScreenAds(getApplicationContext()).loadAdmobFullScreenAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        adLayout.setVisibility(View.GONE);
                        new FullScreenAds(getApplicationContext()).loadAdmobFullScreenAd();
                    }
                });
            }
            else {
                adLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            adLayout.setVisibility(View.GONE);
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // The container is sized in raw bitmap pixels so the FreeCropView inside it has the
        // bitmap's dimensions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        params.height = originalBitmap.getHeight();
        params.width = originalBitmap.getWidth();
        cropContainer.setLayoutParams(params);
        freeCropView = new FreeCropView(this, originalBitmap);
        cropContainer.addView(freeCropView);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button and its label stay in the selected colour for 200 ms as visual
                // feedback.
                resetButton.setColorFilter(getResources().getColor(R.color.selected));
                resetText.setTextColor(getResources().getColor(R.color.selected));
                Reset();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                },200);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                doneText.setTextColor(getResources().getColor(R.color.selected));
                // CropAction returns at once because its work is posted, so the 500 ms highlight
                // below runs alongside the crop.
                CropAction();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                        doneText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                },500);
            }
        });
            // Replaces the FreeCropView added just above with one built by Reset from the
            // application context.
            Reset();
        drawButton = findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CropView.this.getApplicationContext(), "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // The long division by 1048576 happens before widening, so whole megabytes are logged; for
        // example 1,610,612,736 bytes gives 1536.0.
        double availableMegs = mi.availMem / 1048576L;
        System.out.println("############# availableMegs Crop "+availableMegs);
        double percentAvail =  ((double) mi.availMem / mi.totalMem) * 100;
        System.out.println("############# percentAvail Crop "+percentAvail);

    }

    @Override
    public void onDestroy() {
        active=false;
        System.runFinalization();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        deleteCache(CropView.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Scales to fit inside widthNew by heightNew while keeping the aspect ratio, using the smaller
     * scale factor. For a 2000x1000 source and a 1000x1000 target, the factors are 0.5 and 1.0, so
     * the result is 1000x500. Any exception returns the source bitmap unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap sourceBitmap, int widthNew,
                                       int heightNew) {

        try {
            int widthCurrent = sourceBitmap.getWidth();
            int heightCurrent = sourceBitmap.getHeight();
            int widthFinal = widthNew;
            int heightFinal = heightNew;

            if (heightCurrent != heightNew || widthCurrent != widthNew) {

                float scaleWidth = ((float) widthFinal) / widthCurrent;
                float scaleHeight = ((float) heightFinal) / heightCurrent;
                float scaleMax = Math.min(scaleWidth, scaleHeight);

                heightFinal = (int) (heightCurrent * scaleMax);
                widthFinal = (int) (widthCurrent * scaleMax);

            }

            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, widthFinal, heightFinal, true);

        } catch (Exception e) {

        }

        return sourceBitmap;
    }

    /**
     * Runs 500 ms after FinalImage, so about one second after Done; the Q-only background check is
     * why the runnable carries RequiresApi.
     */
    public void saveImage() {
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override
            public void run() {

                String cropUri = saveToInternalStorage(getScreenShot());
                // The next screen is opened only while this app is still in front; the dialog is
                // dismissed and the crop view reset in either case.
                if (!isApplicationSentToBackground(CropView.this)){
                    Intent intent2 = new Intent(CropView.this,Imageselection.class);
                    intent2.putExtra("image_Uri",cropUri);
                    startActivity(intent2);
                    finish();
                }
                progressDialog.dismiss();
                Reset();
            }
        },500);

    }
}
