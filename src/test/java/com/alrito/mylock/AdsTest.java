/*
 * Robolectric tests check that the ad banner and the interstitial follow the account's remove-ads
 * flag and the save flow. setUp resets the LockDB singleton and stores account 1, which each test
 * then changes. The tests drive the real activities by feeding each one the intent its predecessor
 * started: GalleryFilter leads to AddText, and SelectWallpapers leads to AddTextWallpapers.
 */
package com.alrito.mylock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alrito.mylock.activity.*;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylockscreen.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private LockDB db;

	@Before
	public void setUp() {
		// Clearing the static singleton makes getInstance open the database again for this test's
		// application. Without it, the instance from an earlier test would be reused.
		LockDB.lockDB = null;
		db = LockDB.getInstance(RuntimeEnvironment.getApplication());
		db.addAccount(new Account(1, "me"));
	}

	/**
	 * setup runs the activity through create, start and resume, and get returns the live instance.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Simulates a tap on row 0 of the activity's select_list, with position and id both 0.
	 */
	private static void clickFirst(Activity a) {
		((ListView) a.findViewById(R.id.select_list)).performItemClick(null, 0, 0);
	}

	/** The placeholder banner shows in the gallery, AddText and AddTextWallpapers only while ads are not removed. */
	@Test
	public void bannerFollowsRemoveAds() throws Exception {
		// Inserts a 200 by 300 PNG into MediaStore, so GalleryFilter has a real image to decode
		// when it is handed this Uri.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "pick.png");
		Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				resolver.openOutputStream(picked));
		// The loop runs twice. With removeAds 0 each banner must hold one AdView child; with
		// removeAds 1 it must hold none (1 - removeAds gives 1, then 0).
		for (int removeAds = 0; removeAds < 2; removeAds++) {
			Account account = db.getAccount(1);
			account.setRemove_ads(removeAds);
			db.updateAccount(account);
			GalleryFilter g = start(GalleryFilter.class, new Intent());
			// Answers the pick request that GalleryFilter started on create with the inserted
			// image, as if the user had chosen it.
			shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(picked));
			// Called directly with a null View; the next line takes the intent it started.
			g.startAddText(null);
			AddText t = start(AddText.class, shadowOf(g).getNextStartedActivity());
			SelectWallpapers s = start(SelectWallpapers.class, new Intent());
			clickFirst(s);
			AddTextWallpapers w = start(AddTextWallpapers.class, shadowOf(s).getNextStartedActivity());
			// Lets work posted to the main looper finish before the banners are counted.
			ShadowLooper.idleMainLooper();
			for (Activity a : new Activity[] { g, t, w }) {
				ViewGroup banner = (ViewGroup) a.findViewById(R.id.wrapper_banner);
				assertEquals(1 - removeAds, banner.getChildCount());
				if (removeAds == 0) {
					assertTrue(banner.getChildAt(0) instanceof AdView);
				}
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) t.findViewById(R.id.bottom_wrapper)
					.getLayoutParams();
			// With ads, AddText's bottom controls are placed above the banner. Without ads the
			// ABOVE rule reads 0, which means the rule is unset.
			assertEquals(removeAds == 0 ? R.id.wrapper_banner : 0, lp.getRules()[RelativeLayout.ABOVE]);
		}
	}

	/** The OK of the saved-image dialog shows the loaded interstitial. */
	@Test
	public void savedImageOkShowsInterstitial() throws Exception {
		// Storing theme0 with these values lets the save button work without buying the theme
		// first; saveWritesPicture in ThemesTest relies on the same setup.
		db.addTheme(new Theme(0, "theme0", 0, 1, 1, 0, null));
		// The picture that gets saved comes from this static capture, so it must be set before the
		// screen opens.
		AddText.screenShotText = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		SelectCustomTheme s = start(SelectCustomTheme.class, new Intent());
		clickFirst(s);
		FullScreenLockPicture f = start(FullScreenLockPicture.class, shadowOf(s).getNextStartedActivity());
		f.findViewById(R.id.button_save_full_picture).performClick();
		// Saving shows a ProgressDialog first. The wait ends once the latest dialog is something
		// else, which is the saved-image dialog.
		assertTrue(TestServer.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		// The interstitial must not open before the user answers that dialog.
		assertFalse(ShadowLog.getLogsForTag("MY_LOCK_LOG").toString().contains("onAdOpened"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// onAdOpened in the MY_LOCK_LOG tag is the only sign of the interstitial that the test can
		// observe.
		assertTrue(TestServer.waitFor(() -> ShadowLog.getLogsForTag("MY_LOCK_LOG").toString().contains("onAdOpened")));
	}
}
