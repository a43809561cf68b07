/*
 * Tests AddText on three things: fitting the capture from GalleryFilter into its frame, styling
 * and dragging texts, and opening the info page. The helpers act like a user. write opens the
 * editor, sets the text and taps the canvas to place it. pick opens a style list, taps a row,
 * checks that the row is ticked and taps the canvas to close the list. drag sends one touch event
 * and returns the view's x afterwards.
 */
package com.alrito.mylock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrito.mylock.TestServer;
import com.alrito.mylockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

	/**
	 * The MotionEvent has down and event times of 0 and no meta state. Idling lets any work the
	 * touch posted run before getX is read.
	 */
	static float drag(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		ShadowLooper.idleMainLooper();
		return v.getX();
	}

	static void pick(AddText a, int button, int row) {
		a.findViewById(button).performClick();
		ListView list = (ListView) a.findViewById(R.id.list);
		list.performItemClick(null, row, row);
		// The chosen row's text must now begin with a check mark.
		assertTrue(((TextView) list.getAdapter().getView(row, null, list)).getText().toString().startsWith("\u2713"));
		// A down touch at 5, 150 on the text canvas is what hides the list again.
		drag(a.findViewById(R.id.add_text), MotionEvent.ACTION_DOWN, 5, 150);
		assertEquals(View.GONE, list.getVisibility());
	}

	static TextView write(AddText a, String text) {
		a.findViewById(R.id.add_text_button).performClick();
		((EditText) a.findViewById(R.id.write_text_edit)).setText(text);
		drag(a.findViewById(R.id.add_text), MotionEvent.ACTION_DOWN, 5, 150);
		// The new TextView is looked up by the id that AddText reports as current.
		return (TextView) a.findViewById(a.getCurrentIdOfTextview());
	}

	/** Next captures the filtered picture; AddText shows the capture fitted in its frame. */
	@Test
	public void nextShowsCapture() throws Exception {
		// A 60 by 30 all-red image is wider than it is tall, so fitting it to the frame's width
		// gives a height below the frame's.
		Bitmap b = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		GalleryFilter g = GalleryFilterTest.camera(b);
		ShadowLooper.idleMainLooper();
		View gFrame = g.findViewById(R.id.result_image);
		((ViewGroup) ((ViewGroup) gFrame.getParent()).getChildAt(0)).getChildAt(1).performClick();
		AddText a = Robolectric.buildActivity(AddText.class, shadowOf(g).getNextStartedActivity()).setup().get();
		final ImageView img = (ImageView) a.findViewById(R.id.current_img);
		View frame = a.findViewById(R.id.result_image);
		int w = frame.getWidth(), h = frame.getHeight();
		Bitmap cap = GalleryFilter.screenShotFilter;
		// Focus is delivered by hand. The image is then polled for, since it can arrive only after
		// later looper work.
		a.onWindowFocusChanged(true);
		assertTrue(TestServer.waitFor(() -> img.getDrawable() != null));
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		assertEquals(w, shown.getWidth());
		// The height scales by width with integer division. For example, a 60 by 30 capture in a
		// frame 480 wide gives 30 * 480 / 60 = 240.
		assertEquals(cap.getHeight() * w / cap.getWidth(), shown.getHeight());
		assertTrue(shown.getHeight() < h);
		// The frame's height is shrunk to the shown picture's height.
		assertEquals(shown.getHeight(), frame.getLayoutParams().height);
		// A red centre pixel shows that the picture carries the captured image and not a blank
		// one.
		assertEquals(Color.RED, shown.getPixel(w / 2, shown.getHeight() / 2));
	}

	/** Two texts get the font, size and colour picked from the lists; one is dragged; save pins it. */
	@Test
	public void textsStyledDraggedSaved() {
		AddText a = Robolectric.buildActivity(AddText.class).setup().get();
		TextView one = write(a, "One");
		assertEquals("One", one.getText().toString());
		Typeface font = one.getTypeface();
		// The rows picked are 5, 2 and 14 of the font, size and colour lists. The checks below
		// show that size row 2 is 30 sp and colour row 14 is red.
		pick(a, R.id.change_text_font_style_button, 5);
		assertNotSame(font, one.getTypeface());
		pick(a, R.id.change_text_font_size_button, 2);
		pick(a, R.id.change_text_font_color_button, 14);
		// 30 sp becomes pixels through scaledDensity.
		assertEquals(30 * a.getResources().getDisplayMetrics().scaledDensity, one.getTextSize(), 0.01);
		assertEquals(Color.RED, one.getCurrentTextColor());
		// Save fixes the first text in place. The second text, written afterwards, keeps the last
		// colour and size picked.
		a.findViewById(R.id.save_text).performClick();
		TextView two = write(a, "Two");
		assertEquals("Two", two.getText().toString());
		assertEquals(Color.RED, two.getCurrentTextColor());
		assertEquals(one.getTextSize(), two.getTextSize(), 0.01);
		// Once saved, a drag leaves the first text's x unchanged.
		assertEquals(one.getX(), drag(one, MotionEvent.ACTION_MOVE, 40, 50), 0.01);
		// An unsaved text follows the finger, centred on it. For example, x = 100 - width / 2 and
		// y = 120 - height / 2.
		assertEquals(100 - two.getWidth() / 2f, drag(two, MotionEvent.ACTION_MOVE, 100, 120), 0.01);
		assertEquals(120 - two.getHeight() / 2f, two.getY(), 0.01);
		a.findViewById(R.id.save_text).performClick();
		// After the second save, the second text no longer moves either.
		assertEquals(two.getX(), drag(two, MotionEvent.ACTION_MOVE, 10, 20), 0.01);
	}

	/** The info button opens the how-to page. */
	@Test
	public void infoOpens() {
		AddText a = Robolectric.buildActivity(AddText.class).setup().get();
		a.findViewById(R.id.info).performClick();
		Info info = Robolectric.buildActivity(Info.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The first child of the content view, then its first child, holds the info text.
		ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(info.getString(R.string.info_text), ((TextView) page.getChildAt(0)).getText().toString());
	}
}
