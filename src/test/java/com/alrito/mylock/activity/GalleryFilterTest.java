/*
 * Tests GalleryFilter's two inputs and its filter row. camera places a bitmap in
 * MainActivity.normal_bitmap and opens the screen with key 2. Without the key, the screen opens a
 * picker and waits for its result. shown reads the bitmap currently displayed.
 */
package com.alrito.mylock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrito.mylock.TestServer;
import com.alrito.mylock.utils.ImageFilters;
import com.alrito.mylock.utils.constant.ConstantIntent;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryFilterTest {

	static GalleryFilter camera(Bitmap b) {
		// The bitmap must be set before the activity is built, because the screen is expected to
		// show this very object.
		MainActivity.normal_bitmap = b;
		return Robolectric.buildActivity(GalleryFilter.class, new Intent().putExtra(ConstantIntent.MAIN_KEY, 2)).setup().get();
	}

	static Bitmap shown(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.current_img)).getDrawable()).getBitmap();
	}

	@After
	public void tearDown() {
		// Stops the server that galleryPickShownUpright starts, freeing its port for the next
		// test; otherwise down does nothing.
		TestServer.down();
	}

	/** Gallery button: the picker's answer, a JPEG with EXIF orientation 6, is shown upright. */
	@Test
	public void galleryPickShownUpright() throws Exception {
		TestServer.fresh();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_gallery).performClick();
		// The gallery's start is polled for, because it only appears after the looper has run.
		assertTrue(TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		GalleryFilter g = Robolectric.buildActivity(GalleryFilter.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.jpg");
		Uri uri = g.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// The DATA column gives the file path that MediaStore assigned; the JPEG is then written
		// there.
		Cursor c = g.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// The image is 40 wide and 20 high.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(f.getPath());
		// EXIF orientation 6 means the image is turned 90 degrees for display. The shown bitmap
		// must therefore be 20 wide and 40 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(20, shown(g).getWidth());
		assertEquals(40, shown(g).getHeight());
	}

	/** A pick whose image file is missing, or whose Uri matches no row, closes the screen. */
	@Test
	public void pickWithoutReadableFileFinishes() {
		// An empty intent has no MAIN_KEY, so GalleryFilter opens the picker.
		GalleryFilter g = Robolectric.buildActivity(GalleryFilter.class, new Intent()).setup().get();
		Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "never_written.jpg");
		Uri uri = g.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// The row exists but its file was never written, so the screen must finish.
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(g.isFinishing());
		g = Robolectric.buildActivity(GalleryFilter.class, new Intent()).setup().get();
		pick = shadowOf(g).getNextStartedActivityForResult().intent;
		// Id 9999 matches no row in this test's MediaStore.
		uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9999);
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(g.isFinishing());
	}

	/** Camera result (key 2): MainActivity's bitmap is shown and no picker opens. */
	@Test
	public void cameraResultShown() {
		Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		GalleryFilter g = camera(b);
		assertSame(b, shown(g));
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	/** Each of the 22 filters changes the original, never stacks, moves the highlight; normal restores. */
	@Test
	public void filtersAndHighlight() {
		// A fixed seed gives the same opaque random pixels on every run, so each filter's change
		// can be detected with sameAs.
		Bitmap src = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		Random r = new Random(3);
		for (int i = 0; i < 24 * 24; i++) {
			src.setPixel(i % 24, i / 24, 0xFF000000 | r.nextInt(0x1000000));
		}
		GalleryFilter g = camera(src);
		ViewGroup row = (ViewGroup) g.findViewById(R.id.normal_filter).getParent();
		// The row has 23 children: normal_filter plus the 22 filters.
		assertEquals(23, row.getChildCount());
		// The clicks go from last to first. Only child 0, the normal filter, brings back an image
		// equal to src, which shows that each filter starts from the original.
		for (int i = 22; i >= 0; i--) {
			row.getChildAt(i).performClick();
			assertEquals(i == 0, shown(g).sameAs(src));
			for (int j = 0; j < 23; j++) {
				// The highlighted child is the one whose background is a BitmapDrawable, and
				// exactly one child is highlighted at a time.
				assertEquals(j == i, row.getChildAt(j).getBackground() instanceof BitmapDrawable);
			}
		}
		// Two clicks on invert must equal a single invert of src. Stacked inverts would cancel and
		// give src back.
		g.findViewById(R.id.applyInvertEffect).performClick();
		g.findViewById(R.id.applyInvertEffect).performClick();
		assertTrue(shown(g).sameAs(new ImageFilters().applyInvertEffect(src)));
	}
}
