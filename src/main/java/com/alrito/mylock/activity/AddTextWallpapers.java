/*
 * Lets the user place styled text captions over the wallpaper chosen in SelectWallpapers, then
 * captures the composed frame for a full-screen preview. Each time window focus changes, the
 * chosen bitmap is scaled on a worker thread to fit the result frame, and the result is posted
 * back through the handler. The add button shows an EditText. A touch on the root layout hides the
 * keyboard and turns the typed text into a new draggable TextView, or refills the one being
 * edited, using the current font, size and colour indices. The style buttons open a list whose
 * clicks restyle only the current unsaved TextView, and save pins it in place. A banner ad is
 * requested only when a network is up and account 1 has remove_ads equal to 0; loading it
 * re-anchors the bottom panel.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alrito.mylock.adapter.ColorAdapter;
import com.alrito.mylock.adapter.FontAdapter;
import com.alrito.mylock.adapter.SizeAdapter;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.utils.UtilsParams;
import com.alrito.mylockscreen.R;

import java.util.ArrayList;

/**
 * Text editor screen; handles its own button clicks through onClick.
 */
public class AddTextWallpapers extends Activity implements View.OnClickListener {
	private static final String debug = "my_debug";

	private ImageView current_img;
	private FrameLayout result_layout;
	private LinearLayout wrapper_style_buttons;
	private RelativeLayout add_text;
	private RelativeLayout bottom_wrapper;
	private ListView list;
	private ColorAdapter colorAdapter;
	private FontAdapter fontAdapter;
	private SizeAdapter sizeAdapter;
	// add
	private EditText write_text;
	// change size, color, style of some text
	// style
	private int current_font;
	// size
	private int current_size;
	// color
	private int current_color;

	/**
	 * Last composed image, filled by startDownloadingThemes just before the preview activity
	 * starts; being static, it can be reached without a reference to this activity.
	 */
	public static Bitmap screenShotText;
	// current text
	private int current_id;
	/**
	 * True when no caption is being edited, so the next setText creates a new TextView; false
	 * while the TextView with current_id can still be retyped and restyled.
	 */
	private boolean isSaved;
	// change style , color , size or none
	private boolean is_some_open;
	// ad
	private AdView adView;
	private static final String AD_UNIT_ID_Banner = "ca-app-pub-0000000000000000/0000000000";
	private LockDB lockDB;
	/**
	 * Decides in setHeightToLayout whether bottom_wrapper sits above the banner or at the parent
	 * bottom.
	 */
	private boolean adviewIsLoaded;
	// current size and width of image
	private int cur_width;
	private int cur_height;

	/**
	 * Reacts to banner events; only a successful load changes the layout, and the other callbacks
	 * just log.
	 */
	private class BannerAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			Log.d("MY_LOCK_MAX", "onAdLoaded");

			setAdviewIsLoaded(true);
			// Converts the panel height from dp to pixels by rounding density * dp, e.g. density 2
			// and 50 dp gives 100.5 + 0.5 cast to 101, or 100 after truncation of 100.5.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// size of smart ad
			float dp = 50;
			// set height if phone has large screen
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");

