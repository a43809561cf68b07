// Stand-in for the Facebook SDK's Request, which can't be had here: a photo upload that
// completes at once on the main thread, with a Response that carries an error when there is no
// image to upload.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Request {
	private final Bitmap image;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Bitmap image, Callback callback) {
		this.image = image;
		this.callback = callback;
	}

	/**
	 * The session is ignored here, while the SDK uses its access token for the upload.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(image, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(new Response(image == null ? new FacebookRequestError() : null));
			}
		});
	}
}
