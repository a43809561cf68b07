/*
 * Gives tests one shared LockServer held in a static field, with fresh and down to replace or stop
 * it. It also offers a helper that changes the user's balance through the app's own request class,
 * and a polling wait that keeps the main looper running.
 */
package com.alrito.mylock;

import com.alrito.mylock.activity.MainActivity;
import com.alrito.mylock.db.LockDB;

import java.io.IOException;

import lockserver.LockServer;

import org.robolectric.shadows.ShadowLooper;

/**
 * The lock-server stand-in for the tests (the app's server names reach it through stubs/hosts),
 * and the waits that the app's background threads need.
 */
public final class TestServer {
	/**
	 * The ad id the server is built with. MainActivityTest expects MainActivity.ADV_ID to equal it
	 * after start-up.
	 */
	public static final int AD_ID = 7;
	private static LockServer server;

	/** A new server with empty balances; the app's LockDB singleton is dropped too. */
	public static synchronized void fresh() throws IOException {
		// down runs first, so a server left by an earlier test is stopped and frees its port
		// before the new one starts.
		down();
		server = new LockServer(AD_ID);
		server.start();
		// Dropping the singleton means the next getInstance opens the database for the current
		// test's application.
		LockDB.lockDB = null;
	}

	public static synchronized void down() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Credits the app's user through Buy.php, as the app's own ServerInteraction asks it. */
	public static Integer credit(int reward) throws Exception {
		// get blocks the test thread until the task finishes and returns its Integer. The tests
		// treat that Integer as the new balance: credit(15) on a fresh server returns 15, and
		// credit(0) reads the balance without changing it.
		return new MainActivity.ServerInteraction().execute("http://srv0.server.example/Buy.php",
				String.valueOf(reward)).get();
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static boolean waitFor(Condition condition) throws InterruptedException {
		// 200 rounds with a 50 ms sleep give the ten seconds. The condition is checked right after
		// each idle, so a condition that already holds returns without sleeping.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public interface Condition {
		boolean holds();
	}
}