				dp = 80;
			}
			double fpixels = metrics.density * dp;
			int pixels = (int) (0.5 + fpixels);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The banner wrapper is pinned to the bottom and made visible, and bottom_wrapper is
			// stacked directly above it with the computed height.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayout.LayoutParams lp_2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
			lp_2.addRule(RelativeLayout.ABOVE, R.id.wrapper_banner);
			bottom_wrapper.setLayoutParams(lp_2);
			findViewById(R.id.wrapper_banner).setVisibility(View.VISIBLE);
			findViewById(R.id.wrapper_banner).setLayoutParams(lp);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String message = String.format("onAdFailedToLoad (%s)",
					getErrorReason(errorCode));
			Log.d("MY_LOCK_MAX", message);
		}

		@Override
		public void onAdOpened() {
			Log.d("MY_LOCK_MAX", "onAdOpened");
		}

		@Override
		public void onAdClosed() {
			Log.d("MY_LOCK_MAX", "onAdClosed");
		}

		@Override
		public void onAdLeftApplication() {
			Log.d("MY_LOCK_MAX", "onAdLeftApplication");
		}

		/**
		 * Maps the library's error code to a readable label for the log; unknown codes fall to the
		 * default branch.
		 */
		private String getErrorReason(int errorCode) {
			String errorReason = "";
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			default:
				errorReason = "Unknown error";
				break;
			}
			return errorReason;
		}
	}

	// font , size , color text
	final ArrayList<String> fonts = new ArrayList<String>();
	/**
	 * Same index as fonts: fonts holds asset paths and fonts_name holds the label shown for that
	 * path.
	 */
	final ArrayList<String> fonts_name = new ArrayList<String>();
	/**
	 * Filled by initVarForTextview; current_size, current_font and current_color are indices into
	 * these lists, not the values themselves.
	 */
	final ArrayList<Integer> size = new ArrayList<Integer>();
	final ArrayList<Integer> colors = new ArrayList<Integer>();

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	// for set image
	private Runnable set_image = new Runnable() {

		@Override
		public void run() {
			// Fits the wallpaper inside the frame while keeping its aspect ratio by using the
			// smaller of the two scale factors, e.g. a 1080x1500 frame and a 1440x2560 bitmap give
			// x_1 = 0.75 and x_2 = 0.5859375, so the image becomes 843x1500.
			int w_screen = result_layout.getWidth();
			int h_screen = result_layout.getHeight();
			double x_1 = (double) w_screen / SelectWallpapers.width;
			double x_2 = (double) h_screen / SelectWallpapers.height;
			if (x_1 < x_2) {
				w_screen = (int) (SelectWallpapers.width * x_1);
				h_screen = (int) (SelectWallpapers.height * x_1);
			} else {
				w_screen = (int) (SelectWallpapers.width * x_2);
				h_screen = (int) (SelectWallpapers.height * x_2);
			}
			setCur_height(h_screen);
			setCur_width(w_screen);
			// Scaling runs on the worker thread started by setImage; view changes are posted back
			// because views may only be changed on the UI thread.
			final Bitmap resize_bitmap = Bitmap.createScaledBitmap(
					SelectWallpapers.bitmap, w_screen, h_screen, true);
			handler.post(new Runnable() {
				public void run() {
					// Shrinks the frame to the scaled image so captions and the screenshot cover
					// just the picture.
					result_layout.getLayoutParams().height = getCur_height();
					result_layout.getLayoutParams().width = getCur_width();
					result_layout.invalidate();
					current_img.setImageBitmap(resize_bitmap);
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtext_layout);
		// get DB
		lockDB = LockDB.getInstance(this);

		init();
	}

	private void init() {
		// initial variables
		// get Layout

		this.current_img = (ImageView) findViewById(R.id.current_img);
		this.result_layout = (FrameLayout) findViewById(R.id.result_image);
		this.write_text = (EditText) findViewById(R.id.write_text_edit);
		this.wrapper_style_buttons = (LinearLayout) findViewById(R.id.wrapper_style_buttons);
		this.list = (ListView) findViewById(R.id.list);
		this.add_text = (RelativeLayout) findViewById(R.id.add_text);
		this.bottom_wrapper = (RelativeLayout) findViewById(R.id.bottom_wrapper);
		// start font
		setCurrent_font(0);
		// start size
		setCurrent_size(0);
		// start color
		setCurrent_color(6);
		// some check
		setSomeOpen(false);
		// Id 0 means no caption exists yet; the style lists and save ignore clicks until setText
		// raises it.
		setCurrentIdOfTextview(0);
		// Starting as saved makes the first setText create a new TextView instead of looking one
		// up.
		setSavedText(true);
		// init listeners
		setListeners();
		// init some variables
		initVarForTextview();
		// Stays false until BannerAdListener.onAdLoaded runs.
		setAdviewIsLoaded(false);
		// ad
		// check connection

		if (isNetworkAvailable()) {
			// Only account row 1 is checked; a remove_ads value of 0 means the banner is shown.
			if (lockDB.getAccount(1).getRemove_ads() == 0) {
				// show ad
				adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(AD_UNIT_ID_Banner);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.wrapper_banner);
				layout.addView(adView);
				// Builds a request that marks the emulator and one listed device as test devices.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				adView.setAdListener(new BannerAdListener());
				adView.loadAd(adRequest);

			}
		}

	}

	// set image
	private void setImage() {
		// Runs set_image off the UI thread so bitmap scaling does not block drawing.
		Thread thread = new Thread(set_image);
		thread.start();
	}

	// to get height and width of layout while its create
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Called when focus is gained and also when it is lost, so the image is rescaled each
		// time; by then layout is done and result_layout has a real size.
		setImage();
		// for test
		int w = result_layout.getWidth();
		Log.d("MY_LOCK_MAX", "Size : " + w + "  " + getCur_width());
	}

	// add ad
	// check connect
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, so no ad is requested.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and destroyed before it is destroyed, and it
		// resumes only after super.onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	// Called before the activity is destroyed
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void initVarForTextview() {
		// init size
		for (int i = 20; i < 200; i = i + 5) {
			size.add(i);
		}
		// end init size
		// init font
		initFonts();
		// end font
		// init color
		initColors();
		// end init colors

	}

	/**
	 * Order matters, because current_color and the ColorAdapter selection are positions in this
	 * list.
	 */
	private void initColors() {
		colors.add(Color.BLACK);
		colors.add(Color.parseColor("#696969"));
		colors.add(Color.parseColor("#008080"));
		colors.add(Color.parseColor("#A9A9A9"));
		colors.add(Color.parseColor("#C0C0C0"));
		colors.add(Color.parseColor("#DCDCDC"));
		colors.add(Color.WHITE);
		colors.add(Color.parseColor("#FFE4C4"));
		colors.add(Color.parseColor("#FFB6C1"));
		colors.add(Color.parseColor("#FF69B4"));
		colors.add(Color.parseColor("#FFA07A"));
		colors.add(Color.parseColor("#F08080"));
		colors.add(Color.parseColor("#FF7F50"));
		colors.add(Color.MAGENTA);
		colors.add(Color.RED);
		colors.add(Color.parseColor("#F4A460"));
		colors.add(Color.parseColor("#FF9900"));
		colors.add(Color.YELLOW);
		colors.add(Color.parseColor("#9ACD32"));
		colors.add(Color.GREEN);
		colors.add(Color.parseColor("#808000"));
		colors.add(Color.parseColor("#98FB98"));
		colors.add(Color.parseColor("#7FFFD4"));
		colors.add(Color.parseColor("#00FFFF"));
		colors.add(Color.parseColor("#AFEEEE"));
		colors.add(Color.parseColor("#87CEFA"));
		colors.add(Color.parseColor("#6495ED"));
		colors.add(Color.BLUE);
		colors.add(Color.parseColor("#DDA0DD"));
		colors.add(Color.parseColor("#EE82EE"));
		colors.add(Color.parseColor("#DA70D6"));
		colors.add(Color.parseColor("#663399"));
	}

	/**
	 * Paths are relative to the assets folder and are loaded with Typeface.createFromAsset; each
	 * fonts.add is paired with a fonts_name.add so both lists keep the same indices.
	 */
	private void initFonts() {
		// current font
		fonts.add("fonts/a_font_with_serifs.ttf");
		fonts_name.add("A Font With Serifs");
		fonts.add("fonts/Aire_Light_Italic_Pro.otf");
		fonts_name.add("Aire Light Italic Pro");
		fonts.add("fonts/Alexander_Regular.ttf");
		fonts_name.add("Alexander Regular");
		fonts.add("fonts/Amazonica.ttf");
		fonts_name.add("Amazonica");
		fonts.add("fonts/Artemon.ttf");
		fonts_name.add("Artemon");
		fonts.add("fonts/Baris_Cerin.ttf");
		fonts_name.add("Baris Cerin");
		fonts.add("fonts/Beryozki.ttf");
		fonts_name.add("Beryozki");
		fonts.add("fonts/Bickham_Script_Three.ttf");
		fonts_name.add("Bickham Script Three");
		fonts.add("fonts/Burlak_Regular.ttf");
		fonts_name.add("Burlak Regular");
		fonts.add("fonts/Cassandra.ttf");
		fonts_name.add("Cassandra");
		fonts.add("fonts/Catenary_Stamp.ttf");
		fonts_name.add("Catenary Stamp");
		fonts.add("fonts/Comforta_Bold.ttf");
		fonts_name.add("Comforta Bold");
		fonts.add("fonts/Comfortaa_Light.ttf");
		fonts_name.add("Comfortaa Light");
		fonts.add("fonts/Comfortaa_Regular.ttf");
		fonts_name.add("Comfortaa Regular");
		fonts.add("fonts/Cream_Sugar.ttf");
		fonts_name.add("Cream & Sugar");
		fonts.add("fonts/Dan.otf");
		fonts_name.add("Dan");
		fonts.add("fonts/Days.ttf");
		fonts_name.add("Days");
		fonts.add("fonts/Dited.otf");
		fonts_name.add("Dited");
		fonts.add("fonts/DS_Goose.ttf");
		fonts_name.add("DS Goose");
		fonts.add("fonts/Five_Minutes.otf");
		fonts_name.add("Five Minutes");
		fonts.add("fonts/Flow.otf");
		fonts_name.add("Flow");
		fonts.add("fonts/foo.ttf");
		fonts_name.add("Foo");
		fonts.add("fonts/Hardpixel.OTF");
		fonts_name.add("Hardpixel");
		fonts.add("fonts/Molot.otf");
		fonts_name.add("Molot");
		fonts.add("fonts/MTCORSVA.TTF");
		fonts_name.add("MTCORSVA");
		fonts.add("fonts/Nautilus.otf");
		fonts_name.add("Nautilus");
		fonts.add("fonts/neucha.otf");
		fonts_name.add("Neucha");
		fonts.add("fonts/segoesc.ttf");
		fonts_name.add("Segoesc");
		fonts.add("fonts/segoescb.ttf");
		fonts_name.add("Segoescb");
		fonts.add("fonts/Teddy_Bear.ttf");
		fonts_name.add("Teddy Bear");
		fonts.add("fonts/Tetra_decorative.ttf");
		fonts_name.add("Tetra Decorative");
		fonts.add("fonts/Zhizn.otf");
		fonts_name.add("Zhizn");
		fonts.add("fonts/a_song_for_jennifer.ttf");
		fonts_name.add("A Song For Jennifer");
		fonts.add("fonts/AcquestScript.ttf");
		fonts_name.add("Acquest Script");
		fonts.add("fonts/ArabDances.ttf");
		fonts_name.add("Arab Dances");
		fonts.add("fonts/ArtBrewery.ttf");
		fonts_name.add("Art Brewery");
		fonts.add("fonts/BlackadderITC.TTF");
		fonts_name.add("Blackadder ITC");
		fonts.add("fonts/Blanka.otf");
		fonts_name.add("Blanka");
		fonts.add("fonts/BradleyHandITC.TTF");
		fonts_name.add("Bradley Hand ITC");
		fonts.add("fonts/BrushScriptMT.TTF");
		fonts_name.add("Brush Script MT");
		fonts.add("fonts/Brushed.ttf");
		fonts_name.add("Brushed");
		fonts.add("fonts/BrushScriptMT.TTF");
		fonts_name.add("Brush Script MT");
		fonts.add("fonts/Chalk_hand_lettering_shaded_dem.ttf");
		fonts_name.add("Chalk Hand Lettering Shaded Dem");
		fonts.add("fonts/Champagne&LimousinesBold.ttf");
		fonts_name.add("Champagne & Limousines Bold");
		fonts.add("fonts/Champagne&Limousines.ttf");
		fonts_name.add("Champagne & Limousines");
		fonts.add("fonts/Chenier.ttf");
		fonts_name.add("Chenier");
		fonts.add("fonts/Chiller.TTF");
		fonts_name.add("Chiller");
		fonts.add("fonts/CurlzMT.TTF");
		fonts_name.add("Curlz MT");
		fonts.add("fonts/Daniel.otf");
		fonts_name.add("Daniel");
		fonts.add("fonts/DarkRoast.ttf");
		fonts_name.add("Dark Roast");
		fonts.add("fonts/FrenchScriptMT.TTF");
		fonts_name.add("French Script MT");
		fonts.add("fonts/FromCartoonBlocks.ttf");
		fonts_name.add("From Cartoon Blocks");
		fonts.add("fonts/Gigi.TTF");
		fonts_name.add("Gigi");
		fonts.add("fonts/HarlowSolidItalic.TTF");
		fonts_name.add("Harlow Solid Italic");
		fonts.add("fonts/Kaiju.ttf");
		fonts_name.add("Kaiju");
		fonts.add("fonts/MarcelleScript.ttf");
		fonts_name.add("Marcelle Script");
		fonts.add("fonts/MarketingScriptShadow.ttf");
		fonts_name.add("Marketing Script Shadow");
		fonts.add("fonts/Mistral.TTF");
		fonts_name.add("Mistral");
		fonts.add("fonts/NationalCartoon.ttf");
		fonts_name.add("National Cartoon");
		fonts.add("fonts/orangejuice.ttf");
		fonts_name.add("Orange Juice");
		fonts.add("fonts/PaintyPaint.TTF");
		fonts_name.add("Painty Paint");
		fonts.add("fonts/RageItalic.TTF");
		fonts_name.add("Rage Italic");
		fonts.add("fonts/Ravie.TTF");
		fonts_name.add("Ravie");
		fonts.add("fonts/StoneyBilly.TTF");
		fonts_name.add("Stoney Billy");
		fonts.add("fonts/TrueLies.ttf");
		fonts_name.add("True Lies");
		fonts.add("fonts/VinerHandITC.TTF");
		fonts_name.add("Viner Hand ITC");
		fonts.add("fonts/Xiomara.ttf");
		fonts_name.add("Xiomara");
		fonts.add("fonts/ZingEasy.ttf");
		fonts_name.add("Zing Easy");
	}

	// init
	// get all listeners

	private void setListeners() {
		// All buttons route to onClick; the root add_text layout gets close_keyboard, which is
		// where typed text is committed.
		findViewById(R.id.add_text_button).setOnClickListener(this);
		findViewById(R.id.change_text_font_color_button)
				.setOnClickListener(this);
		findViewById(R.id.change_text_font_size_button)
				.setOnClickListener(this);
		findViewById(R.id.change_text_font_style_button)
				.setOnClickListener(this);
		findViewById(R.id.save_text).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		add_text.setOnTouchListener(close_keyboard);

	}

	@Override
	public void onBackPressed() {
		// Leaves with the same slide animation as the back button in the layout.
		finishAddTextActivity();
	}

	// take screenshot and open full screen preview
	public void startDownloadingThemes(View v) {
		// The screenshot must be stored before the preview starts so the static field is already
		// set.
		screenShotText = takeScreenshot();
		// new activity
		Intent intent = new Intent(this, FullScreenLockPictureWallpaper.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);

	}

	// take screenshot
	public Bitmap takeScreenshot() {
		// Switches the image to CENTER_CROP, then copies the drawing cache; the copy is needed
		// because disabling the cache releases it.
		current_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		result_layout.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(result_layout.getDrawingCache());
		result_layout.setDrawingCacheEnabled(false);
		return bitmap;
	}

	// go back
	public void backFromText(View v) {

		finishAddTextActivity();
	}

	void finishAddTextActivity() {
		// overridePendingTransition must follow finish directly so the left slide replaces the
		// default exit animation.
		finish();
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	// set height to white layout
	public void setHeightToLayout(double i) {
		// Converts dp to pixels with rounding, e.g. 220 dp at density 3 gives 660.5 + 0.5, cast to
		// 661; the panel sits above the banner when one loaded, otherwise at the bottom.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double fpixels = metrics.density * i;
		int pixels = (int) (0.5 + fpixels);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, pixels);
		if (isAdviewIsLoaded())
			lp.addRule(RelativeLayout.ABOVE, R.id.wrapper_banner);
		else
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom_wrapper.setLayoutParams(lp);

	}

	@Override
	public void onClick(View v) {
		// Each style button opens the bottom panel at 220 dp, or 320 dp when the add_text layout
		// is tagged big_screen, then fills the shared list with its own adapter.
		switch (v.getId()) {
		case R.id.add_text_button:
			addingText();
			// Shows the unpressed save image; saveCurrentText switches it to the pressed image.
			findViewById(R.id.save_text).setBackgroundResource(R.drawable.save);
			break;
		case R.id.change_text_font_color_button:
			float dp=220;
			// set height if phone has large screen
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp=320;
			}
			setHeightToLayout(dp);
			changeTextColor();
			// Marks a list as open so the next touch on the root hides it.
			setSomeOpen(true);
			break;
		case R.id.change_text_font_size_button:
			float dp2=220;
			// set height if phone has large screen
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp2=320;
			}
			setHeightToLayout(dp2);
			changeTextSize();
			setSomeOpen(true);
			break;
		case R.id.change_text_font_style_button:
			float dp3=220;
			// set height if phone has large screen
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp3=320;
			}
			setHeightToLayout(dp3);
			changeTextStyle();
			setSomeOpen(true);
			break;
		case R.id.save_text:
			Log.d(debug, "save");
			saveCurrentText();
			break;
		case R.id.info:
			openInfo();
			break;
		default:
			break;
		}
	}

	
	// open info page
	private void openInfo()
	{
		startActivity(new Intent(this, Info.class));
	}
	
	
	// change font style
	private void changeTextStyle() {
		// The adapter gets the current index so the selected font is highlighted, and the list
		// click listener is replaced each time a panel opens.
		list.setVisibility(View.VISIBLE);
		fontAdapter = new FontAdapter(this, fonts, fonts_name,
				getCurrent_font());
		list.setAdapter(fontAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// A click only restyles when a caption exists and is still unsaved; otherwise the
				// highlight stays unchanged.
				if (getCurrentIdOfTextview() != 0) {
					if (!isSavedText()) {
						// The typeface is loaded from assets on each click using the path at the
						// clicked position.
						Typeface tf = Typeface.createFromAsset(getAssets(),
								fonts.get(position));
						((TextView) findViewById(getCurrentIdOfTextview()))
								.setTypeface(tf);
						setCurrent_font(position);
						fontAdapter.setChecked(position);
						fontAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// change font size
	private void changeTextSize() {
		list.setVisibility(View.VISIBLE);
		sizeAdapter = new SizeAdapter(this, size, getCurrent_size());
		list.setAdapter(sizeAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (getCurrentIdOfTextview() != 0) {
					if (!isSavedText()) {
						((TextView) findViewById(getCurrentIdOfTextview()))
								.setTextSize(size.get(position));
						setCurrent_size(position);
						sizeAdapter.setChecked(position);
						sizeAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// change font color
	private void changeTextColor() {
		Log.d(debug, "change color");
		list.setVisibility(View.VISIBLE);
		colorAdapter = new ColorAdapter(this, colors, getCurrent_color());
		list.setAdapter(colorAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (getCurrentIdOfTextview() != 0) {
					if (!isSavedText()) {
						((TextView) findViewById(getCurrentIdOfTextview()))
								.setTextColor(colors.get(position));
						setCurrent_color(position);
						colorAdapter.setChecked(position);
						colorAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// save current textview
	private void saveCurrentText() {

		// Removing the touch listener pins the caption where it was dragged, and setting saved
		// makes the next add or commit start a new TextView.
		if (getCurrentIdOfTextview() != 0) {
			findViewById(getCurrentIdOfTextview()).setOnTouchListener(null);
			setSavedText(true);
			findViewById(R.id.save_text).setBackgroundResource(
					R.drawable.savepush);
		}
	}

	// add text
	@SuppressLint("NewApi")
	private void addingText() {
		// With nothing unsaved, the editor opens empty in the centre of the frame and the keyboard
		// is requested.
		if (isSavedText()) {
			write_text.setActivated(true);
			write_text.setVisibility(View.VISIBLE);
			write_text.setLayoutParams(UtilsParams.getFrameLayoutCenterParams());
			write_text.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(write_text,
					InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Otherwise the editor is placed over the current caption and takes its text; the
			// caption is blanked and stops dragging until setText refills it.
			write_text.setActivated(true);
			write_text.setVisibility(View.VISIBLE);
			if (getCurrentIdOfTextview() != 0) {
				TextView textView = (TextView) findViewById(getCurrentIdOfTextview());
				write_text.setX(textView.getX());
				write_text.setY(textView.getY());
				write_text.setText(textView.getText().toString());
				textView.setText("");
				textView.setOnTouchListener(null);

			}
			write_text.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(write_text,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	// close keyboard
	View.OnTouchListener close_keyboard = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event1) {
			// Hides the keyboard, commits any typed text, closes an open style list, and shrinks
			// the panel back to the banner height of 80 or 50 dp.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(write_text.getWindowToken(),
					0);
			if (write_text.isActivated()) {
				setText();
			}
			if (isSomeOpen()) {
				list.setVisibility(View.GONE);
				wrapper_style_buttons.setVisibility(View.VISIBLE);
				setSomeOpen(false);

			}
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				setHeightToLayout(80);
			} else {
				setHeightToLayout(50);
			}
			return true;
		}
	};

	// set text to layout
	protected void setText() {
		// New caption branch: the id is raised to 1, 2 and so on, the view is added to
		// result_layout so findViewById can reach it, and the current font, size and colour are
		// applied.
		if (isSavedText()) {
			setSavedText(false);
			String text = write_text.getText().toString();
			write_text.setText("");
			write_text.setActivated(false);
			write_text.setVisibility(View.GONE);
			// add new text
			TextView textView = new TextView(this);
			FrameLayout.LayoutParams params = UtilsParams.getFrameLayoutCenterParams();
			textView.setLayoutParams(params);

			// need some method to change id
			setCurrentIdOfTextview(getCurrentIdOfTextview() + 1);
			textView.setId(getCurrentIdOfTextview());
			textView.setText(text);
			textView.setOnTouchListener(text_touch);
			result_layout.addView(textView);

			Typeface tf = Typeface.createFromAsset(getAssets(),
					fonts.get(getCurrent_font()));
			((TextView) findViewById(getCurrentIdOfTextview()))
					.setTypeface(tf);
			((TextView) findViewById(getCurrentIdOfTextview()))
					.setTextSize(size.get(getCurrent_size()));
			((TextView) findViewById(getCurrentIdOfTextview()))
					.setTextColor(colors.get(getCurrent_color()));
		} else {
			// Edit branch: puts the typed text back into the existing caption and makes it
			// draggable again.
			TextView textView = ((TextView) findViewById(getCurrentIdOfTextview()));
			String text = write_text.getText().toString();
			write_text.setText("");
			write_text.setActivated(false);
			write_text.setVisibility(View.GONE);
			textView.setText(text);
			textView.setOnTouchListener(text_touch);
		}
	}

	// touch textview
	View.OnTouchListener text_touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While moving, centres the view on the finger's raw screen position, half its width
			// left and half its height up; returning true consumes the event so later moves keep
			// arriving.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				v.setX(event.getRawX() - v.getWidth() / 2.0f);
				v.setY(event.getRawY() - v.getHeight() / 2.0f);
			}
			return true;
		}
	};

	// getter and setter

	public int getCurrentIdOfTextview() {
		return current_id;
	}

	public void setCurrentIdOfTextview(int current_id) {
		this.current_id = current_id;
	}

	public boolean isSavedText() {
		return isSaved;
	}

	public void setSavedText(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public boolean isSomeOpen() {
		return is_some_open;
	}

	public void setSomeOpen(boolean is_some_open) {
		this.is_some_open = is_some_open;
	}

	public boolean isAdviewIsLoaded() {
		return adviewIsLoaded;
	}

	public void setAdviewIsLoaded(boolean adviewIsLoaded) {
		this.adviewIsLoaded = adviewIsLoaded;
	}

	public int getCurrent_font() {
		return current_font;
	}

	public void setCurrent_font(int current_font) {
		this.current_font = current_font;
	}

	public int getCurrent_size() {
		return current_size;
	}

	public void setCurrent_size(int current_size) {
		this.current_size = current_size;
	}

	public int getCurrent_color() {
		return current_color;
	}

	public void setCurrent_color(int current_color) {
		this.current_color = current_color;
	}

	public int getCur_width() {
		return cur_width;
	}

	/**
	 * Written on the worker thread in set_image and read in the runnable it posts to the handler.
	 */
	public void setCur_width(int cur_width) {
		this.cur_width = cur_width;
	}

	public int getCur_height() {
		return cur_height;
	}

	public void setCur_height(int cur_height) {
		this.cur_height = cur_height;
	}

}
