/*
 * Shows one image, either a bitmap handed over through MainActivity's static field or a photo the
 * user picks from the gallery, and lets the user preview ImageFilters effects on it. normal_bitmap
 * keeps the unfiltered image, and every filter button is applied to that bitmap rather than to
 * whatever is currently shown. selected_filter holds the numeric code of the highlighted button,
 * and setCheckFilter and unSetCheckFilter move the highlight between buttons. A touch listener
 * pans and pinch-zooms the preview through a Matrix. startAddText captures the preview layout into
 * the static screenShotFilter and opens AddText, and finishing the activity recycles that capture.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.utils.ImageFilters;
import com.alrito.mylock.utils.constant.ConstantIntent;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GalleryFilter extends Activity implements OnClickListener {

	private ImageView current_img;
	/**
	 * matrix is the transform currently applied to the image, and savedMatrix is a snapshot taken
	 * when a gesture starts; each move rebuilds matrix from the snapshot, so offsets and scales
	 * are measured from the gesture start instead of adding up event by event.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * startPoint is where the first finger went down, and midPoint is the centre between two
	 * fingers, used as the pivot for zooming.
	 */
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second pointer goes down; the zoom factor is the current spacing
	 * divided by this, e.g. 100 px growing to 150 px gives a scale of 1.5.
	 */
	float oldDist =1f;
	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands far
	 * enough away, and NONE after any pointer lifts.
	 */
	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Static so another activity can read the captured preview without passing it through an
	 * intent; initWidget resets it to null and finishGalleryFilterActivity recycles it.
	 */
	public static Bitmap screenShotFilter;
	public static final int CAMERA_RESULT = 0;
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Code of the highlighted button: 25 for the unfiltered image and 1 to 23 for the filters,
	 * with no button using 11 or 24; the same codes must be used in onClick, setCheckFilter and
	 * unSetCheckFilter.
	 */
	private int selected_filter;
	private LockDB lockDB;
	private LinearLayout result_layout;
	/**
	 * The unfiltered source image; it stays null until either the MainActivity bitmap or a picked
	 * photo has been loaded.
	 */
	private Bitmap normal_bitmap = null;
	private AdView adView;
	private static final String AD_UNIT_ID_Banner = "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_layout);
		lockDB = LockDB.getInstance(this);
		initWidget();
		setListeners();
		setSelected_filter(25);
		setCheckFilter(getSelected_filter());
		Intent intent = getIntent();
		// A missing extra defaults to 1, so only an explicit 2 reuses MainActivity's bitmap; any
		// other value opens the system picker and the image arrives later in onActivityResult. The
		// key 2 path never reaches handleImage, so no banner is created in that case.
		int key = intent.getIntExtra(ConstantIntent.MAIN_KEY, 1);
		switch (key){
		case 2:
			normal_bitmap = MainActivity.normal_bitmap;		
			current_img.setImageBitmap(getNormalBitmap());
			break;
		default:
			Intent getPicture = new Intent(Intent.ACTION_PICK);
			getPicture.setType("image/*");
			startActivityForResult(getPicture, REQUEST_PICK_IMAGE);
			break;
		}
	}
	
	
	/**
	 * True only when an active network exists and reports itself connected; used to decide whether
	 * to build a banner.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adView is created only in handleImage, and only when the network is up and ads are not
		// removed, so it is often null here and in onPause and onDestroy.
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	  
	  /** Called before the activity is destroyed. */
	  @Override
	  public void onDestroy() {
		  if (adView != null) {
			  adView.destroy();
		  }
		  super.onDestroy();
	  }
	

	/**
	 * Clearing the static capture here keeps a bitmap left from an earlier instance from being
	 * treated as this instance's capture.
	 */
	private void initWidget() {
		current_img = (ImageView) findViewById(R.id.current_img);
		result_layout = (LinearLayout) findViewById(R.id.result_image);
		screenShotFilter = null;
	}

	/**
	 * Every filter button reports to onClick, which tells them apart by view id; the image itself
	 * gets the pan and zoom listener.
	 */
	private void setListeners() {

		findViewById(R.id.applyBlackFilter).setOnClickListener(this);
		findViewById(R.id.applyBoostEffect).setOnClickListener(this);
		findViewById(R.id.applyBrightnessEffect).setOnClickListener(this);
		findViewById(R.id.applyColorFilterEffect).setOnClickListener(this);
		findViewById(R.id.applyContrastEffect).setOnClickListener(this);
		findViewById(R.id.applyDecreaseColorDepthEffect).setOnClickListener(this);
		findViewById(R.id.applyEmbossEffect).setOnClickListener(this);
		findViewById(R.id.applyEngraveEffect).setOnClickListener(this);
		findViewById(R.id.applyFleaEffect).setOnClickListener(this);
		findViewById(R.id.applyGammaEffect).setOnClickListener(this);
		findViewById(R.id.applyGreyscaleEffect).setOnClickListener(this);
		findViewById(R.id.applyHueFilter).setOnClickListener(this);
		findViewById(R.id.applyInvertEffect).setOnClickListener(this);
		findViewById(R.id.applyMeanRemovalEffect).setOnClickListener(this);
		findViewById(R.id.applyReflection).setOnClickListener(this);
		findViewById(R.id.applyRoundCornerEffect).setOnClickListener(this);
		findViewById(R.id.applySaturationFilter).setOnClickListener(this);
		findViewById(R.id.applySepiaToningEffect).setOnClickListener(this);
		findViewById(R.id.applySharpenEffect).setOnClickListener(this);
		findViewById(R.id.applySmoothEffect).setOnClickListener(this);
		findViewById(R.id.applySnowEffect).setOnClickListener(this);
		findViewById(R.id.applyTintEffect).setOnClickListener(this);
		findViewById(R.id.normal_filter).setOnClickListener(this);
		current_img.setOnTouchListener(listener_for_image_touch);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled camera shot or pick finishes the activity, since there is no image to edit.
		switch (requestCode) {
		case CAMERA_RESULT :
			if (resultCode == RESULT_OK) {
				// A camera result carries its image as a Bitmap under the "data" extra, which is
				// shown without going through handleImage.
				normal_bitmap = (Bitmap) intent.getExtras().get("data");
				current_img.setImageBitmap(getNormalBitmap());
				break;
			} else {
				finish();
			}
			break;
			
		case REQUEST_PICK_IMAGE :
			if (resultCode == RESULT_OK) {
				Uri picUri = intent.getData();
				handleImage(picUri);
				break;
			} else {
				finish();
			}
			break;
		default :
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}

	}
	
	/**
	 * Chooses a decode subsampling factor from the bounds stored in options. For a 4000x3000 image
	 * and a 300x300 request, heightRatio is round(10) = 10 and widthRatio is round(13.3) = 13; the
	 * smaller, 10, gives 400x300, so neither side falls below the request. If both sides already
	 * fit, the factor stays 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		return inSampleSize;
	}
	
	
	/**
	 * Decodes the file in two passes: the first, with inJustDecodeBounds set, reads only the
	 * dimensions into options and allocates no pixels; the second decodes at the computed sample
	 * size. The file is opened twice because the first pass consumes the stream. A missing file
	 * throws IOException, and undecodable data gives a null bitmap.
	 */
	public static Bitmap getSampleBitmapFromFile(
			final String bitmapFilePath, final int reqWidth,
			final int reqHeight) throws IOException {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		FileInputStream boundsStream = new FileInputStream(new File(bitmapFilePath));
		BitmapFactory.decodeStream(boundsStream, null, options);
		boundsStream.close();
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		FileInputStream pixelStream = new FileInputStream(new File(bitmapFilePath));
		Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
		pixelStream.close();
		return bitmap;
	}
	
	/**
	 * Resolves the picked content Uri to a file path through the MediaStore DATA column, decodes a
	 * subsampled copy near 300x300, rotates it upright from EXIF, displays it as the new
	 * unfiltered image, and finally may add a banner.
	 */
	private void handleImage(Uri picUri) {
		String realPath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// If the query returns no cursor or no row, realPath stays null and the null-bitmap check
		// below finishes the activity.
		Cursor cursor = getContentResolver().query(picUri, proj, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				realPath = cursor.getString(cursor
						.getColumnIndex(proj[0]));
			}
			cursor.close();
		}
		Bitmap bitmap = null;
		try {
			if (realPath != null) {
				bitmap = getSampleBitmapFromFile(realPath, 300, 300);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// With no file path or no decoded image there is nothing to edit, as with a cancelled pick.
		if (bitmap == null) {
			finish();
			return;
		}
		
		// Any exception while reading EXIF or rotating leaves the bitmap exactly as decoded, so
		// the image is still shown, just not rotated.
		try {
			ExifInterface exif = new ExifInterface(realPath);

			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			Log.d("EXIF", "Exif: " + exifOrientation);
			// Rotate the bitmap upright according to the EXIF orientation
			Matrix matrix = new Matrix();
			// Any other orientation leaves the identity matrix, so the copy is not rotated.
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
				} 
			// With a 90 or 270 degree rotation the new bitmap has width and height swapped;
			// filtering is enabled so the rotated pixels are smoothed.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
			} catch (Exception e) {

			}	
		
		current_img.setImageBitmap(bitmap);
		
		// The drawable holds the bitmap just set, so normal_bitmap becomes the rotated copy that
		// every later filter starts from.
		normal_bitmap = ((BitmapDrawable)current_img.getDrawable()).getBitmap();
		current_img.setImageBitmap(getNormalBitmap());
		// A banner is shown only when a network is connected and the account with id 1 in LockDB
		// reports a remove_ads value of 0; it is added inside the wrapper_banner layout.
		if (isNetworkAvailable() && lockDB.getAccount(1).getRemove_ads() == 0)
		{
			adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId(AD_UNIT_ID_Banner);
		    RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.wrapper_banner);
		    // Add the adView to it
		    layout.addView(adView);
		    // The emulator is registered as a test device in the ad request.
		    AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		        .build();
		    adView.loadAd(adRequest);
		}
	}

	/**
	 * Returns null until an image has been loaded, and every filter in onClick reads its input
	 * from here.
	 */
	public Bitmap getNormalBitmap() {
		return normal_bitmap;
	}

	/**
	 * Back goes through finishGalleryFilterActivity so the capture is recycled and the left-slide
	 * transition is used.
	 */
	@Override
	public void onBackPressed() {
		finishGalleryFilterActivity();
	}

	/**
	 * Gives the button matching a filter code the selection background; codes with no case, such
	 * as 11 or 24, change nothing.
	 */
	public void setCheckFilter(int id) {
		switch (id) {
		case 25:
			findViewById(R.id.normal_filter).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 1:
			findViewById(R.id.applyBlackFilter).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 2:
			findViewById(R.id.applyBoostEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 3:
			findViewById(R.id.applyBrightnessEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 4:
			findViewById(R.id.applyColorFilterEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 5:
			findViewById(R.id.applyContrastEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 6:
			findViewById(R.id.applyDecreaseColorDepthEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 7:
			findViewById(R.id.applyEmbossEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 8:
			findViewById(R.id.applyEngraveEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 9:
			findViewById(R.id.applyFleaEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 10:
			findViewById(R.id.applyGammaEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 12:
			findViewById(R.id.applyGreyscaleEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 13:
			findViewById(R.id.applyHueFilter).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 14:
			findViewById(R.id.applyInvertEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 15:
			findViewById(R.id.applyMeanRemovalEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 16:
			findViewById(R.id.applyReflection).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 17:
			findViewById(R.id.applyRoundCornerEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 18:
			findViewById(R.id.applySaturationFilter).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 19:
			findViewById(R.id.applySepiaToningEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 20:
			findViewById(R.id.applySharpenEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 21:
			findViewById(R.id.applySmoothEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 22:
			findViewById(R.id.applySnowEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		case 23:
			findViewById(R.id.applyTintEffect).setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_selection));
			break;
		}
	}
	
	/**
	 * Clears the highlight of the button for a code back to transparent; onClick calls it with the
	 * old code before recording the new one, otherwise two buttons would stay highlighted.
	 */
	public void unSetCheckFilter(int id) {
		switch (id) {
		case 25:
			findViewById(R.id.normal_filter).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			findViewById(R.id.applyBlackFilter).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			findViewById(R.id.applyBoostEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 3:
			findViewById(R.id.applyBrightnessEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 4:
			findViewById(R.id.applyColorFilterEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 5:
			findViewById(R.id.applyContrastEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 6:
			findViewById(R.id.applyDecreaseColorDepthEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 7:
			findViewById(R.id.applyEmbossEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 8:
			findViewById(R.id.applyEngraveEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 9:
			findViewById(R.id.applyFleaEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 10:
			findViewById(R.id.applyGammaEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 12:
			findViewById(R.id.applyGreyscaleEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 13:
			findViewById(R.id.applyHueFilter).setBackgroundColor(Color.TRANSPARENT);
			break;	
		case 14:
			findViewById(R.id.applyInvertEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 15:
			findViewById(R.id.applyMeanRemovalEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 16:
			findViewById(R.id.applyReflection).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 17:
			findViewById(R.id.applyRoundCornerEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 18:
			findViewById(R.id.applySaturationFilter).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 19:
			findViewById(R.id.applySepiaToningEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 20:
			findViewById(R.id.applySharpenEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 21:
			findViewById(R.id.applySmoothEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 22:
			findViewById(R.id.applySnowEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 23:
			findViewById(R.id.applyTintEffect).setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	/**
	 * Each case follows the same order: clear the old highlight, highlight the clicked button,
	 * store its code, then show the effect applied to normal_bitmap with fixed parameters; the
	 * normal button just shows normal_bitmap again.
	 */
	@Override
	public void onClick(View v) {
		// A new ImageFilters is created for every click, and its results go straight to the
		// ImageView with nothing else keeping them.
		ImageFilters imgFilter = new ImageFilters();
		switch (v.getId()) {
		case R.id.normal_filter:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(25);
			setSelected_filter(25);
			current_img.setImageBitmap(getNormalBitmap());
			break;
		case R.id.applyInvertEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(14);
			setSelected_filter(14);
			current_img.setImageBitmap(imgFilter.applyInvertEffect(getNormalBitmap()));
			break;
		case R.id.applyGreyscaleEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(12);
			setSelected_filter(12);
			current_img.setImageBitmap(imgFilter.applyGreyscaleEffect(getNormalBitmap()));
			break;
		case R.id.applyGammaEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(10);
			setSelected_filter(10);
			current_img.setImageBitmap(imgFilter.applyGammaEffect(getNormalBitmap(),1.8,1.8,1.8));
			break;
		case R.id.applyColorFilterEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(4);
			setSelected_filter(4);
			current_img.setImageBitmap(imgFilter.applyColorFilterEffect(getNormalBitmap(),255.0,0.0,0.0));
			break;
		case R.id.applySepiaToningEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(19);
			setSelected_filter(19);
			current_img.setImageBitmap(imgFilter.applySepiaToningEffect(getNormalBitmap(),10, 1.2, 0.87, 2.1));
			break;
		case R.id.applyDecreaseColorDepthEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(6);
			setSelected_filter(6);
			current_img.setImageBitmap(imgFilter.applyDecreaseColorDepthEffect(getNormalBitmap(),64));
			break;
		case R.id.applyContrastEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(5);
			setSelected_filter(5);
			current_img.setImageBitmap(imgFilter.applyContrastEffect(getNormalBitmap(),70.0));
			break;
		case R.id.applyBrightnessEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(3);
			setSelected_filter(3);
			current_img.setImageBitmap(imgFilter.applyBrightnessEffect(getNormalBitmap(),80));
			break;
		case R.id.applySharpenEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(20);
			setSelected_filter(20);
			current_img.setImageBitmap(imgFilter.applySharpenEffect(getNormalBitmap(),2.0));
			break;
		case R.id.applyMeanRemovalEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(15);
			setSelected_filter(15);
			current_img.setImageBitmap(imgFilter.applyMeanRemovalEffect(getNormalBitmap()));
			break;
		case R.id.applySmoothEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(21);
			setSelected_filter(21);
			current_img.setImageBitmap(imgFilter.applySmoothEffect(getNormalBitmap(),100.0));
			break;
		case R.id.applyEngraveEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(8);
			setSelected_filter(8);
			current_img.setImageBitmap(imgFilter.applyEngraveEffect(getNormalBitmap()));
			break;
		case R.id.applyEmbossEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(7);
			setSelected_filter(7);
			current_img.setImageBitmap(imgFilter.applyEmbossEffect(getNormalBitmap()));
			break;
		case R.id.applyBoostEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(2);
			setSelected_filter(2);
			current_img.setImageBitmap(imgFilter.applyBoostEffect(getNormalBitmap(), 1, 40f));
			break;
		case R.id.applyRoundCornerEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(17);
			setSelected_filter(17);
			current_img.setImageBitmap(imgFilter.applyRoundCornerEffect(getNormalBitmap(),45f));
			break;
		case R.id.applyTintEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(23);
			setSelected_filter(23);
			current_img.setImageBitmap(imgFilter.applyTintEffect(getNormalBitmap(), 100));
			break;
		case R.id.applyFleaEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(9);
			setSelected_filter(9);
			current_img.setImageBitmap(imgFilter.applyFleaEffect(getNormalBitmap()));
			break;
		case R.id.applyBlackFilter:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(1);
			setSelected_filter(1);
			current_img.setImageBitmap(imgFilter.applyBlackFilter(getNormalBitmap()));
			break;
		case R.id.applySnowEffect:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(22);
			setSelected_filter(22);
			current_img.setImageBitmap(imgFilter.applySnowEffect(getNormalBitmap()));
			break;
			
		case R.id.applySaturationFilter:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(18);
			setSelected_filter(18);
			current_img.setImageBitmap(imgFilter.applySaturationFilter(getNormalBitmap(), 1));
			break;
		case R.id.applyHueFilter:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(13);
			setSelected_filter(13);
			current_img.setImageBitmap(imgFilter.applyHueFilter(getNormalBitmap(), 2));
			break;
		case R.id.applyReflection:
			unSetCheckFilter(getSelected_filter());
			setCheckFilter(16);
			setSelected_filter(16);
			current_img.setImageBitmap(imgFilter.applyReflection(getNormalBitmap()));
			break;

		}
	}
	
	/**
	 * Switches the image to CENTER_CROP so it fills the preview, then returns the result layout's
	 * drawing cache, which holds the layout as drawn with the current filter and crop.
	 */
	public Bitmap takeScreenshot() {
		current_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		result_layout.setDrawingCacheEnabled(true);  
	    return result_layout.getDrawingCache(); 
	}
	
	/**
	 * The capture is taken while the image is in CENTER_CROP; switching back to MATRIX afterwards
	 * lets pan and zoom keep working when the user returns.
	 */
	public void startAddText(View v){
		Intent addText = new Intent(this, AddText.class);
		screenShotFilter = takeScreenshot();
		current_img.setScaleType(ImageView.ScaleType.MATRIX);
		startActivity(addText);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	/**
	 * Same exit path as the back key, so the capture is recycled here as well.
	 */
	public void backFromImages(View v){
		finishGalleryFilterActivity();
	}
	
	 /**
	  * Pans with one finger and pinch-zooms with two by editing matrix; returning true consumes
	  * every event, so the rest of the gesture keeps arriving at this listener.
	  */
	 OnTouchListener listener_for_image_touch = new  OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// Each event forces MATRIX scale type so the matrix, not a fixed scaling mode, decides
			// how the image is drawn.
			view.setScaleType(ImageView.ScaleType.MATRIX);
			float scale ;
			 
			// Handle touch events here...
			
			   System.out.println("matrix=" + savedMatrix.toString());
			     // Masking removes the pointer index bits, so a second finger's down and up match
			     // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			     switch (event.getAction() & MotionEvent.ACTION_MASK) 
			     {
			     case MotionEvent.ACTION_DOWN:	//Primary pointer down
			            savedMatrix.set(matrix);
			            startPoint.set(event.getX() , event.getY());
			            mode = DRAG;
			            break;
			      case MotionEvent.ACTION_POINTER_DOWN:	//Non-primary pointer down
			            // Fingers 10 px apart or closer leave the mode as DRAG, which avoids a
			            // zoom ratio built on a tiny, jittery distance.
			            oldDist = spacing(event);
			            if (oldDist > 10f) 
			            {
			            	 savedMatrix.set(matrix);
			            	
			            	 midPoint(midPoint,event);
			            	 mode = ZOOM;
			            }
			            break;
			      case MotionEvent.ACTION_UP:	//Primary pointer up
			      // Lifting any finger ends the gesture, so after a pinch the remaining finger
			      // neither pans nor zooms until a new first touch.
			      case MotionEvent.ACTION_POINTER_UP:	//Non-primary pointer up
			            mode = NONE;
			            break;
			      case MotionEvent.ACTION_MOVE:			
			            if (mode == DRAG) 
			            {
			                  // Starting from savedMatrix each time makes the translation equal
			                  // the total finger travel since the down event, e.g. moving from
			                  // (100,100) to (130,90) shifts by (30,-10).
			                  matrix.set(savedMatrix);
			                  matrix.postTranslate(event.getX() - startPoint.x , event.getY() - startPoint.y);  //Create the transformation in the matrix of points
			            }
			            else if (mode == ZOOM) 
			            {
			            
			                  float newDist = spacing(event);
			                  // The same 10 px floor keeps the ratio from collapsing toward zero
			                  // when the fingers almost meet.
			                  if (newDist > 10f) 
			                  {
			                        matrix.set(savedMatrix);
			                        scale = newDist / oldDist; 
			                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
			                  }
			            }
			            break;
			      }
			
			// The matrix is applied after every event, including down and up, where it is
			// unchanged.
			view.setImageMatrix(matrix);
			return true;

		}

		
		 // Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50;
		 // it is only called once a second pointer is down.
		 @SuppressLint("FloatMath")
		private float spacing(MotionEvent event) 
		 {
		    float x = event.getX(0) - event.getX(1);
		    float y = event.getY(0) - event.getY(1);
		    return FloatMath.sqrt(x * x + y * y);
		 }
		  
		 // Average of the first two pointer positions, e.g. (100,200) and (300,400) give
		 // (200,300), the pivot for postScale.
		 private void midPoint(PointF point, MotionEvent event)
		 {
		    float x = event.getX(0) + event.getX(1);
		    float y = event.getY(0) + event.getY(1);
		    point.set(x / 2, y / 2);
		 }
	 };
	 
	 
	 /**
	  * Recycles the capture before finishing, so it must not be drawn afterwards; the static field
	  * keeps pointing at the recycled bitmap until initWidget clears it on the next create.
	  */
	 void finishGalleryFilterActivity(){
		 if (screenShotFilter != null)
			 screenShotFilter.recycle();
		 finish();
		 overridePendingTransition(R.anim.left_in, R.anim.left_out);
	 }


	/**
	 * The stored code is what onClick passes to unSetCheckFilter to clear the previous highlight.
	 */
	public int getSelected_filter() {
		return selected_filter;
	}


	public void setSelected_filter(int selected_filter) {
		this.selected_filter = selected_filter;
	}

	
}
