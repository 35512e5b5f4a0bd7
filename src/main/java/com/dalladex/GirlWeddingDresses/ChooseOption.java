/*
 * Lets the user take a camera photo or pick a gallery image, then shows it in a crop overlay on
 * the same screen. The camera and gallery buttons start other apps for a result, and
 * onActivityResult decodes the returned image and fits it to the screen. It reads the image from
 * the result intent, or from selectedImageUri when the camera was told to write to a file. The
 * Done button writes the crop through saveBitmap and starts HandCropActivity22 with the file Uri.
 * The overlay's visibility also decides what Back does.
 */
package com.dalladex.GirlWeddingDresses;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Screen for picking a photo from the camera or gallery. The photo is cropped in an overlay on the
 * same screen, saved, and its file Uri is passed to HandCropActivity22 under the extra "image_uri".
 */
public class ChooseOption extends AppCompatActivity {

	ImageView logoImageView;
	TextView moreAppsTextView;
	ImageButton cameraButton;
	ImageButton galleryButton;
	ProgressDialog progressDialog;

	/**
	 * Read once when the activity is constructed. It picks between Camera and openCamera, and
	 * onActivityResult uses it to decide where a camera result's Uri comes from.
	 */
	int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * The two request codes let onActivityResult tell camera results apart from gallery results.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int IMAGE_GALLERY_REQUEST = 20;
	AdView adView;

	/**
	 * The rotate handler passes this value plus 90 to rotateImage and resets it to 0 when it
	 * equals 360.
	 */
	int rotationDegrees = 0;
	/**
	 * Holds the last decoded and screen-fitted image; each new result replaces it, and onDestroy
	 * recycles it.
	 */
	Bitmap sourceBitmap;
	CropImageView cropImageView;
	/**
	 * The overlay that holds the crop view; its visibility is the crop-in-progress state that
	 * onBackPressed checks.
	 */
	RelativeLayout cropActivityLayout;

	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

	String adConfigUrl = "http://203.0.113.10/ads/startad_version1_new.xml";

	GridView gridView;
	String[] appPackageIds = null;

	String[] unusedIds = null;
	String[] unusedTitles = null;

	Context activityContext = ChooseOption.this;

	/**
	 * The file Uri the camera is asked to write to. openCamera sets it before the launch, and it
	 * is saved under "picUri" so it survives the activity being recreated while the camera app is
	 * in front.
	 */
	private Uri selectedImageUri = null;

	private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;

