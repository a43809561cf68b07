/*
 * Tests MainActivity's start-up check against the server, its warnings, its buttons, the camera
 * result and the service stop on destroy. Each test begins with a fresh server and cleared
 * statics. started launches the screen, checks the verifying dialog, and waits until the dialog
 * hides and account 1 exists. click taps a button and returns the intent it started once the
 * looper has delivered it.
 */
package com.alrito.mylock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import com.alrito.mylock.TestServer;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.utils.constant.ConstantIntent;
import com.alrito.mylock.utils.service.MyLockService;
import com.alrito.mylockscreen.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.fresh();
		// Resets statics left by earlier tests, so the ADV_ID and normal_bitmap checks see only
		// this test's values.
		MainActivity.ADV_ID = 0;
		MainActivity.normal_bitmap = null;
	}

	private MainActivity started() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog right after setup is the progress dialog with the verifying message.
		assertEquals(a.getString(R.string.verifying_access_to_the_server), shadowOf((ProgressDialog) d).getMessage());
		assertTrue(TestServer.waitFor(() -> !d.isShowing() && LockDB.getInstance(a).Exists("1")));
		return a;
	}

	private Intent click(MainActivity a, int id) throws Exception {
		final ShadowActivity s = shadowOf(a);
		a.findViewById(id).performClick();
		assertTrue(TestServer.waitFor(() -> s.peekNextStartedActivity() != null));
		// Any dialog the click showed must be closed by the time the next screen has been started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return s.getNextStartedActivity();
	}

	/** Start with the server up: the balance and the ad id are fetched and stored. */
	@Test
	public void startStoresBalance() throws Exception {
		// Credits 15 before start, so the balance fetched at start-up is 15.
		assertEquals(Integer.valueOf(15), TestServer.credit(15));
		LockDB db = LockDB.getInstance(started());
		assertEquals(15, db.getAccount(1).getMoney());
		// Start-up also records a time-update row for account 1.
		assertTrue(db.isExistTimeUpdateRow("1"));
		assertEquals(TestServer.AD_ID, MainActivity.ADV_ID);
	}

	/** Server down or no network: the user is warned and no account is stored. */
	@Test
	public void warnings() throws Exception {
		// With the server down, start-up must end in the not-responding toast, with the dialog
		// hidden and no account stored.
		TestServer.down();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> a.getString(R.string.server_not_responding).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(LockDB.getInstance(a).Exists("1"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		// Removing the active network before setup makes the screen start without a connection.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		c.setup();
		assertEquals(a.getString(R.string.there_is_no_internet_connection), ShadowToast.getTextOfLatestToast());
		c.get().findViewById(R.id.button_gallery).performClick();
		// Three toasts have been shown so far: server not responding, no internet, and the gallery
		// click's warning. The click starts nothing.
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	/** Each button, with the server up, opens its screen. */
	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		MainActivity a = started();
		Intent i = click(a, R.id.button_gallery);
		assertEquals(GalleryFilter.class.getName(), i.getComponent().getClassName());
		// Gallery sends MAIN_KEY 1, and wallpapers sends 3.
		assertEquals(1, i.getIntExtra(ConstantIntent.MAIN_KEY, 0));
		i = click(a, R.id.button_wallpapers);
		assertEquals(SelectWallpapers.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra(ConstantIntent.MAIN_KEY, 0));
		i = click(a, R.id.button_Camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
	}

	/** The camera's photo, the newest taken, is decoded and opened in the filter, though an older one was added after it. */
	@Test
	public void cameraResultOpensFilter() throws Exception {
		MainActivity a = started();
		// Two JPEGs are stored. Red is taken at 2000 and inserted first; blue is taken at 1000 and
		// inserted second. The red check below therefore means the screen chose the photo by
		// DATE_TAKEN and not by insertion order.
		for (int color : new int[] {Color.RED, Color.BLUE}) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, (color == Color.RED ? "new" : "old") + ".jpg");
			v.put(MediaStore.Images.Media.DATE_TAKEN, color == Color.RED ? 2000L : 1000L);
			Cursor row = a.getContentResolver().query(a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), null, null, null, null);
			row.moveToFirst();
			File jpeg = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
			jpeg.getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			FileOutputStream out = new FileOutputStream(jpeg);
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		}
		Intent camera = click(a, R.id.button_Camera);
		// The result is OK with no data intent, so the photo has to be found in MediaStore.
		shadowOf(a).receiveResult(camera, MainActivity.RESULT_OK, null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryFilter.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra(ConstantIntent.MAIN_KEY, 0));
		assertEquals(40, MainActivity.normal_bitmap.getWidth());
		int p = MainActivity.normal_bitmap.getPixel(20, 15);
		// JPEG is lossy, so the red centre is checked within a tolerance instead of for equality
		// with Color.RED.
		assertTrue(Color.red(p) > 240 && Color.green(p) < 15);
	}

	/** A server answering with an empty body: the request gives no number instead of failing. */
	@Test
	public void emptyServerAnswer() throws Exception {
		TestServer.down();
		// Takes port 80 once the LockServer is down. Every request gets status 200 with length -1,
		// which means no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		try {
			// A null result, instead of an exception, shows that the empty body is handled.
			assertNull(new MainActivity.ServerInteraction().execute("http://srv0.server.example/getBalance.php").get());
		} finally {
			server.stop(0);
		}
	}

	/** Destroying the main screen stops MyLockService only when it runs. */
	@Test
	public void destroyStopsRunningService() throws Exception {
		TestServer.down();
		// First Dialog.class is reported as the running service, and destroy must stop nothing.
		// Then MyLockService is reported, and destroy must stop exactly that component.
		for (Class<?> running : new Class<?>[] {Dialog.class, MyLockService.class}) {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			// Waits for the start-up dialog to close; the server is down, so the check fails.
			assertTrue(TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
			RunningServiceInfo info = new RunningServiceInfo();
			info.service = new ComponentName(c.get(), running);
			shadowOf((ActivityManager) c.get().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
			c.destroy();
			Intent stopped = shadowOf(c.get()).getNextStoppedService();
			// getNextStoppedService gives null when nothing was stopped, so both sides are null in
			// the first round.
			assertEquals(running == MyLockService.class ? info.service : null, stopped == null ? null : stopped.getComponent());
		}
	}
}
