/*
 * Drives each share button of MyLockShare under Robolectric. setUp places a 4×4 red bitmap in
 * FullScreenLockPicture.screen and clears the wallpaper picture. It then opens the share screen
 * with share=2, so the screen holds that red picture. Tests that need another source build their
 * own activity. Facebook and VK are checked through the toasts they show. Instagram and email are
 * checked by decoding the stream of their send intent back to a bitmap.
 */
package com.alrito.mylock.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alrito.mylock.TestServer;
import com.alrito.mylock.activity.FullScreenLockPicture;
import com.alrito.mylock.activity.FullScreenLockPictureWallpaper;
import com.alrito.mylock.utils.Account;
import com.alrito.mylockscreen.R;
import com.facebook.Session;
import com.perm.kate.api.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own bitmap and base intent.
	 */
	final Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLockShare.class);
	MyLockShare a;

	@Before
	public void setUp() {
		picture.eraseColor(Color.RED);
		FullScreenLockPicture.screen = picture;
		FullScreenLockPictureWallpaper.screen = null;
		a = Robolectric.buildActivity(MyLockShare.class, new Intent(intent).putExtra("share", 2)).setup().get();
	}

	/**
	 * Picks a share button by its index among the Facebook button's siblings: 0 is back, 6 is
	 * Instagram and 7 is email.
	 */
	View button(int index) {
		return ((ViewGroup) a.findViewById(R.id.share_facebook).getParent()).getChildAt(index);
	}

	void assertPicture(Uri uri) throws Exception {
		Bitmap b = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri));
		assertEquals(4, b.getWidth());
		// The mask keeps the high four bits of each channel, so a small change from encoding still
		// matches. For example, 0xFF and 0xF5 both become 0xF0, and red becomes 0xF0F00000.
		assertEquals(Color.RED & 0xf0f0f0f0, b.getPixel(2, 2) & 0xf0f0f0f0);
	}

	/** share=1 takes the wallpaper preview's picture, share=2 the lock picture's, no extra none. */
	@Test
	public void holdsPicture() {
		// a already holds the lock picture, while the share=1 activity is built after this line
		// and takes the new wallpaper bitmap.
		FullScreenLockPictureWallpaper.screen = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		assertSame(picture, a.getPicture_for_share());
		assertSame(FullScreenLockPictureWallpaper.screen, Robolectric.buildActivity(MyLockShare.class,
				new Intent(intent).putExtra("share", 1)).setup().get().getPicture_for_share());
		// Without the extra, no picture is held.
		assertNull(Robolectric.buildActivity(MyLockShare.class, intent).setup().get().getPicture_for_share());
	}

	/** Facebook: the session opens, publish permission is asked for, then the photo is uploaded. */
	@Test
	public void facebook() throws Exception {
		a.findViewById(R.id.share_facebook).performClick();
		assertTrue(TestServer.waitFor(() -> "Photo uploaded successfully".equals(ShadowToast.getTextOfLatestToast())));
		// Publishing requires the extra publish_actions permission on the active session.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Facebook with no picture: the upload fails, says so, and the dialog closes. */
	@Test
	public void facebookFails() throws Exception {
		// An activity built without the extra holds no picture, so the upload has nothing to send.
		a = Robolectric.buildActivity(MyLockShare.class, intent).setup().get();
		a.findViewById(R.id.share_facebook).performClick();
		assertTrue(TestServer.waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** VK: the login screen's answer saves the account and posts the picture to the wall. */
	@Test
	public void vk() throws Exception {
		a.findViewById(R.id.share_vk).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		LoginActivityTest.redirect(l, LoginActivityTest.OK);
		// Runs the login screen the click started, feeds it the successful redirect and hands its
		// result back to the share screen, as the system would.
		shadowOf(a).receiveResult(login, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertTrue(TestServer.waitFor(() -> "image posted to vk.com".equals(ShadowToast.getTextOfLatestToast())));
		Account account = new Account();
		// restore reads back what the share screen stored, so the token and user id must have been
		// saved.
		account.restore(a);
		assertEquals("abc", account.access_token);
		assertEquals(42, account.user_id);
		// The last posted attachment must name photo42_ followed by digits, that is the owner id
		// 42 and then a photo id.
		String att = Api.postedAttachments.get(Api.postedAttachments.size() - 1).iterator().next();
		assertTrue(att, att.matches("photo42_\\d+"));
	}

	/** Instagram: the picture goes to Instagram when installed, else the install prompt opens the market. */
	@Test
	public void instagram() throws Exception {
		// Instagram is not installed at first, so the click asks to install it, and accepting
		// opens its market page.
		button(6).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install the Instagram?", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.instagram.android", shadowOf(a).getNextStartedActivity().getDataString());
		PackageInfo p = new PackageInfo();
		p.packageName = "com.instagram.android";
		// Once the shadow package manager reports the package, the same button sends the picture
		// straight to Instagram.
		shadowOf(a.getPackageManager()).installPackage(p);
		button(6).performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		assertPicture((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Email: a chooser for a send intent that carries the picture. */
	@Test
	public void email() throws Exception {
		button(7).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertPicture((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Twitter, Tumblr and Flickr show "Coming soon..."; back finishes. */
	@Test
	public void comingSoonAndBack() {
		for (int id : new int[] { R.id.share_twitter, R.id.share_tumblr, R.id.share_flickr }) {
			// Clears the previous dialog so that getLatestAlertDialog returns the one from this
			// click.
			ShadowAlertDialog.reset();
			a.findViewById(id).performClick();
			assertEquals("Coming soon...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		button(0).performClick();
		assertTrue(a.isFinishing());
	}
}
