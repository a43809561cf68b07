/*
 * Lets the user place styled, draggable text over the picture in GalleryFilter.screenShotFilter,
 * which is scaled to fit the result frame on a worker thread whenever window focus changes. Text
 * is typed into one shared EditText; committing it either creates a new TextView in the frame or
 * refills the current one. A picker list below applies font, size or color to the current view, by
 * index into the fonts, size and colors lists. The isSaved flag chooses between creating a view
 * and re-editing the current one, and is_some_open tells the background touch handler to collapse
 * the picker. A banner ad is requested only when a network is up and the stored account has not
 * removed ads, and its load moves the bottom panel above it.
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
 * Registered as the click listener for six buttons in setListeners; onClick dispatches on the view
 * id.
 */
public class AddText extends Activity implements View.OnClickListener {
	// Your ad unit id. Replace with your actual ad unit id.
	private static final String AD_UNIT_ID_Banner = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Created in init only when ads are allowed and null otherwise, which is why each lifecycle
	 * hook checks it first.
	 */
	private AdView adView;
	/**
	 * True while the picker list is showing instead of the style buttons; close_keyboard reads it
	 * to collapse the panel.
	 */
	private boolean is_some_open;
	/**
	 * Static so the capture outlives this instance; takeScreenshot fills it and
	 * finishAddTextActivity recycles it.
	 */
	public static Bitmap screenShotText;
	private ImageView current_img;
	private FrameLayout result_layout;
	/**
	 * True when no text view is being edited: the next commit creates a new TextView, and picker
	 * clicks are ignored. It starts true.
	 */
	private boolean isSaved;

	private EditText write_text;
	private LinearLayout wrapper_style_buttons;
	/**
	 * Id given to the most recently created TextView; 0 means none exists yet, and each new view
	 * gets the previous id plus one.
	 */
	private int current_id;
	private LockDB lockDB;
	/**
	 * Shared by the three pickers; each time a picker opens it replaces the adapter and the item
	 * click listener.
	 */
	private ListView list;
	/**
	 * fonts and fonts_name are parallel lists: a font's asset path and its display name share an
	 * index, so entries must always be added in pairs.
	 */
	final ArrayList<String> fonts = new ArrayList<String>();
	final ArrayList<String> fonts_name = new ArrayList<String>();
	/**
	 * Point sizes from 20 to 195 in steps of 5, filled by initVarForTextview.
	 */
	final ArrayList<Integer> size = new ArrayList<Integer>();
	final ArrayList<Integer> colors = new ArrayList<Integer>();

	/**
	 * Each adapter is recreated when its picker opens, so the checked row matches the stored
	 * index.
	 */
	private FontAdapter fontAdapter;
	private SizeAdapter sizeAdapter;
	private ColorAdapter colorAdapter;

	/**
	 * Indices into fonts, size and colors for the last entry picked; setText applies them to each
	 * new view, and the adapters mark them as checked.
	 */
	private int current_font;
	private int current_size;
	private int current_color;

	/**
	 * Size the picture was fitted to in set_image, which is then applied to result_layout's layout
	 * params.
	 */
	private int cur_height;
	private int cur_width;
	/**
	 * Set by BannerAdListener.onAdLoaded; setHeightToLayout reads it to decide whether the bottom
	 * panel sits above the banner.
	 */
	private boolean adviewIsLoaded;