	/**
	 * Returns true when the permission is already held or the platform is below API 23. Otherwise
	 * it starts the system request under requestCode and returns false; the answer arrives later
	 * in onRequestPermissionsResult.
	 */
	private boolean checkPermissionReadExtStorage(int requestCode) {

		boolean result = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int readExternalStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

			if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
				result = false;
			}
		}
		return result;

	}

	/**
	 * Works like checkPermissionReadExtStorage, but for the write permission.
	 */
	private boolean checkPermissionWriteExtStorage(int requestCode) {

		boolean result = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int writeExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				result = false;
			}
		}
		return result;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the write-storage request code is acted on; results for the read request fall
		// through the switch and change nothing.
		switch (requestCode) {
			case CHECK_PERMISSION_REQUEST_WRITE_STORAGE:
				// An interrupted request delivers no results
				if (grantResults.length == 0) {
					break;
				}
				// Index 0 is the only entry, because each request asks for a single permission.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Environment.getExternalStorageDirectory().canWrite();
				} else {
					Snackbar snackbar;
					snackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
							.setAction("ENABLE", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens this app's system details page through a "package:"
									// Uri so the user can grant storage by hand; NO_HISTORY and
									// EXCLUDE_FROM_RECENTS keep that page out of the back stack
									// and recents.
									Intent settingsIntent = new Intent();
									settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
									settingsIntent.setData(Uri.parse("package:" + getPackageName()));
									settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

									startActivity(settingsIntent);
								}
							});
					snackbar.setActionTextColor(Color.RED);
					snackbar.getView();
					snackbar.show();
				}
		}
	}

	/**
	 * Any exception from the recursive delete is swallowed, so the caller carries on.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. For example, with
	 * cache/a/b.txt it deletes b.txt, then a, then cache. It stops with false at the first
	 * failure, and a null or missing path also returns false.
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
	 * Launches the camera without an output file; onActivityResult then takes the image Uri from
	 * the returned intent. Nothing is launched when another app's activity is on top.
	 */
	public void Camera(View view) {
		if (!isApplicationSentToBackground(getApplicationContext())) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, CAMERA_REQUEST);
		}
	}

	public void freeMemory() {
		//********** Freeing Up Memory *************
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * Looks at the top activity of the most recent task and returns true only when its package
	 * differs from this app's; an empty list or any exception gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (!tasks.isEmpty())
				if (!tasks.get(0).topActivity.getPackageName().equals(context.getPackageName()))
					return true;
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED; a missing manager or list gives
	 * false.
	 */
	public boolean isConnectingToInternet() {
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
	 * All three branches share the same decode, check and display steps and differ only in where
	 * the Uri comes from. Cancelled results fall through without effect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
				try {

					Uri imageUri = intent.getData();
					InputStream imageStream = null;

					try {
						imageStream = getContentResolver().openInputStream(
								imageUri);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					// BitmapFactory returns null for a null stream or undecodable data, so a
					// missing file ends in the "Incompatible image" toast below.
					sourceBitmap = BitmapFactory.decodeStream(imageStream);
					if (imageStream != null) {
						imageStream.close();
					}
					// ================ Cropping Code ================

					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					int width = displayMetrics.widthPixels;
					int height = displayMetrics.heightPixels;

					float density = getResources().getDisplayMetrics().density;
					// The fitting area leaves 50dp off the screen height. For example, at density
					// 3.0 that is 150 px, so a 1080x2340 screen fits the image into 1080x2190.
					int actionBarPixels = (int) (50 * density);

					if (sourceBitmap != null) {
						// Images of 10 px or less on either side get the same toast as a decode
						// failure.
						if (sourceBitmap.getWidth() > 10 && sourceBitmap.getHeight() > 10) {
							cropActivityLayout.setVisibility(View.VISIBLE);
							sourceBitmap = resizeImageToNewSize(sourceBitmap, width, height - actionBarPixels);
							// The crop view is sized to the scaled bitmap so the crop frame
							// matches the image bounds.
							cropImageView.getLayoutParams().width = sourceBitmap.getWidth();
							cropImageView.getLayoutParams().height = sourceBitmap.getHeight();

							System.out.println("###################" + sourceBitmap.getWidth() + " ### " + sourceBitmap.getHeight());

							cropImageView.setImageBitmap(sourceBitmap);

							// The square ratio is stored but not enforced, so the overlay opens in
							// free-size mode, which matches the free_size highlight set in
							// onCreate.
							cropImageView.setAspectRatio(5, 5);
							cropImageView.setFixedAspectRatio(false);
						} else {
							Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();

				}
			} else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
					try {

						// With EXTRA_OUTPUT the result intent need not carry a Uri, so the path
						// handed to the camera by openCamera is read back instead.
						Uri imageUri = selectedImageUri;
						InputStream imageStream = null;

						try {
							imageStream = getContentResolver().openInputStream(
									imageUri);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						sourceBitmap = BitmapFactory.decodeStream(imageStream);
						if (imageStream != null) {
							imageStream.close();
						}
						// ================ Cropping Code ================

						DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
						int width = displayMetrics.widthPixels;
						int height = displayMetrics.heightPixels;

						float density = getResources().getDisplayMetrics().density;
						int actionBarPixels = (int) (50 * density);

						if (sourceBitmap != null) {
							if (sourceBitmap.getWidth() > 10 && sourceBitmap.getHeight() > 10) {
								cropActivityLayout.setVisibility(View.VISIBLE);
								sourceBitmap = resizeImageToNewSize(sourceBitmap, width, height - actionBarPixels);
								cropImageView.getLayoutParams().width = sourceBitmap.getWidth();
								cropImageView.getLayoutParams().height = sourceBitmap.getHeight();

								System.out.println("###################" + sourceBitmap.getWidth() + " ### " + sourceBitmap.getHeight());

								cropImageView.setImageBitmap(sourceBitmap);

								cropImageView.setAspectRatio(5, 5);
								cropImageView.setFixedAspectRatio(false);
							} else {
								Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();

					}
				}
			}

		}

		if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
			try {
				// The picker returns the chosen image's content Uri in the result intent.
				Uri imageUri = intent.getData();
				InputStream imageStream = null;

				try {
					imageStream = getContentResolver().openInputStream(
							imageUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				sourceBitmap = BitmapFactory.decodeStream(imageStream);
				if (imageStream != null) {
					imageStream.close();
				}
				// ================ Cropping Code ================

				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;

				float density = getResources().getDisplayMetrics().density;
				int actionBarPixels = (int) (50 * density);

				if (sourceBitmap != null) {
					if (sourceBitmap.getWidth() > 10 && sourceBitmap.getHeight() > 10) {
						cropActivityLayout.setVisibility(View.VISIBLE);
						sourceBitmap = resizeImageToNewSize(sourceBitmap, width, height - actionBarPixels);
						cropImageView.getLayoutParams().width = sourceBitmap.getWidth();
						cropImageView.getLayoutParams().height = sourceBitmap.getHeight();

						System.out.println("###################" + sourceBitmap.getWidth() + " ### " + sourceBitmap.getHeight());

						cropImageView.setImageBitmap(sourceBitmap);

						cropImageView.setAspectRatio(5, 5);
						cropImageView.setFixedAspectRatio(false);
					} else {
						Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();

			}
		}

	}

	@Override
	public void onBackPressed() {
		// While a crop is open, the first Back press only hides the overlay and drops that crop;
		// the next press leaves the screen.
		if (cropActivityLayout.getVisibility() == View.VISIBLE) {
			cropActivityLayout.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView; the platform throws if the window content
		// already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chooseoption);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		gridView = findViewById(R.id.gridView1);

		logoImageView = findViewById(R.id.logo);
		moreAppsTextView = findViewById(R.id.text_moreapps);
		cameraButton = findViewById(R.id.camera);
		galleryButton = findViewById(R.id.gallery);

		// heart-pulse
		Animation animPulse = AnimationUtils.loadAnimation(this,
				R.anim.heartpulseanimation);
		cameraButton.startAnimation(animPulse);
		galleryButton.startAnimation(animPulse);

		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At or below KITKAT the camera result Uri comes back in the intent; above it, the
				// photo goes to a file chosen in openCamera.
				if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
					Camera(arg0);
				} else {
					openCamera(arg0);
				}

			}
		});

		galleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openGallery(arg0);

			}
		});


		// Both checks run on each creation, but only the write result gets a reply in
		// onRequestPermissionsResult.
		checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
		checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

		cropActivityLayout = findViewById(R.id.Crop_Activity);
		// The overlay stays hidden until onActivityResult has decoded a usable image.
		cropActivityLayout.setVisibility(View.INVISIBLE);
		cropImageView = findViewById(R.id.CropImageView);
		findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#60FFFFFF"));
		// The two ratio buttons swap colours so that the active mode shows the translucent white
		// background and the other shows the solid one.
		findViewById(R.id.free_size).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(false);
				findViewById(R.id.square).setBackgroundColor(Color.parseColor("#FF4081"));
				findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#60FFFFFF"));

			}
		});

		findViewById(R.id.square).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				findViewById(R.id.square).setBackgroundColor(Color.parseColor("#60FFFFFF"));
				findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#FF4081"));
			}
		});

		findViewById(R.id.rotate).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {


				// The angle passed to rotateImage is the stored value plus 90; for example, with
				// rotationDegrees at 0 each tap passes 90.
				int degrees = rotationDegrees + 90;

				if (rotationDegrees == 360) {
					rotationDegrees = 0;
				}

				cropImageView.rotateImage(degrees);

				System.out.println("###################" + sourceBitmap.getWidth() + " ### &&&&&&&&& " + sourceBitmap.getHeight());

			}
		});

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {

				// The dialog opens before the delayed work, and every branch of the runnable
				// dismisses it.
				progressDialog = ProgressDialog.show(
						ChooseOption.this, "Please Wait",
						"Image is processing");
				Handler handler = new Handler();
				// The save is posted one second later to this thread's looper so the dialog can
				// draw first; the crop and the PNG write still run on the UI thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The crop comes from the screen-fitted bitmap, so its resolution is
						// bounded by the size chosen in onActivityResult.
						final Uri uri = saveBitmap(cropImageView.getCroppedImage());
						// If the crop could not be written, the overlay stays for another try. If
						// another app is in front, HandCropActivity22 is not started; the overlay is
						// only hidden and the dialog dismissed.
						if (uri == null) {
							Toast.makeText(ChooseOption.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						} else if (isApplicationSentToBackground(ChooseOption.this)) {
							cropActivityLayout.setVisibility(View.INVISIBLE);
							progressDialog.dismiss();
						}  else {
							Intent i = new Intent(ChooseOption.this,
									HandCropActivity22.class);
							i.putExtra("image_uri", uri.toString());
							startActivity(i);
							cropActivityLayout.setVisibility(View.INVISIBLE);
							progressDialog.dismiss();
						}
					}
				}, 1000);
			};
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,

									View view, int position, long l) {
				// Opens the store listing for the package id at the tapped position, and falls
				// back to the web page when no app handles the market: scheme.
				if (!isApplicationSentToBackground(getApplicationContext())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ appPackageIds[position])));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageIds[position])));
				}
			}
			}
		});
	}

	public void openCamera(View v) {
		if (!isApplicationSentToBackground(getApplicationContext())) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// The file is named after the current time in milliseconds, so each capture gets a new
		// path at the external storage root.
		File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpeg");
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		// Stored before the launch because the result arrives later, possibly in a recreated
		// instance that restores it from saved state.
		selectedImageUri = Uri.fromFile(photo);

		startActivityForResult(takePictureIntent, CAMERA_REQUEST);

		}
	}

	public void openGallery(View v) {
		if (!isApplicationSentToBackground(getApplicationContext())) {
		// The result comes back under IMAGE_GALLERY_REQUEST with the chosen image's Uri in the
		// intent data.
		Intent galleryintent = new Intent(Intent.ACTION_PICK);
		galleryintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		galleryintent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getPath()),
				"image/*");
		startActivityForResult(galleryintent, IMAGE_GALLERY_REQUEST);

		}
	}

	/**
	 * Fits the bitmap inside newWidth x newHeight with one scale factor, the smaller of the two,
	 * and truncates the fractions. For example, 4000x3000 into 1080x2190 gives factors 0.27 and
	 * 0.73; using 0.27 yields 1080x810. If scaling throws, for example on a target size of 0 px,
	 * the input bitmap is returned unchanged.
	 */
	public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {

		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float targetWidth = newWidth;
			float targetHeight = newHeight;

			// Scale to fit inside the requested size while keeping the aspect ratio
			if (height != newHeight || width != newWidth) {
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				float scaleParam = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
				targetHeight = height * scaleParam;
				targetWidth = width * scaleParam;
			}

			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) targetWidth, (int) targetHeight, true);

			return resizedBitmap;
		} catch (Exception e) {
		}
		return bm;
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view and the bitmap, empties the root layout, deletes the cache
		// directory and hints a GC before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		RelativeLayout layout = findViewById(R.id.chooseOption);
		layout.removeAllViews();
		deleteCache(ChooseOption.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		freeMemory();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera output path saved under the same "picUri" key in
		// onSaveInstanceState.
		selectedImageUri = savedInstanceState.<Uri>getParcelable("picUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("picUri", selectedImageUri);
	}

	/**
	 * Writes the bitmap as the PNG temp_100.png in GirlWeddingPhotos/Temp and returns its file
	 * Uri. It returns null if the bitmap is null or recycled, the stream fails, or compress
	 * reports false. Because the name is fixed and the folder is emptied first, each save replaces
	 * the one before it.
	 */
	public Uri saveBitmap(Bitmap bitmap) {

		String tempPath = Environment.getExternalStorageDirectory()+ "/GirlWeddingPhotos/Temp";

		File dir = new File(tempPath);
		if (dir.isDirectory()) {
			// Every entry in Temp is deleted first; File.delete leaves subdirectories that are not
			// empty.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}

		Uri mImageUri = null;

		if (bitmap != null && !bitmap.isRecycled()) {
			if (!dir.exists())
				dir.mkdirs();

			String filename = String.format("%s_%d.png", "temp", 100);

			FileOutputStream fout = null;

			File file = new File(dir, filename);

			if (file.exists()) {
				if (file.delete()) {
					try {
						file.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			try {
				fout = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect.
				boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.close();
				if (!written) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

			// The row registers the saved file's absolute path with the media store under a fixed
			// "temp" title.
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.TITLE, "temp");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

			mImageUri = Uri.fromFile(file.getAbsoluteFile());

			ContentResolver cr = getContentResolver();
			// A media store that refuses raw paths ("Mutation of _data is not allowed") only skips
			// the listing; the crop is handed on by its file Uri either way.
			try {
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IllegalArgumentException e) {
			}
		}
		// Still null here only when the bitmap was null or recycled.
		return mImageUri;
	}

}
