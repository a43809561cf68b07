/*
 * Shows the picture built in AddTextWallpapers full-screen and offers to save it as a PNG or pass
 * it on to MyLockShare. Nothing is passed in: onCreate, the share branch and the save task all
 * read the static AddTextWallpapers.screenShotText, so it must be set before this page opens.
 * Saving runs on a worker thread. It resizes the picture to the screen size SelectWallpapers
 * stored, writes it to a MyLock folder on external storage, adds it to the gallery and posts the
 * result toast back through handler.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrito.mylock.share.MyLockShare;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Preview of the wallpaper with its text from AddTextWallpapers, with save and share.
 */
@SuppressLint("SimpleDateFormat")
public class FullScreenLockPictureWallpaper extends Activity implements
		View.OnClickListener {
	// picture for MyLockShare (share = 1)
	public static Bitmap screen;
	/**
	 * Created with the activity on the main thread, so runnables the save thread posts to it run
	 * there, where a toast can be shown.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_wallpaper);
		((ImageView) findViewById(R.id.full_wallpaper_img))
				.setImageBitmap(AddTextWallpapers.screenShotText);
		findViewById(R.id.button_save_full_picture).setOnClickListener(this);
		findViewById(R.id.button_share_full_picture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save_full_picture:
			// file work off the main thread
			Thread thread = new Thread(save_image);
			thread.start();
			break;
		case R.id.button_share_full_picture:
			// The picture goes through this static field, not the intent, so the field is set
			// before the activity starts.
			screen = AddTextWallpapers.screenShotText;
			Intent intent = new Intent(this, MyLockShare.class);
			intent.putExtra("share", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		}
	}

	private Runnable save_image = new Runnable() {
		@Override
		public void run() {
			// the file takes the screen size taken in SelectWallpapers
			Bitmap bm = FullScreenLockPicture.getResizedBitmap(
					AddTextWallpapers.screenShotText, SelectWallpapers.height,
					SelectWallpapers.width);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			File directory = new File(Environment.getExternalStorageDirectory(),
					"MyLock");
			directory.mkdirs();
			// The name carries the save time to the second, so two saves within the same second
			// get the same name and the second replaces the first file.
			File f = new File(directory, "mywallpaper" + sdf.format(new Date())
					+ ".png");
			boolean saved = false;
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so quality 0 does not lower the picture quality.
				bm.compress(Bitmap.CompressFormat.PNG, 0, fos);
				fos.close();
				// Set only after close succeeds, so an error while opening, writing or closing
				// leaves false. A missing folder that mkdirs could not create also ends up here,
				// because FileOutputStream throws FileNotFoundException, which is an IOException.
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (saved)
				FullScreenLockPicture.addImageToGallery(f.getAbsolutePath(),
						FullScreenLockPictureWallpaper.this);
			// Only the chosen string id crosses over to the handler, which shows the toast on the
			// main thread.
			final int message = saved ? R.string.image_saved : R.string.image_not_saved;
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(FullScreenLockPictureWallpaper.this,
							message, Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	public void backFromText(View v) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
