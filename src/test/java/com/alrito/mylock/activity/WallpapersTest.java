/*
 * Drives the wallpaper flow end to end under Robolectric. A picker started with MAIN_KEY 3 lists
 * four wallpapers, the text activity shows the picked one fitted and lets text be placed and
 * styled on it, and the full-screen preview then saves or shares the captured result. open and
 * next each build an activity from the intent the previous one started, so they must run in that
 * order. The fields list and img are set by open and read by the tests afterwards. setUp clears
 * the static database and captured screenshot so no earlier test's state is seen.
 */
package com.alrito.mylock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.alrito.mylock.TestServer;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.share.MyLockShare;
import com.alrito.mylock.utils.constant.ConstantIntent;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
	private ListView list;
	private ImageView img;

	@Before
	public void setUp() {
		// Static fields outlive a single test, so the database singleton and the last capture are
		// nulled before each one.
		LockDB.lockDB = null;
		AddTextWallpapers.screenShotText = null;
	}

	/**
	 * Clicks row position in the picker, then builds the text activity from the intent that click
	 * started. Window focus is given by hand rather than left to setup. The drawable may be set
	 * after setup returns, so the test waits for it instead of reading it at once.
	 */
	private AddTextWallpapers open(int position) throws Exception {
		SelectWallpapers select = Robolectric.buildActivity(SelectWallpapers.class,
				new Intent().putExtra(ConstantIntent.MAIN_KEY, 3)).setup().get();
		list = (ListView) select.findViewById(R.id.select_list);
		// The row id passed is the position itself.
		list.performItemClick(null, position, position);
		AddTextWallpapers add = Robolectric.buildActivity(AddTextWallpapers.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		add.onWindowFocusChanged(true);
		img = (ImageView) add.findViewById(R.id.current_img);
		assertTrue(TestServer.waitFor(() -> img.getDrawable() != null));
		return add;
	}

	/**
	 * Clicks the second child of the second child of add_text, whose click starts the preview. The
	 * view is found only by its place in the layout, so reordering those children breaks this
	 * helper.
	 */
	private FullScreenLockPictureWallpaper next(AddTextWallpapers add) {
		((ViewGroup) ((ViewGroup) add.findViewById(R.id.add_text)).getChildAt(1)).getChildAt(1).performClick();
		return Robolectric.buildActivity(FullScreenLockPictureWallpaper.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
	}

	/**
	 * The cast is unchecked: a drawable that is not a BitmapDrawable throws ClassCastException and
	 * fails the test.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The list shows 4 wallpapers of distinct colours; a pick shows it fitted. */
	@Test
	public void pickShowsWallpaperFitted() throws Exception {
		AddTextWallpapers add = open(2);
		assertEquals(4, list.getCount());
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Labels are one-based, so row 0 reads "Wallpaper 1".
			assertEquals("Wallpaper " + (i + 1), ((TextView) row.findViewById(R.id.select_item_text)).getText().toString());
			// Pixel (45, 80) of each thumbnail goes into a set; four entries afterwards means no
			// two thumbnails share that colour.
			colours.add(shown((ImageView) row.findViewById(R.id.select_item_image)).getPixel(45, 80));
		}
		assertEquals(4, colours.size());
		int h = add.findViewById(R.id.add_text).getHeight();
		Bitmap fitted = shown(img);
		assertEquals(h, fitted.getHeight());
		// The fitted image keeps the source's aspect ratio at the area's height. For example, with
		// width 480, height 800 and an area 600 high, the expected width is 480 * 600 / 800 = 360.
		// The integer division truncates, so the activity must round down the same way.
		assertEquals(SelectWallpapers.width * h / SelectWallpapers.height, fitted.getWidth());
		// The picked wallpaper's colour at (45, 80) is expected at (100, 100) of the scaled copy.
		assertEquals(SelectWallpapers.bitmap.getPixel(45, 80), fitted.getPixel(100, 100));
	}

	/** A text styled from the lists (fixed once saved) is in the capture the preview shows. */
	@Test
	public void textGoesIntoPreview() throws Exception {
		AddTextWallpapers add = open(2);
		View area = add.findViewById(R.id.add_text);
		add.findViewById(R.id.add_text_button).performClick();
		((EditText) add.findViewById(R.id.write_text_edit)).setText("Hello");
		// A single down event at (5, 200) places the text typed in the editor. The same event is
		// dispatched again later, after saving.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0);
		area.dispatchTouchEvent(touch);
		// The placed text view is looked up by id 1.
		TextView text = (TextView) add.findViewById(1);
		assertEquals("Hello", text.getText().toString());
		ListView styles = (ListView) add.findViewById(R.id.list);
		Object font = text.getTypeface();
		// Each button opens the shared list for one property, then the pick is clicked in that
		// list: row 3 of fonts, row 4 of sizes and row 14 of colours. Those picks must give a new
		// typeface, 40 px and red.
		int[] buttons = { R.id.change_text_font_style_button, R.id.change_text_font_size_button,
				R.id.change_text_font_color_button }, picks = { 3, 4, 14 };
		for (int i = 0; i < 3; i++) {
			add.findViewById(buttons[i]).performClick();
			styles.performItemClick(null, picks[i], 0);
		}
		assertNotSame(font, text.getTypeface());
		assertEquals(40f, text.getTextSize(), 0f);
		assertEquals(Color.RED, text.getCurrentTextColor());
		add.findViewById(R.id.save_text).performClick();
		// After save, another pick in the list must leave the colour red, because the styling is
		// fixed once saved.
		styles.performItemClick(null, 0, 0);
		assertEquals(Color.RED, text.getCurrentTextColor());
		area.dispatchTouchEvent(touch);
		// Idling the main looper runs work posted by the touch before next starts the preview.
		shadowOf(Looper.getMainLooper()).idle();
		FullScreenLockPictureWallpaper full = next(add);
		Bitmap shot = AddTextWallpapers.screenShotText;
		// assertSame means the preview shows the capture object itself, not a redrawn bitmap.
		assertSame(shot, shown((ImageView) full.findViewById(R.id.full_wallpaper_img)));
		assertEquals(SelectWallpapers.bitmap.getPixel(45, 80), shot.getPixel(5, 5));
		// Counts exactly red pixels along the text's middle row, using its bounds as capture
		// coordinates. Anti-aliased edges are not pure red, so the test asks only for more than 10
		// matches.
		int red = 0;
		for (int x = text.getLeft(); x < text.getRight(); x++) {
			red += shot.getPixel(x, (text.getTop() + text.getBottom()) / 2) == Color.RED ? 1 : 0;
		}
		assertTrue(red > 10);
	}

	/** Save writes a PNG of the screen's size under MyLock/, adds it to the gallery and says so. */
	@Test
	public void saveWritesPng() throws Exception {
		FullScreenLockPictureWallpaper full = next(open(1));
		full.findViewById(R.id.button_save_full_picture).performClick();
		// The toast is awaited rather than checked at once, so saving may finish after the click
		// returns.
		assertTrue(TestServer.waitFor(() -> full.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast())));
		File[] files = new File(Environment.getExternalStorageDirectory(), "MyLock").listFiles();
		// Exactly one file must exist, so any earlier save in the same storage would fail this.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		DisplayMetrics screen = full.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, saved.getWidth());
		assertEquals(screen.heightPixels, saved.getHeight());
		assertEquals(SelectWallpapers.bitmap.getPixel(45, 80), saved.getPixel(100, 100));
		// The media scanner must have been given that path and no other.
		assertEquals(Collections.singleton(files[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
	}

	/** Share opens MyLockShare with share=1, and it holds the preview's picture. */
	@Test
	public void shareOpensMyLockShare() throws Exception {
		FullScreenLockPictureWallpaper full = next(open(3));
		full.findViewById(R.id.button_share_full_picture).performClick();
		Intent intent = shadowOf(full).getNextStartedActivity();
		assertEquals(MyLockShare.class.getName(), intent.getComponent().getClassName());
		// The default of 0 makes a missing extra fail as well as a wrong one.
		assertEquals(1, intent.getIntExtra("share", 0));
		MyLockShare share = Robolectric.buildActivity(MyLockShare.class, intent).setup().get();
		assertNotNull(share.getPicture_for_share());
		assertSame(AddTextWallpapers.screenShotText, share.getPicture_for_share());
	}
}
