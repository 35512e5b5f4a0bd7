/*
 * Lets the user trace a freehand outline over a picture and turns it into a cut-out image for the
 * next screen. onCreate decodes the file named by the "image_uri" extra and scales it to fit the
 * screen minus margins. It sizes the crop container to that bitmap, places a FreeCropView in it,
 * and writes the scaled original to private storage. Pressing done runs CropAction, which checks
 * the points held statically in FreeCropView, builds the masked bitmap with FinalImage and hands
 * it to saveImage, which stores it and opens Imageselection. Both confirmation panels, reset and
 * exit, start hidden and are shown by button presses or back.
 */
package com.dalladex.GirlWeddingDresses;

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
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HandCropActivity22 extends AppCompatActivity {
	FreeCropView freeCropView;
	ImageView ourImage, showImage;
	ImageButton drawButton, resetButton, doneButton, closeViewButton;
	TextView resetText, doneText;
	int screenWidth, screenHeight;
	ProgressDialog progressDialog;
	Button noButton, yesButton, yesResetButton, noResetButton;
	RelativeLayout rootLayout, resetLayout, exitLayout, cropItLayout, closeViewLayout;
	ImageView magnifierImage;
	RelativeLayout magnifierLayout;
	Bitmap originalBitmap;
	/**
	 * Created during construction on the main thread, so every runnable posted here later runs on
	 * the UI thread, not in the background.
	 */
	Handler handler = new Handler();
	AdView adView;

	/**
	 * Removes the app cache directory and everything in it; any exception is swallowed, so callers
	 * never learn of a failure.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty; the first
	 * child that fails stops the walk and returns false, leaving later entries in place. A null or
	 * nonexistent path returns false.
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
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Overwrites temp_img.png in the private "GirlWeddingDresses" folder as lossless PNG and
	 * returns the folder path, not the file path, so the reader must append the file name. If
	 * writing fails, the trace is printed and the folder path is still returned.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("GirlWeddingDresses", Context.MODE_PRIVATE);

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
		return directory.getAbsolutePath();
	}

	/**
	 * Same as saveToInternalStorage, but with its own folder and file name, so this copy never
	 * overwrites the cropped result.
	 */
	private String saveToInternalStorageOri(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("Drip Effect", Context.MODE_PRIVATE);
		File mypath = new File(directory, "temp_img_ori.png");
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
		return directory.getAbsolutePath();
	}


	/**
	 * Chooses by traced point count: 0 only warns, 1 to 15 warns and calls Reset to drop the short
	 * outline, 16 or more does the crop. Posting the work 500 ms later returns control to the UI
	 * thread first, so the progress dialog can be drawn before the blocking bitmap work runs.
	 */
	public void CropAction() {
		rootLayout.setVisibility(View.VISIBLE);
		int count = FreeCropView.points.size();
		if (count == 0) {
			Toast.makeText(HandCropActivity22.this, "Please crop it", Toast.LENGTH_SHORT).show();
			doneButton.setColorFilter(getResources().getColor(R.color.unselected));
			doneText.setTextColor(getResources().getColor(R.color.unselected));
		}
		else if (count <= 15) {
			Toast.makeText(HandCropActivity22.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
			Reset();
			doneButton.setColorFilter(getResources().getColor(R.color.unselected));
			doneText.setTextColor(getResources().getColor(R.color.unselected));
		} else {

			progressDialog = ProgressDialog.show(HandCropActivity22.this, "Please Wait", "Image is processing");

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// true keeps the pixels inside the outline, false erases them (see
					// FinalImage).
					boolean cropOrErase = FreeCropView.isCropInside();
					Bitmap result = FinalImage(cropOrErase);

					saveImage(result);

				}
			}, 500);

		}
	}

	/**
	 * Kept in a field so onDestroy can recycle the last result.
	 */
	Bitmap croppedBitmap;
	int sampleSize = 1;

	/**
	 * Fills the traced outline with a blurred opaque paint on a transparent bitmap the size of the
	 * original, then draws the original through it. SRC_IN keeps source pixels only where the mask
	 * has alpha; SRC_OUT keeps them only where it has none. The radius 15 blur leaves a soft edge,
	 * so pixels near the line come out partly transparent.
	 */
	public Bitmap FinalImage(boolean cropOrErase) {
		croppedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
		Canvas c = new Canvas(croppedBitmap);
		Paint paint = new Paint();
		BlurMaskFilter maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(maskFilter);
		paint.setAntiAlias(true);
		Path path = new Path();
		for (int x = 0; x < FreeCropView.points.size(); x++) {
			if (x == 0) {
				path.moveTo(FreeCropView.points.get(x).x, FreeCropView.points.get(x).y);
			} else {
				path.lineTo(FreeCropView.points.get(x).x, FreeCropView.points.get(x).y);
			}
		}
		System.out.println("points" + FreeCropView.points.size());
		// The default fill style closes the open contour implicitly. The mask must be drawn before
		// the transfer mode is set; otherwise the path itself would be composited against an empty
		// bitmap.
		c.drawPath(path, paint);
		if (cropOrErase) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}
		c.drawBitmap(originalBitmap, 0, 0, paint);
		return croppedBitmap;
	}


	/**
	 * Replaces the crop view with a fresh one over the same bitmap, which discards the outline
	 * being shown, and resizes the container to the bitmap again.
	 */
	public void Reset() {
		cropItLayout.removeAllViews();
		ourImage.setImageBitmap(null);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
		params.height = originalBitmap.getHeight();
		params.width = originalBitmap.getWidth();
		cropItLayout.setLayoutParams(params);
		freeCropView = new FreeCropView(this, originalBitmap);
		cropItLayout.addView(freeCropView);
	}


	/**
	 * Crops to the box around pixels whose ARGB value is non-zero. A fully transparent bitmap
	 * leaves every bound at -1, and createBitmap rejects the negative x.
	 */
	public Bitmap TrimBitmap(Bitmap bmp) {
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();

		// A bound of -1 means "not found yet"
		int smallX = -1;
		// The extra condition on the outer loop ends the scan once the inner break has recorded
		// the first column holding a non-zero pixel; the other three scans work the same way from
		// their own edges.
		for (int x = 0; x < imgWidth && smallX == -1; x++) {
			for (int y = 0; y < imgHeight; y++) {
				if (bmp.getPixel(x, y) != 0) {
					smallX = x;
					break;
				}
			}
		}
		int largeX = -1;
		for (int x = imgWidth - 1; x >= 0 && largeX == -1; x--) {
			for (int y = 0; y < imgHeight; y++) {
				if (bmp.getPixel(x, y) != 0) {
					largeX = x;
					break;
				}
			}
		}
		int smallY = -1;
		for (int y = 0; y < imgHeight && smallY == -1; y++) {
			for (int x = 0; x < imgWidth; x++) {
				if (bmp.getPixel(x, y) != 0) {
					smallY = y;
					break;
				}
			}
		}
		int largeY = -1;
		for (int y = imgHeight - 1; y >= 0 && largeY == -1; y--) {
			for (int x = 0; x < imgWidth; x++) {
				if (bmp.getPixel(x, y) != 0) {
					largeY = y;
					break;
				}
			}
		}
		// The bounds are inclusive. For example, bounds 10 and 20 give a width of 11 starting at
		// x = 10.
		return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX + 1), (largeY - smallY + 1));
	}

	/**
	 * true only when the top activity of the most recent task belongs to another package; an empty
	 * task list or any exception gives false.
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
	 * true as soon as any network reports CONNECTED; a null manager or info array gives false.
	 */
	public Boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/**
	 * Back only shows the exit panel; the real back action runs from the yes button, which calls
	 * the superclass method directly and so skips this override.
	 */
	@Override
	public void onBackPressed() {
		exitLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_crop_view22);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The banner is requested only when stored consent is true and a network is connected; if
		// the consent preferences are not loaded yet, an AdmobConsent is constructed instead and
		// no banner is requested in this call.
		if (AdmobConsent.sharedPreferences_consent != null) {
			if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
				if (isConnectingToInternet()) {
					ConstantValues.mInterstitialAd_showing = false;
					adView = findViewById(R.id.bannerAd);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		} else {
			new AdmobConsent(this);
		}

		//reset/////
		resetLayout = findViewById(R.id.reset_layout);
		yesResetButton = findViewById(R.id.yes_reset);
		noResetButton = findViewById(R.id.no_reset);
		//exit////
		noButton = findViewById(R.id.no);
		yesButton = findViewById(R.id.yes);
		exitLayout = findViewById(R.id.exit_layout);
		exitLayout.setVisibility(View.INVISIBLE);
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
				HandCropActivity22.super.onBackPressed();
			}
		});
		cropItLayout = findViewById(R.id.crop_it);
		resetButton = findViewById(R.id.reset);
		doneButton = findViewById(R.id.done);
		closeViewLayout = findViewById(R.id.closeView);
		closeViewButton = findViewById(R.id.CloseView);
		showImage = findViewById(R.id.show);
		ourImage = findViewById(R.id.our_image);
		resetText = findViewById(R.id.reset_text);
		doneText = findViewById(R.id.done_text);
		rootLayout = findViewById(R.id.rootRelative);
		rootLayout.setVisibility(View.INVISIBLE);
		magnifierImage = findViewById(R.id.imageview_magnifire);
		magnifierLayout = findViewById(R.id.magnifire_layout);

		// Margins in dp become pixels by density; at density 2.0 they are 80 and 200 px, so a 1080
		// by 1920 screen gives a box of 1000 by 1720.
		float scale = getResources().getDisplayMetrics().density;
		int horizontalMargin = (int) (40 * scale);
		int verticalMargin = (int) (100 * scale);
		System.out.println("************" + scale);
		int imageWidth = screenWidth - horizontalMargin;
		int imageHeight = screenHeight - verticalMargin;

		// Only the path part of the URI is used as a file path. A missing extra or a failed decode
		// leaves originalBitmap null; resizeImageToNewSize then catches the exception and returns
		// null, and the activity finishes.
		String imageUri = getIntent().getStringExtra("image_uri");
		if (imageUri != null) {
			Uri returnUri = Uri.parse(imageUri);
			originalBitmap = BitmapFactory.decodeFile(returnUri.getPath());
		}

		originalBitmap = resizeImageToNewSize(originalBitmap, imageWidth, imageHeight);
		if(originalBitmap == null){
			finish();
			return;
		}
		// The container takes the exact bitmap size, so the crop view laid inside it matches the
		// image.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
				cropItLayout.getLayoutParams();
		params.height = originalBitmap.getHeight();
		params.width = originalBitmap.getWidth();
		cropItLayout.setLayoutParams(params);
		// set view off image on screen
		freeCropView = new FreeCropView(this, originalBitmap);
		cropItLayout.addView(freeCropView);


		///// reset ////////

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetLayout.setVisibility(View.VISIBLE);
				resetButton.setColorFilter(getResources().getColor(R.color.selected));
				resetText.setTextColor(getResources().getColor(R.color.selected));
			}
		});
		noResetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetLayout.setVisibility(View.INVISIBLE);
				resetButton.setColorFilter(getResources().getColor(R.color.unselected));
				resetText.setTextColor(getResources().getColor(R.color.unselected));
			}
		});
		yesResetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Reset();
				resetLayout.setVisibility(View.INVISIBLE);
				resetButton.setColorFilter(getResources().getColor(R.color.unselected));
				resetText.setTextColor(getResources().getColor(R.color.unselected));
			}
		});

		closeViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeViewLayout.setVisibility(View.INVISIBLE);
			}
		});

		/////done /////
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doneButton.setColorFilter(getResources().getColor(R.color.selected));
				doneText.setTextColor(getResources().getColor(R.color.selected));
				CropAction();
			}
		});
