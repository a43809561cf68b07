/*
 * Activity that shares one Bitmap, taken in onCreate from a static screen field chosen by the int
 * "share" extra. Facebook opens an active session and, once it is open, uploads the picture if the
 * publish permission is held. VK starts LoginActivity for a result, saves the returned token and
 * user id in Account, then uploads the file and posts to the wall on a background thread.
 * Instagram and email save the picture to the media store and send it with ACTION_SEND; the other
 * buttons show a placeholder dialog. onActivityResult serves both the VK login and the Facebook
 * session.
 */
package com.alrito.mylock.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.perm.kate.api.Api;
import com.alrito.mylock.activity.FullScreenLockPicture;
import com.alrito.mylock.activity.FullScreenLockPictureWallpaper;
import com.alrito.mylock.utils.Account;
import com.alrito.mylockscreen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MyLockShare extends Activity implements View.OnClickListener {
	/**
	 * The permission checkPermissions looks for and requestPermissions asks for before a Facebook
	 * photo upload.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * VK client; postToWall uses it, so it must be built before that call.
	 */
	private Api api;
	/**
	 * Stays null when the "share" extra is missing or is neither 1 nor 2.
	 */
	private Bitmap picture_for_share;

	/**
	 * Request code for LoginActivity, matched in onActivityResult to pick out the VK login.
	 */
	private final int REQUEST_LOGIN = 1;
	private String API_ID = "YOUR_VK_APP_ID";
	/**
	 * Holds the VK token and user id: restore reads them before login and save writes them after.
	 */
	private Account account = new Account();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_lock_share_layout);
		setListeners();
		setPictureForShare();
	}

	/**
	 * Handles the VK login first, then forwards every result to any active Facebook session so its
	 * login and permission flows can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				account.access_token = data.getStringExtra("token");
				// getLongExtra falls back to 0 when the extra is missing.
				account.user_id = data.getLongExtra("user_id", 0);
				account.save(this);
				// The client is rebuilt from the new token before posting, replacing any client
				// built in onVK.
				api = new Api(account.access_token, API_ID);
				postToWall();
			}
		}
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		// Twitter, Tumblr and Flickr only show the coming-soon dialog.
		switch (view.getId()) {
		case R.id.share_facebook:
			openFacebookSession();
			break;
		case R.id.share_twitter:
			showDialogComingSoon();
			break;
		case R.id.share_vk:
			onVK();
			break;
		case R.id.share_tumblr:
			showDialogComingSoon();
			break;
		case R.id.share_flickr:
			showDialogComingSoon();
			break;
		}
	}

	private void setListeners() {
		findViewById(R.id.share_facebook).setOnClickListener(this);
		findViewById(R.id.share_twitter).setOnClickListener(this);
		findViewById(R.id.share_vk).setOnClickListener(this);
		findViewById(R.id.share_tumblr).setOnClickListener(this);
		findViewById(R.id.share_flickr).setOnClickListener(this);
	}

	private void setPictureForShare() {
		// A value of 1 takes the wallpaper screen's bitmap and 2 the lock picture screen's; any
		// other value, including the -1 default, leaves the picture unset.
		int result = getIntent().getIntExtra("share", -1);
		switch (result) {
		case 1:
			setPicture_for_share(FullScreenLockPictureWallpaper.screen);
			break;
		case 2:
			setPicture_for_share(FullScreenLockPicture.screen);
			break;
		}
	}

	/**
	 * overridePendingTransition is called right after finish, which is where it must go to replace
	 * the exit animation.
	 */
	public void backFromText(View v) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	// /////////////////// FACEBOOK /////////////////////////////////////////////

	private void openFacebookSession() {
		// Passing true lets the SDK show its login UI when no session is cached; the callback runs
		// on each state change, and every time the state is open it calls postImage.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			@Override
			public void call(final Session session, final SessionState state,
					final Exception exception) {
				if (exception != null) {
					Log.d("MY_LOCK_MAX", exception.getMessage());
				}
				Log.d("MY_LOCK_MAX", "Session State: " + session.getState());
				if (state.isOpened()) {
					postImage();
				}
			}
		});
	}

	public void postImage() {
		// Without publish_actions nothing is uploaded on this call, and a permission request is
		// made instead.
		if (checkPermissions()) {
			// Indeterminate dialog, dismissed in onCompleted whether or not the upload succeeded.
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					"Loading Please Wait", true);
			Request uploadRequest = Request.newUploadPhotoRequest(Session
					.getActiveSession(), getPicture_for_share(),
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							Toast.makeText(MyLockShare.this,
									response.getError() == null ? "Photo uploaded successfully"
											: "Photo upload failed",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					});
			// executeAsync returns at once; the result toast and the dismissal happen later in
			// onCompleted.
			uploadRequest.executeAsync();
		} else {
			requestPermissions();
		}
	}

	public void requestPermissions() {
		// Does nothing when no session is active.
		Session s = Session.getActiveSession();
		if (s != null)
			s.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					this, PERMISSIONS));
	}

	public boolean checkPermissions() {
		Session s = Session.getActiveSession();
		if (s != null) {
			// Returns false when there is no active session, which sends postImage to
			// requestPermissions.
			return s.getPermissions().contains("publish_actions");
		} else
			return false;
	}

	// ///////////////// VK //////////////////////////////////////////////////////

	private void onVK() {
		// A client is built from any saved token, but the login screen still opens every time, and
		// onActivityResult replaces the client before posting.
		account.restore(this);
		if (account.access_token != null) {
			api = new Api(account.access_token, API_ID);
		}
		Intent i = new Intent();
		i.setClass(this, LoginActivity.class);
		startActivityForResult(i, REQUEST_LOGIN);
	}

	/**
	 * Runs on the UI thread after the VK wall post.
	 */
	Runnable successRunnable = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), "image posted to vk.com",
					Toast.LENGTH_LONG).show();
		}
	};

	private void postToWall() {
		// File writes and network calls run off the UI thread; any exception, including the
		// rethrown IO errors, ends in the failure toast.
		new Thread() {
			@Override
			public void run() {
				try {
					File cacheDirectory;
					// Without mounted external storage the app cache directory is used.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Log.d("AKBAR", "CREATED_USER_FOLDER");
						cacheDirectory = new File(
								Environment.getExternalStorageDirectory(),
								"Mylock/");
					} else {
						cacheDirectory = getApplicationContext().getCacheDir();
					}
					// If mkdirs fails, opening the stream throws FileNotFoundException and the
					// failure toast is shown.
					if (!cacheDirectory.exists()) {
						cacheDirectory.mkdirs();
						Log.d("AKBAR", "CREATED_CACHE_FOLDER");
					}

					// The same file name is written on every share and deleted once the wall post is
					// made.
					File f = new File(cacheDirectory, "temp.png");
					Log.d("AKBAR", "Directory----->" + cacheDirectory.toString());
					Log.d("AKBAR", "SCREEN_SHOT");
					try {
						OutputStream fout = new FileOutputStream(f);
						// PNG is lossless, so the quality value 90 has no effect.
						getPicture_for_share().compress(Bitmap.CompressFormat.PNG, 90,
								fout);
						Log.d("AKBAR", "SCREEN_SHOT_saved");
						fout.flush();
						fout.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Rethrown so that the outer catch reports the failure instead of
						// uploading an unwritten file.
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
					String text = "MyLock\nhttp://studio.example\nhttps://play.google.com/store/apps/details?id=com.alrito.mylockscreen"
							+ "\nhttps://itunes.apple.com/us/app/mylock/id874882098?l=ru&ls=1&mt=8";
					// The returned photo id builds the attachment "photo" + user id + "_" + pid;
					// for example, user 42 and pid 7 give photo42_7.
					long photoPid = api.uploadPhotoToWall(
							f.getAbsolutePath(), account.user_id).pid;
					Collection<String> attachments = new ArrayList<String>();
					String att = "photo" + account.user_id + "_" + photoPid;
					attachments.add(att);
					api.createWallPost(account.user_id, text, attachments, null,
							false, false, false, null, null, null, null);
					// On any earlier failure the file is kept, and the next share overwrites it.
					f.delete();
					runOnUiThread(successRunnable);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"image was not posted to vk.com", Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}.start();
	}

	// ////////////// OTHERS /////////////////////////////////////////////////////

	public void showDialogComingSoon() {
		// Not cancelable, so it closes only through its button.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Info");

		alertDialogBuilder.setMessage("Coming soon...").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public void onInstagram(View v) {
		// insertImage adds the bitmap to the shared gallery and returns its content URI as a
		// string, so each call adds another gallery entry.
		String path = MediaStore.Images.Media.insertImage(
				this.getContentResolver(), getPicture_for_share(), "title",
				"desc");

		Uri screenshotUri = Uri.parse(path);

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		shareIntent.setType("image/png");
		
		// The picture is already in the gallery before this check. If Instagram is installed the
		// intent goes straight to its package; otherwise the user is offered the store page.
		if(verificaInstagram()) {
			shareIntent.setPackage("com.instagram.android");
			startActivity(shareIntent);
		}else{
			Toast.makeText(this, "Instagram not installed", Toast.LENGTH_SHORT).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("Install the Instagram?");
			builder.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							installInstagram();
							dialog.dismiss();
						}

					});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void installInstagram() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The market: scheme opens the Play Store page for Instagram.
		intent.setData(Uri.parse("market://details?id=com.instagram.android"));
		startActivity(intent);
	}
	
	private boolean verificaInstagram() {
		boolean instalado;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, and that
			// is how installation is detected.
			getPackageManager().getApplicationInfo("com.instagram.android", 0);
			instalado = true;
		} catch (PackageManager.NameNotFoundException e) {
			instalado = false;
		}
		return instalado;
	}

	public void onEmail(View view) {
		String path = MediaStore.Images.Media.insertImage(
				this.getContentResolver(), getPicture_for_share(), "title",
				"desc");

		Uri screenshotUri = Uri.parse(path);

		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MyLock");
		emailIntent.setType("*/*");
		emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"http://studio.example\nhttps://play.google.com/store/apps/details?id=com.alrito.mylockscreen"
								+ "\nhttps://itunes.apple.com/us/app/mylock/id874882098?l=ru&ls=1&mt=8");

		// createChooser always shows the picker instead of going to a default app.
		startActivity(Intent.createChooser(emailIntent, "Send email using"));

	}

	/**
	 * Null when setPictureForShare found no matching "share" value.
	 */
	public Bitmap getPicture_for_share() {
		return picture_for_share;
	}

	public void setPicture_for_share(Bitmap picture_for_share) {
		this.picture_for_share = picture_for_share;
	}

}
