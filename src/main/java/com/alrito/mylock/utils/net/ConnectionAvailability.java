/*
 * Probes a URL with one GET on a background thread and reports the outcome through a handler that
 * all instances share. setHandler must be called before any startThread, because run dereferences
 * the static handler. Each instance then sends either its own action code or 0 to that one
 * handler.
 */
package com.alrito.mylock.utils.net;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a server on its own thread whether it answers, and tells the handler: message `action`
 * when it answered (any HTTP code), message 0 when it did not.
 */
public class ConnectionAvailability {
	/**
	 * Used for both the connect and the read phase, so a silent server is given up on after about
	 * five seconds per phase.
	 */
	private static final int TIMEOUT = 5000;
	private static Handler handler;

	private String url;
	private int action;

	public static void setHandler(Handler handler) {
		ConnectionAvailability.handler = handler;
	}

	public ConnectionAvailability(String url, int action) {
		this.url = url;
		this.action = action;
	}

	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on the new thread. sendEmptyMessage queues the message on the
				// handler's looper, so the receiver's code runs there and not on this thread.
				handler.sendEmptyMessage(isServerAnswering() ? action : 0);
			}
		}).start();
	}

	private boolean isServerAnswering() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Reading the response code is what actually sends the request. Any status, even an
			// error code, counts as answering, because only an IOException leads to false.
			connection.getResponseCode();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// The connection is released whether the probe succeeded or threw.
			if (connection != null)
				connection.disconnect();
		}
	}
}