////// draw on image ////
		drawButton = findViewById(R.id.draw_on_image);
		drawButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(HandCropActivity22.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
			}
		});

		// Stores the scaled original and keeps the returned folder path in savedOriginalPath.
		savedOriginalPath = saveToInternalStorageOri(originalBitmap);

	}

	String savedOriginalPath = null;

	/**
	 * Recycles every bitmap still held and deletes the cache directory. The getDir folders used by
	 * the save methods are not under the cache directory, so the saved PNGs survive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (croppedBitmap != null) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
		if (extraBitmap != null) {
			extraBitmap.recycle();
			extraBitmap = null;
		}
		RelativeLayout rl = findViewById(R.id.activity_crop_view);
		rl.removeAllViews();

		deleteCache(HandCropActivity22.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	/**
	 * Sets the flag that onCreate clears and recreates consent handling if the preferences are
	 * still missing while online.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ConstantValues.mInterstitialAd_showing = true;
		if (isConnectingToInternet()) {
			if (AdmobConsent.sharedPreferences_consent == null) {
				new AdmobConsent(this);
			}
		}
	}

	Bitmap extraBitmap;

	/**
	 * Fits the image inside the box keeping its aspect ratio, using the smaller of the two ratios,
	 * and may enlarge as well as shrink. Example: 2000 by 1000 into 1000 by 1720 gives ratios 0.5
	 * and 1.72, picks 0.5, and yields 1000 by 500. Sizes are truncated to int. Any exception
	 * returns the input unchanged.
	 */
	public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int newWidth, int newHeight) {
		try {
			int mainImageWidth = bitmapImage.getWidth();
			int mainImageHeight = bitmapImage.getHeight();
			float scaledHeight = newHeight;
			float scaledWidth = newWidth;
			if (mainImageHeight != newHeight || mainImageWidth != newWidth) {

				float ratioByHeight = newHeight / (float) mainImageHeight;
				float ratioByWidth = newWidth / (float) mainImageWidth;
				float ratio = ratioByWidth < ratioByHeight ? ratioByWidth : ratioByHeight;
				scaledHeight = ratio * mainImageHeight;
				scaledWidth = ratio * mainImageWidth;
			}
			bitmapImage = Bitmap.createScaledBitmap(bitmapImage, (int) scaledWidth, (int) scaledHeight, true);
		} catch (Exception ae) {
		}
		return bitmapImage;
	}


	/**
	 * After another 500 ms, writes the result. If another app is on top, it stays on this screen;
	 * otherwise it opens Imageselection with the folder path under the key "image_Uri", spelled
	 * with a capital U unlike the "image_uri" key read here. Both branches restore the done button
	 * and dismiss the dialog.
	 */
	public void saveImage(final Bitmap bitmap) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String imgPath = saveToInternalStorage(bitmap);
				if (isApplicationSentToBackground(HandCropActivity22.this.getApplicationContext())) {
					progressDialog.dismiss();
					doneButton.setColorFilter(getResources().getColor(R.color.unselected));
					doneText.setTextColor(getResources().getColor(R.color.unselected));
					ourImage.setImageBitmap(null);
					progressDialog.dismiss();
				} else {
					Intent intent = new Intent(HandCropActivity22.this, Imageselection.class);
					intent.putExtra("image_Uri", imgPath);
					startActivity(intent);
					doneButton.setColorFilter(getResources().getColor(R.color.unselected));
					doneText.setTextColor(getResources().getColor(R.color.unselected));
					ourImage.setImageBitmap(null);
					progressDialog.dismiss();
				}
			}
		}, 500);
	}
}