	private RelativeLayout bottom_wrapper;
	private RelativeLayout add_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtext_layout);
		lockDB = LockDB.getInstance(this);
		// init must run after the content view is inflated and lockDB is set, because it looks up
		// views and reads the account row.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The AdView is paused and resumed with the activity, but only when it was created.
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
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether gained or lost, so the picture is refitted each
		// time.
		setImage();
		Log.d("MY_LOCK_MAX", "Size : " + result_layout.getWidth() + "  " + getCur_width());

	}

	// Fits the picture on a new thread; set_image posts the views back through handler.
	private void setImage() {
		Thread thread = new Thread(set_image);
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// Back uses the same exit as backFromText, so the capture is recycled and the slide-out
		// animation plays.
		finishAddTextActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_text:
			Log.d("MY_LOCK_MAX", "save");
			saveCurrentText();
			break;

		case R.id.change_text_font_style_button:
			// The picker panel opens to 220dp, or 320dp when the add_text layout carries the
			// big_screen tag; at density 2.0 that is 440 px or 640 px.
			float dp = 220;
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp = 320;
			}
			setHeightToLayout(dp);
			changeTextStyle();
			// Marks the list as open so the next touch on add_text collapses it back to the style
			// buttons.
			setSomeOpen(true);
			break;
		case R.id.change_text_font_color_button:
			dp = 220;
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp = 320;
			}
			setHeightToLayout(dp);
			changeTextColor();
			setSomeOpen(true);
			break;
		case R.id.change_text_font_size_button:
			dp = 220;
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp = 320;
			}
			setHeightToLayout(dp);
			changeTextSize();
			setSomeOpen(true);
			break;
		case R.id.add_text_button:
			// Opens the editor; the save icon returns to its unpressed image because text is now
			// being edited.
			addingText();
			findViewById(R.id.save_text).setBackgroundResource(R.drawable.save);
			break;
		case R.id.info:
			openInfo();
			break;
		default:
			break;
		}
	}

	private void init() {
		current_img = (ImageView) findViewById(R.id.current_img);
		result_layout = (FrameLayout) findViewById(R.id.result_image);

		write_text = (EditText) findViewById(R.id.write_text_edit);

		wrapper_style_buttons = (LinearLayout) findViewById(R.id.wrapper_style_buttons);

		list = (ListView) findViewById(R.id.list);

		add_text = (RelativeLayout) findViewById(R.id.add_text);
		bottom_wrapper = (RelativeLayout) findViewById(R.id.bottom_wrapper);

		// Defaults are the first font, size 20, and color index 6, which is Color.WHITE in
		// initColors.
		setCurrent_font(0);
		setCurrent_size(0);
		setCurrent_color(6);
		setSomeOpen(false);
		// No text views exist and nothing is being edited, so the first commit in setText creates
		// view id 1.
		setCurrentIdOfTextview(0);
		setSavedText(true);
		setListeners();
		// Fills the lists once; another call would append duplicates, because the lists are final
		// and are never cleared.
		initVarForTextview();

		setAdviewIsLoaded(false);
		// Ads load only when a network is connected and account row 1 has remove_ads equal to 0;
		// otherwise adView stays null and nothing is added to the banner area.
		if (isNetworkAvailable() && lockDB.getAccount(1).getRemove_ads() == 0) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_UNIT_ID_Banner);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.wrapper_banner);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					// All emulators
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			// The listener is set before loadAd so that onAdLoaded can resize the panels.
			adView.setAdListener(new BannerAdListener());
			adView.loadAd(adRequest);

		}
	}

	public void initVarForTextview() {
		// Adds 36 sizes: 20, 25, and so on up to 195; the strict bound leaves out 200.
		for (int i = 20; i < 200; i += 5)
			size.add(i);

		initFonts();

		initColors();
	}

	private void initColors() {
		// 32 colors in a fixed order, because current_color indexes into this list and index 6 is
		// the default.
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
		colors.add(Color.CYAN);
		colors.add(Color.parseColor("#AFEEEE"));
		colors.add(Color.parseColor("#87CEFA"));
		colors.add(Color.parseColor("#6495ED"));
		colors.add(Color.BLUE);
		colors.add(Color.parseColor("#DDA0DD"));
		colors.add(Color.parseColor("#EE82EE"));
		colors.add(Color.parseColor("#DA70D6"));
		colors.add(Color.parseColor("#663399"));
	}

	private void initFonts() {
		// Each path is an asset path that is later passed to Typeface.createFromAsset.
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

	private void setListeners() {
		// All six buttons share onClick; touches on the add_text area go to close_keyboard
		// instead.
		findViewById(R.id.add_text_button).setOnClickListener(this);
		findViewById(R.id.change_text_font_color_button).setOnClickListener(this);
		findViewById(R.id.change_text_font_size_button).setOnClickListener(this);
		findViewById(R.id.change_text_font_style_button).setOnClickListener(this);
		findViewById(R.id.save_text).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		add_text.setOnTouchListener(close_keyboard);
	}

	/**
	 * Created with the activity on the main thread, so the runnables that set_image posts run on
	 * the main thread.
	 */
	private Handler handler = new Handler();
	private Runnable set_image = new Runnable() {
		@Override
		public void run() {

			// The frame's current size is the box the picture is fitted into.
			int w_screen = result_layout.getWidth();
			int h_screen = result_layout.getHeight();

			Bitmap picture = GalleryFilter.screenShotFilter;
			// One scale factor per axis; the smaller one fits the whole picture inside the frame
			// and keeps its aspect ratio. For a 1080x1500 frame and a 2160x3840 picture, x_1 is
			// 0.5 and x_2 is 0.390625, so x_2 is used and the result is 843x1500.
			double x_1 = (((double) w_screen) / (double) picture.getWidth());
			double x_2 = (((double) h_screen) / (double) picture.getHeight());
			setCur_height(picture.getWidth());
			setCur_width(picture.getHeight());

			if (x_1 < x_2) {
				w_screen = (int) (picture.getWidth() * (x_1));
				h_screen = (int) (picture.getHeight() * (x_1));

			} else {
				w_screen = (int) (picture.getWidth() * (x_2));
				h_screen = (int) (picture.getHeight() * (x_2));

			}
			// These values replace the ones set above, and they are what the main-thread post
			// applies.
			setCur_height(h_screen);
			setCur_width(w_screen);

			// Filtered scaling produces the bitmap that current_img will show.
			final Bitmap resize_bitmap = Bitmap.createScaledBitmap(picture, w_screen, h_screen, true);

			// View changes must happen on the main thread, so they are posted through handler.
			handler.post(new Runnable() {
				@Override
				public void run() {

					// Changes the frame's existing layout params in place to the fitted size.
					android.view.ViewGroup.LayoutParams params = result_layout.getLayoutParams();
					params.height = getCur_height();
					params.width = getCur_width();
					result_layout.invalidate();
					current_img.setImageBitmap(resize_bitmap);
					Log.d("MY_LOCK_MAX", "Size : " + result_layout.getWidth() + "  " + getCur_width());

				}

			});
		}
	};

	/**
	 * Drag handler for committed text views: on each move, the view is placed so its center sits
	 * at the touch's raw screen coordinates. Returning true consumes the down event, which the
	 * view needs in order to receive the move events that follow.
	 */
	View.OnTouchListener text_touch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				v.setX(event.getRawX() - v.getWidth() / 2.0F);
				v.setY(event.getRawY() - v.getHeight() / 2.0F);
			}
			return true;
		}
	};

	/**
	 * Touches on the background hide the keyboard, commit any text in the editor, and collapse an
	 * open picker list.
	 */
	View.OnTouchListener close_keyboard = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputManager = (InputMethodManager) AddText.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(write_text.getWindowToken(), 0);
			// The editor is activated only between addingText and setText, so text is committed
			// only while editing.
			if (write_text.isActivated())
				setText();
			if (isSomeOpen()) {
				list.setVisibility(View.GONE);
				wrapper_style_buttons.setVisibility(View.VISIBLE);
				setSomeOpen(false);
				// The collapsed panel is 80dp on big screens and 50dp otherwise, the same heights
				// that onAdLoaded uses.
				if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
					Log.d("MY_LOCK_MAX", "LARGE");
					setHeightToLayout(80);
				} else {
					setHeightToLayout(50);

				}

			}

			return true;
		}
	};

	/**
	 * Captures the frame, text included, into screenShotText before starting SelectCustomTheme.
	 */
	public void startDownloadingThemes(View v) {
		screenShotText = takeScreenshot();
		Intent intent = new Intent(this, SelectCustomTheme.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);

	}

	public Bitmap takeScreenshot() {
		// CENTER_CROP is set before the capture so the picture fills the image view in it.
		current_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The drawing cache holds the frame's rendered content, including the text views added to
		// it; createBitmap builds the returned bitmap from that cache.
		result_layout.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(result_layout.getDrawingCache());
		return bitmap;
	}

	void takeScreenShotWithText() {
		// Replaces the picture with the capture, so the text becomes part of the image.
		screenShotText = takeScreenshot();
		current_img.setImageBitmap(screenShotText);

	}

	public void backFromText(View v) {
		finishAddTextActivity();

	}

	void finishAddTextActivity() {
		// Frees the static capture's pixels before leaving; the reference itself is not cleared.
		if (screenShotText != null)
			screenShotText.recycle();
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);

	}

	private void openInfo() {
		Intent intent = new Intent(this, Info.class);
		startActivity(intent);

	}

	/**
	 * Shows the font list with current_font checked. A click changes only the current view and
	 * only while it is unsaved; the chosen index is stored, so later new views use it too.
	 */
	private void changeTextStyle() {
		list.setVisibility(View.VISIBLE);
		fontAdapter = new FontAdapter(this, fonts, fonts_name, getCurrent_font());
		list.setAdapter(fontAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (getCurrentIdOfTextview() != 0 && !isSavedText()) {
					// The typeface is loaded from assets on each click, using the path at the
					// clicked index.
					Typeface tf = Typeface.createFromAsset(getAssets(), fonts.get(position));
					((TextView) findViewById(getCurrentIdOfTextview())).setTypeface(tf);
					setCurrent_font(position);
					fontAdapter.setChecked(position);
					fontAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Follows the font picker's pattern for sizes; TextView.setTextSize takes the value in scaled
	 * pixels.
	 */
	private void changeTextSize() {
		list.setVisibility(View.VISIBLE);
		sizeAdapter = new SizeAdapter(this, size, getCurrent_size());
		list.setAdapter(sizeAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (getCurrentIdOfTextview() != 0 && !isSavedText()) {
					((TextView) findViewById(getCurrentIdOfTextview())).setTextSize(size.get(position));
					setCurrent_size(position);
					sizeAdapter.setChecked(position);
					sizeAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	/**
	 * Follows the font picker's pattern for colors; the list value is an ARGB int passed to
	 * setTextColor.
	 */
	private void changeTextColor() {
		Log.d("MY_LOCK_MAX", "change color");
		list.setVisibility(View.VISIBLE);
		colorAdapter = new ColorAdapter(this, colors, getCurrent_color());
		list.setAdapter(colorAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (getCurrentIdOfTextview() != 0 && !isSavedText()) {
					((TextView) findViewById(getCurrentIdOfTextview())).setTextColor(colors.get(position));
					setCurrent_color(position);
					colorAdapter.setChecked(position);
					colorAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Removing the drag listener pins the text where it is. Setting saved makes the next add
	 * create a new view and stops the style lists from changing this one.
	 */
	private void saveCurrentText() {
		// With no text view yet there is nothing to pin, so the tap does nothing.
		if (getCurrentIdOfTextview() != 0) {
			findViewById(getCurrentIdOfTextview()).setOnTouchListener(null);
			setSavedText(true);
			// The pressed save image shows the text as saved until addingText switches it back.
			findViewById(R.id.save_text).setBackgroundResource(R.drawable.savepush);
		}
	}

	@SuppressLint("NewApi")
	private void addingText() {
		if (isSavedText()) {
			write_text.setActivated(true);
			write_text.setVisibility(View.VISIBLE);
			write_text.setLayoutParams(UtilsParams.getFrameLayoutCenterParams());
			write_text.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(write_text, InputMethodManager.SHOW_IMPLICIT);

		} else {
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
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(write_text, InputMethodManager.SHOW_IMPLICIT);

		}
	}

	/**
	 * Commits the editor's text. When saved, it creates a new centered, draggable TextView with
	 * the next id, styles it from the stored indices, and turns isSaved false so the pickers act
	 * on it. Otherwise the text goes back into the current view, which becomes draggable again. In
	 * both cases the editor is cleared, deactivated and hidden.
	 */
	protected void setText() {

		if (isSavedText()) {
			setSavedText(false);
			String text = write_text.getText().toString();
			write_text.setText("");
			write_text.setActivated(false);
			write_text.setVisibility(View.GONE);
			TextView textView = new TextView(this);
			FrameLayout.LayoutParams params = UtilsParams.getFrameLayoutCenterParams();
			textView.setLayoutParams(params);
			// Ids run 1, 2, 3 and onward, and findViewById with this id returns the view just
			// added.
			setCurrentIdOfTextview(getCurrentIdOfTextview() + 1);
			textView.setId(getCurrentIdOfTextview());
			textView.setText(text);
			textView.setOnTouchListener(text_touch);
			result_layout.addView(textView);

			// The new view takes the font, size and color indices last picked in the lists. Each
			// index is valid only for its own list: fonts, size or colors.
			Typeface tf = Typeface.createFromAsset(getAssets(), fonts.get(getCurrent_font()));
			((TextView) findViewById(getCurrentIdOfTextview())).setTypeface(tf);

			((TextView) findViewById(getCurrentIdOfTextview())).setTextSize(size.get(getCurrent_size()));
			((TextView) findViewById(getCurrentIdOfTextview())).setTextColor(colors.get(getCurrent_color()));

		} else {
			TextView textView = (TextView) findViewById(getCurrentIdOfTextview());
			String text = write_text.getText().toString();
			write_text.setText("");
			write_text.setActivated(false);
			write_text.setVisibility(View.GONE);
			textView.setText(text);
			textView.setOnTouchListener(text_touch);
		}
	}

	/**
	 * Converts dp to pixels with rounding: density 1.5 and 220dp give 330.0, plus 0.5, truncated
	 * to 330. The panel is anchored above the banner once an ad has loaded, and to the parent's
	 * bottom otherwise.
	 */
	public void setHeightToLayout(double dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double fpixels = metrics.density * dp;
		int pixels = (int) (fpixels + 0.5f);

		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, pixels);

		if (isAdviewIsLoaded())
			lp.addRule(RelativeLayout.ABOVE, R.id.wrapper_banner);
		else
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom_wrapper.setLayoutParams(lp);

	}

	/**
	 * Returns whether the network is available
	 */
	private boolean isNetworkAvailable() {
		// The network counts as available only when an active network exists and reports
		// connected; with no active network the result is false.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * 0 means no text view has been created yet.
	 */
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

	/**
	 * Returns whether the ad view is loaded
	 * 
	 */
	public boolean isAdviewIsLoaded() {
		return adviewIsLoaded;
	}

	public void setAdviewIsLoaded(boolean adviewIsLoaded) {
		this.adviewIsLoaded = adviewIsLoaded;
	}

	/**
	 * Banner ad event listener
	 * 
	 */
	private class BannerAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			Log.d("MY_LOCK_MAX", "onAdLoaded");
			// Set first so that later setHeightToLayout calls anchor the panel above the banner.
			setAdviewIsLoaded(true);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float dp = 50;
			if (findViewById(R.id.add_text).getTag().equals("big_screen")) {
				Log.d("MY_LOCK_MAX", "LARGE");
				dp = 80;
			}
			// Uses the same dp-to-pixel rounding as setHeightToLayout: 50dp at density 3.0 gives
			// 150 px.
			double fpixels = metrics.density * dp;
			int pixels = (int) (fpixels + 0.5f);

			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			// The collapsed panel spans the full width above the banner, and the banner is shown
			// at the parent's bottom.
			android.widget.RelativeLayout.LayoutParams lp_2 = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
			lp_2.addRule(RelativeLayout.ABOVE, R.id.wrapper_banner);
			bottom_wrapper.setLayoutParams(lp_2);

			findViewById(R.id.wrapper_banner).setVisibility(View.VISIBLE);
			findViewById(R.id.wrapper_banner).setLayoutParams(lp);

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Failures are only logged; no flag or layout changes here.
			String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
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
		 * Maps the four request error codes to text; any other code gives "Unknown error".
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

	/**
	 * Width the picture was fitted to by set_image; it is 0 until set_image has run once.
	 */
	public int getCur_width() {
		return cur_width;
	}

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
