/*
 * Tests the theme flow: listing priced themes, previewing one with the server balance, unlocking
 * with or without enough stars, saving the picture, and the balance check. setUp starts a fresh
 * server, sets a blue capture as AddText's static screenshot and clears BillingHelper's last
 * purchase. account gives the database and the server the same user with a starting balance. pick
 * opens the list, taps a row, opens the preview with window focus and waits until its star count
 * shows the server balance.
 */
package com.alrito.mylock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrito.mylock.TestServer;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylock.purchase.BillingHelper;
import com.alrito.mylock.purchase.BillingService;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	private LockDB db;
	private SelectCustomTheme select;

	@Before
	public void setUp() throws Exception {
		TestServer.fresh();
		// The capture is 90 by 160 and blue. The saved file's centre pixel is later expected to be
		// blue, which ties the saved picture to this bitmap.
		AddText.screenShotText = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		AddText.screenShotText.eraseColor(Color.BLUE);
		db = LockDB.getInstance(RuntimeEnvironment.getApplication());
		// Cleared, so the assertNull in the Buy test sees only purchases made during that test.
		BillingHelper.latestPurchase = null;
	}

	@After
	public void tearDown() {
		TestServer.down();
	}

	private void account(int stars) throws Exception {
		db.addAccount(new Account(1, "alrito"));
		// The server's balance starts empty after fresh, so this credit sets it to exactly stars.
		TestServer.credit(stars);
	}

	private FullScreenLockPicture pick(int row) throws Exception {
		select = Robolectric.buildActivity(SelectCustomTheme.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectCustomTheme.class)).setup().get();
		ListView list = select.findViewById(R.id.select_list);
		// The row's own view is passed as the clicked view.
		list.performItemClick(list.getChildAt(row), row, row);
		FullScreenLockPicture full = Robolectric.buildActivity(FullScreenLockPicture.class,
				shadowOf(select).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		// credit(0) reads the server balance without changing it. The wait's result is not
		// asserted, so a timeout leaves the test's later checks to fail.
		String balance = String.valueOf(TestServer.credit(0));
		TestServer.waitFor(() -> text(full.findViewById(R.id.stars)).equals(balance));
		return full;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// After the click, idling runs whatever the click posted.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/** The themes list shows costs and stores the themes; a pick previews cost and server balance. */
	@Test
	public void listThenPick() throws Exception {
		account(25);
		FullScreenLockPicture full = pick(1);
		ListView list = select.findViewById(R.id.select_list);
		// The list has four themes: row 0 costs 10 and row 3 costs 50. Row 3 is read through the
		// adapter because it may not be laid out.
		assertEquals(4, list.getCount());
		assertEquals("10 stars", text(list.getChildAt(0).findViewById(R.id.select_item_text)));
		assertEquals("50 stars", text(list.getAdapter().getView(3, null, list).findViewById(R.id.select_item_text)));
		for (int i = 0; i < 4; i++) {
			assertNotNull(db.getTheme("theme" + i, false));
		}
		// Row 1 costs 20. The preview shows the server's 25, and the local account is updated to
		// 25.
		assertEquals("Unlock for 20 stars", text(full.findViewById(R.id.button_buy_theme)));
		assertEquals("25", text(full.findViewById(R.id.stars)));
		assertEquals(25, db.getAccount(1).getMoney());
	}

	/** Unlock with enough stars: confirm, pay on the server, store balance and purchase, show save. */
	@Test
	public void unlockWithStars() throws Exception {
		account(30);
		FullScreenLockPicture full = pick(0);
		full.findViewById(R.id.button_buy_theme).performClick();
		// The confirmation question comes first, and the positive answer pays. 30 - 10 = 20 is
		// left on the server and stored locally.
		assertEquals("Are you sure?", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage());
		assertEquals(20, (int) TestServer.credit(0));
		assertEquals(20, db.getAccount(1).getMoney());
		Theme theme = db.getTheme("theme0", false);
		assertEquals(1, theme.getIs_buy());
		// Once bought, the theme is stored with cost 0.
		assertEquals(0, theme.getCost());
		assertEquals(View.VISIBLE, full.findViewById(R.id.wrapper_bottom_save_share_btn).getVisibility());
		assertEquals(View.GONE, full.findViewById(R.id.wrapper_buy_button).getVisibility());
		assertEquals("20", text(full.findViewById(R.id.stars)));
	}

	/** Unlock without enough stars asks to get stars and opens Buy; packs do nothing unsupported. */
	@Test
	public void unlockWithoutStarsOpensBuy() throws Exception {
		// Five stars cannot pay for row 2, so the positive answer to the get-stars question opens
		// Buy.
		account(5);
		FullScreenLockPicture full = pick(2);
		full.findViewById(R.id.button_buy_theme).performClick();
		assertEquals(full.getString(R.string.do_you_want_to_get_stars),
				shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage());
		Buy buy = Robolectric.buildActivity(Buy.class, shadowOf(full).getNextStartedActivity()).setup().get();
		// The service is created from the intent Buy started, so the pack clicks have a running
		// service.
		ServiceController<BillingService> service = Robolectric.buildService(BillingService.class,
				shadowOf(buy).getNextStartedService()).create();
		assertEquals("5", text(buy.findViewById(R.id.balanceTextView)));
		for (int id : new int[] { R.id.wrapper_of_button_20_stars, R.id.wrapper_of_button_60_stars,
				R.id.wrapper_of_button_100_stars, R.id.wrapper_of_button_200_stars }) {
			buy.findViewById(id).performClick();
		}
		ShadowLooper.idleMainLooper();
		// None of the four packs records a purchase.
		assertNull(BillingHelper.latestPurchase);
		service.destroy();
		buy.onBackPressed();
		assertTrue(buy.isFinishing());
	}

	/** Save writes the capture (no watches) under the theme at screen size, then OK goes home. */
	@Test
	public void saveWritesPicture() throws Exception {
		account(0);
		// Storing theme0 first means its preview offers save with a balance of 0.
		db.addTheme(new Theme(0, "theme0", 0, 1, 1, 0, null));
		FullScreenLockPicture full = pick(0);
		ImageView capture = full.findViewById(R.id.full_current_theme);
		TestServer.waitFor(() -> capture.getDrawable() != null);
		full.findViewById(R.id.button_save_full_picture).performClick();
		assertTrue(TestServer.waitFor(() -> full.getString(R.string.image_saved).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Saved files go to the MyLock folder of external storage, and exactly one is expected.
		File[] files = new File(Environment.getExternalStorageDirectory(), "MyLock").listFiles();
		assertEquals(1, files.length);
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		// The picture is saved at SelectCustomTheme's width and height, not at the capture's 90 by
		// 160.
		assertEquals(SelectCustomTheme.width, saved.getWidth());
		assertEquals(SelectCustomTheme.height, saved.getHeight());
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		// The saved file is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
		// The dialog's negative button leads back to MainActivity.
		answer(AlertDialog.BUTTON_NEGATIVE);
		Intent home = shadowOf(full).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	/** The cost check takes the balance refreshed from the server: equal is enough, lower is not. */
	@Test
	public void costCheck() throws Exception {
		account(10);
		// With a balance of 10, theme 0 costs 10 and passes because equal is enough, while theme 1
		// costs 20 and fails.
		assertTrue(pick(0).checkMoney());
		assertFalse(pick(1).checkMoney());
	}

	/** A bought theme stays bought: reopened it shows save; the list neither re-adds nor resets it. */
	@Test
	public void boughtStaysBought() throws Exception {
		account(10);
		// Buys theme0 with exactly the 10 stars on hand.
		pick(0).findViewById(R.id.button_buy_theme).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		FullScreenLockPicture again = pick(0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.wrapper_bottom_save_share_btn).getVisibility());
		// Reopening the list keeps four rows in the database and keeps theme0's bought flag.
		assertEquals(4, db.getAllTheme(false).size());
		assertEquals(1, db.getTheme("theme0", false).getIs_buy());
		ListView list = select.findViewById(R.id.select_list);
		// The list then shows theme0 at 0 stars.
		assertEquals("0 stars", text(list.getChildAt(0).findViewById(R.id.select_item_text)));
	}
}
