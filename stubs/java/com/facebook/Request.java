// Stand-in for the Facebook SDK's Request, which can't be had here: a photo upload that
// completes at once with a plain Response, on the main thread.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Request {
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Callback callback) {
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(new Response());
			}
		});
	}
}
