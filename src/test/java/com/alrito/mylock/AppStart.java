/*
 * Runs the app's start-up once on the JVM and prints its outcome instead of asserting anything. A
 * bare socket connect to port 80 decides whether a local server is needed. A poll loop then keeps
 * running the main looper so that background results get delivered. Finally the decor view is
 * drawn into a bitmap of its laid-out size.
 */
package com.alrito.mylock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alrito.mylock.activity.MainActivity;
import com.alrito.mylock.db.LockDB;

import java.io.FileOutputStream;
import java.net.Socket;

import lockserver.LockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, with Robolectric as its host: `mvn -q test -Dtest=AppStart`. It starts the
 * lock-server stand-in when nothing answers on port 80, launches MainActivity as the system does,
 * waits for the start-up work (server check, balance), prints the stored balance and saves the
 * window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		LockServer server = null;
		try {
			// Any exception on connect, not only a refusal, starts a local LockServer. Only a
			// server started here is stopped at the end.
			new Socket("localhost", 80).close();
		} catch (Exception e) {
			server = new LockServer(0);
			server.start();
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LockDB lockDB = LockDB.getInstance(activity);
		// Polls up to 200 rounds of 50 ms, about ten seconds, until account row 1 exists. Idling
		// the looper in each round delivers the start-up work's results.
		for (int i = 0; i < 200 && !lockDB.Exists("1"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One more idle, so that work posted after the row appeared also runs before the screen is
		// drawn.
		ShadowLooper.idleMainLooper();
		System.out.println(lockDB.Exists("1")
				? "MyLock started: balance " + lockDB.getAccount(1).getMoney() + " stars"
				: "MyLock started: no balance (server not reached)");
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out width and height.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/start.png");
		if (server != null) {
			server.stop();
		}
	}
}
