/*
 * Shows a full-screen preview of the chosen lock-screen theme and lets the user save it, share it,
 * or spend stars to unlock it. onCreate reads the stored account and theme, picks the save/share
 * or unlock buttons from the theme's bought flag, and may start loading an interstitial ad.
 * onWindowFocusChanged builds the preview off the main thread and posts the view updates back
 * through the handler. ServerInteraction posts signed requests whose first reply line is read as a
 * star balance, both on resume and when a theme is bought. Saving copies the preview's drawing
 * cache into the static screen field, then a background thread writes it as a PNG and reports back
 * through the handler.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylock.share.MyLockShare;
import com.alrito.mylock.utils.net.ConnectionUtils;
import com.alrito.mylockscreen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each button in the layout routes through the one onClick switch, and the worker threads hand
 * results to the views only by posting to the handler.
 */
@SuppressLint("SimpleDateFormat")
public class FullScreenLockPicture extends Activity implements
		View.OnClickListener {
	private Theme current_theme;
	private RelativeLayout wrapper_buy_button;
	private ImageView watch;
	private LinearLayout wrapper_bottom_save_share_btn;
	private ImageView full_img;
	private ImageView full_current_theme;
	private Button unlock_theme;
	private ProgressDialog dialog;
	private TextView stars;
	private LockDB myLockDB;
	private AlertDialog.Builder alertDialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here from
	 * worker threads run where the views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Local copy of the star balance that checkMoney compares against; it is seeded from the
	 * database in init and replaced when check_balance gets a reply.
	 */
	private Integer money;
	private static RelativeLayout result;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private PublisherInterstitialAd interstitialAd;
	/**
	 * Static, so the last captured picture outlives this instance; init clears it and
	 * finishAddTextActivity recycles it.
	 */
	public static Bitmap screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_lock_picture);
		init();

		// The ad is requested only when online and account 1 has remove_ads set to 0; otherwise
		// interstitialAd stays null and showInterstitial only logs.
		if (ConnectionUtils.isNetworkConnection(this)) {
			Account account = myLockDB.getAccount(1);
			if (account.getRemove_ads() == 0) {
				interstitialAd = new PublisherInterstitialAd(this);
				interstitialAd.setAdUnitId(AD_UNIT_ID);
				interstitialAd.setAdListener(new InterstitialAdListener());
				interstitialAd
						.loadAd((new PublisherAdRequest.Builder()).build());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkBalance();
	}

	private void checkBalance() {
		Thread thread = new Thread(check_balance);
		thread.start();
	}

	/**
	 * Blocks on the task's get() for the server's first reply line and parses it as the balance. A
	 * null or non-numeric reply raises NumberFormatException, which is caught, so the stored
	 * balance and the label stay as they were.
	 */
	Runnable check_balance = new Runnable() {
		@Override
		public void run() {
			if (ConnectionUtils.isNetworkConnection(FullScreenLockPicture.this)) {
				ServerInteraction task = new ServerInteraction();
				String balance = "http://api.lockserver.example/getBalance.php";
				try {
					final Integer integer = Integer.parseInt(task.execute(
							balance).get());
					if (integer != null) {
						Account account = myLockDB.getAccount(1);
						// The balance is written to the database from this worker thread, while
						// the field and label change only in the posted runnable.
						account.setMoney(integer);
						myLockDB.updateAccount(account);
						handler.post(new Runnable() {
							@Override
							public void run() {
								money = integer;
								((TextView) findViewById(R.id.stars))
										.setText(String.valueOf(integer));
							}
						});
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("MY_LOCK_LOG", "Interstitial ad was not ready to be shown.");
		}
	}

	private void init() {
		full_current_theme = (ImageView) findViewById(R.id.full_current_theme);
		watch = (ImageView) findViewById(R.id.watches);
		full_img = (ImageView) findViewById(R.id.full_current_img);
		result = (RelativeLayout) findViewById(R.id.result_image);
		wrapper_bottom_save_share_btn = (LinearLayout) findViewById(R.id.wrapper_bottom_save_share_btn);
		wrapper_buy_button = (RelativeLayout) findViewById(R.id.wrapper_buy_button);
		unlock_theme = (Button) findViewById(R.id.button_buy_theme);
		unlock_theme.setOnClickListener(this);
		stars = (TextView) findViewById(R.id.stars);
		findViewById(R.id.button_stars).setOnClickListener(this);
		findViewById(R.id.button_share_full_picture)
				.setOnClickListener(this);
		findViewById(R.id.button_save_full_picture)
				.setOnClickListener(this);

		myLockDB = LockDB.getInstance(this);
		// Seeded from the local database so checkMoney has a value before the network refresh in
		// onResume returns.
		money = myLockDB.getAccount(1).getMoney();
		stars.setText(String.valueOf(money));

		// The lookup key is "theme" followed by SelectCustomTheme.currentTheme, so a current theme
		// of 3 reads the row "theme3".
		current_theme = myLockDB.getTheme("theme"
				+ SelectCustomTheme.currentTheme, false);
		alertDialog = new AlertDialog.Builder(this);
		unlock_theme.setText(getResources().getString(R.string.unlock_for)
				+ String.valueOf(current_theme.getCost()));

		// Clears any bitmap left in the static field by an earlier instance so
		// finishAddTextActivity never recycles a picture this screen did not take.
		screen = null;

		// An unlocked theme shows save and share; otherwise the unlock button shows instead, and
		// setVisibleButtonGetStars rewrites its label with the cost and the stars word.
		if (current_theme.getIs_buy() == 1) {
			setVisibleButtonSave();
		} else {
			setVisibleButtonGetStars();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("MY_LOCK_LOG",
				"Size : " + AddText.screenShotText.getWidth() + " X "
						+ AddText.screenShotText.getHeight());
		setImage();
	}

	private void setImage() {
		Thread thread = new Thread(set_image);
		thread.start();
	}

	/**
	 * Both the theme background and the watches drawable are scaled to exactly the size of
	 * AddText.screenShotText, so all three layers line up.
	 */
	private Runnable set_image = new Runnable() {
		public void run() {
			final Bitmap resize_bitmap = Bitmap.createScaledBitmap(
					SelectCustomTheme.bitmap, AddText.screenShotText.getWidth(),
					AddText.screenShotText.getHeight(), true);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.watches);
			final Bitmap resize_bitmap_watch = Bitmap.createScaledBitmap(bm,
					AddText.screenShotText.getWidth(),
					AddText.screenShotText.getHeight(), true);

			// The scaling runs on this worker thread and only the view changes are posted to the
			// main thread.
			handler.post(new Runnable() {
				public void run() {

					// The container takes the overlay's size so a later drawing-cache capture has
					// those same dimensions.
					result.getLayoutParams().height = AddText.screenShotText
							.getHeight();
					result.getLayoutParams().width = AddText.screenShotText
							.getWidth();
					result.invalidate();

					full_img.setImageBitmap(resize_bitmap);
					watch.setImageBitmap(resize_bitmap_watch);
					full_current_theme
							.setImageBitmap(AddText.screenShotText);
				}
			});
		}
	};

	public void setVisibleButtonSave() {
		wrapper_bottom_save_share_btn.setVisibility(View.VISIBLE);
		wrapper_buy_button.setVisibility(View.GONE);
	}

	public void setVisibleButtonGetStars() {
		wrapper_bottom_save_share_btn.setVisibility(View.GONE);
		wrapper_buy_button.setVisibility(View.VISIBLE);
		unlock_theme.setText(getResources().getString(R.string.unlock_for)
				+ " "
				+ current_theme.getCost()
				+ " "
				+ getResources().getString(R.string.stars));
	}

	public void backFromText(View v) {
		finishAddTextActivity();
	}

	/**
	 * Recycles the captured picture before closing and slides out with the left animations.
	 */
	void finishAddTextActivity() {
		if (screen != null) {
			screen.recycle();
		}
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_stars:
			startActivity(new Intent(FullScreenLockPicture.this, Buy.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.button_save_full_picture:
			// get screen
			screen = takeScreenshot();
			// save in folder
			Thread thread = new Thread(save_image);
			thread.start();
			// show dialog saving
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(getResources().getString(R.string.saving));
			dialog.show();

			break;
		case R.id.button_share_full_picture:
			// Unlike the save path the watch overlay stays visible, and the picture is left in the
			// static screen field with extra "share" set to 2.
			screen = takeScreenshotShare();

			Intent intent = new Intent(FullScreenLockPicture.this,
					MyLockShare.class);
			intent.putExtra("share", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.button_buy_theme:
			showDialog();
			break;
		}
	}

	/**
	 * Takes height before width. For a 540x960 input with newHeight 1920 and newWidth 1080, both
	 * scale factors are 2.0 and the result is 1080x1920.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Scales to SelectCustomTheme.height by width and writes a PNG under the MyLock folder of
	 * external storage, returning that path or null on any exception.
	 */
	private String saveBitmap(Bitmap bmp, String fileName) {

		Bitmap resize_bitmap = getResizedBitmap(bmp, SelectCustomTheme.height,
				SelectCustomTheme.width);

		File directory = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "MyLock");

		// The mkdirs result is not checked; if the folder cannot be made, FileOutputStream throws
		// and the method returns null.
		directory.mkdirs();
		File f;

		try {
			f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/MyLock/" + fileName + ".png");
			FileOutputStream fos = new FileOutputStream(f);
			// PNG is lossless, so the quality argument of 0 is ignored by Bitmap.compress.
			resize_bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyLock/" + fileName + ".png";
	}

	private Runnable save_image = new Runnable() {
		@Override
		public void run() {
			// Names are timestamped to the second, so two saves within the same second use the
			// same name and the later one overwrites the earlier.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			// null when the file could not be written
			final String path = saveBitmap(screen, "mytheme" + currentDateandTime);
			if (path != null)
				addImageToGallery(path, FullScreenLockPicture.this);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing())
						dialog.dismiss();
					if (path != null)
						showDialogSaved();
					else
						Toast.makeText(FullScreenLockPicture.this,
								R.string.image_not_saved, Toast.LENGTH_LONG).show();
				}
			});

		}
	};

	/**
	 * The watch overlay is hidden while the cache is read, so the saved picture holds only the
	 * background and text layers.
	 */
	public Bitmap takeScreenshot() {
		watch.setVisibility(View.GONE);
		result.setDrawingCacheEnabled(true);
		Bitmap bitmap = result.getDrawingCache();
		watch.setVisibility(View.VISIBLE);
		return bitmap;
	}

	public Bitmap takeScreenshotShare() {
		result.setDrawingCacheEnabled(true);
		return result.getDrawingCache();
	}

	/**
	 * Offers the purchase when the balance covers the cost; otherwise it offers a route to Buy.
	 */
	private void showDialog() {
		if (checkMoney()) {
			showDialogCheck();
		} else {
			showDialogGetStars();
		}
	}

	/**
	 * The callbacks are empty because callers wait on get() and use its return value directly.
	 */
	public class ServerInteraction extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost;
			String retValue = null;

			// Requests are signed with the MD5 of the user id and a shared salt
			final String unique_user = "MyLc" + Build.SERIAL;
			final String signature = getMd5Hash(unique_user + "YOUR_SIGNATURE_SALT");
			Log.d("MY_LOCK_LOG", "USER_ID " + unique_user);
			List<NameValuePair> email = new ArrayList<NameValuePair>();

			email.add(new BasicNameValuePair("userID", unique_user));
			email.add(new BasicNameValuePair("signature", signature));

			// For the Pay call made by showDialogCheck, params[1] carries the theme cost and goes
			// out as price.
			if (params[0] == "http://api.lockserver.example/Buy.php") {
				email.add(new BasicNameValuePair("reward", params[1]));
			}
			if (params[0] == "http://api.lockserver.example/Pay.php") {
				email.add(new BasicNameValuePair("price", params[1]));
			}
			httpPost = new HttpPost(params[0]);
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(email,
						"UTF-8");
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpClient.execute(httpPost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				// Only the first line of the reply is read; on a protocol or IO failure retValue
				// stays null and that null is returned.
				retValue = reader.readLine();
				Log.d("MY_LOCK_LOG", "BALANCE " + retValue);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return retValue;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	public void showDialogCheck() {
		alertDialog
				.setMessage(getResources().getString(R.string.are_you_sure))
				.setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									if (ConnectionUtils
											.isNetworkConnection(FullScreenLockPicture.this)) {
										// The Pay reply is taken as the new balance, stored in
										// account 1 and shown, and then the theme is saved as
										// bought with cost 0.
										String balance = new ServerInteraction()
												.execute(
														"http://api.lockserver.example/Pay.php",
														String.valueOf(current_theme
																.getCost()))
												.get();
										Account account = myLockDB
												.getAccount(1);
										account.setMoney(Integer
												.valueOf(balance));
										myLockDB.updateAccount(account);
										stars.setText(balance);
										current_theme.setIs_buy(1);
										current_theme.setCost(0);
										myLockDB.updateTheme(current_theme);
										// With the theme now bought, the save and share buttons
										// replace the unlock button without reopening the screen.
										setVisibleButtonSave();
									} else {
										Toast.makeText(
												FullScreenLockPicture.this,
												getResources()
														.getString(
																R.string.there_is_no_internet_connection),
												Toast.LENGTH_LONG).show();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		// The builder is shared with showDialogGetStars; each call sets its own message and
		// buttons before create, replacing the previous ones.
		AlertDialog alert11 = alertDialog.create();
		alert11.show();
	}

	public void showDialogGetStars() {
		alertDialog
				.setMessage(
						getResources().getString(
								R.string.do_you_want_to_get_stars))
				.setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens the Buy screen, where stars can be obtained, and leaves
								// this screen in the back stack.
								startActivity(new Intent(
										FullScreenLockPicture.this,
										Buy.class));
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert11 = alertDialog.create();
		alert11.show();
	}

	/**
	 * Equality counts as enough: a cost of 50 with a balance of 50 returns true.
	 */
	public boolean checkMoney() {
		if (current_theme.getCost() <= money)
			return true;
		else
			return false;
	}

	public static String getMd5Hash(String input) {
		byte[] md5;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			md5 = messageDigest.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(md5.length * 2);
		for (byte b : md5) {
			// Masking maps a signed byte to 0..255 and a leading zero pads values under 0x10, so
			// 0x0A gives "0a" and -1 gives "ff"; the result is always 32 hex characters.
			int i = (b & 0xFF);
			if (i < 0x10)
				hex.append('0');
			hex.append(Integer.toHexString(i));
		}
		Log.d("MY_LOCK_DEBUG", "HASH: " + md5.toString());
		return hex.toString();
	}

	public void showDialogSaved() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.image_saved))
				.setMessage(
						getResources().getString(R.string.instructions_saved_image))
				.setCancelable(false)
				.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent intent = new Intent(
										getApplicationContext(),
										MainActivity.class);
								// CLEAR_TOP removes any activities above an existing MainActivity
								// in the task, this one included, before the interstitial is
								// offered.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								showInterstitial();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Called from the save thread once the file exists, with no MIME types and no completion
	 * callback.
	 */
	public static void addImageToGallery(final String filePath,
			final Context context) {

		// The media store no longer takes a file path (_data) from apps; its scanner adds the file.
		MediaScannerConnection.scanFile(context, new String[] { filePath },
				null, null);
	}

	/**
	 * Only logs ad events; nothing in the activity waits on them, since showInterstitial checks
	 * isLoaded itself.
	 */
	private class InterstitialAdListener extends AdListener {

		@Override
		public void onAdLoaded() {
			Log.d("MY_LOCK_LOG", "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String errorReason = getErrorReason(errorCode);
			String errorMessage = String.format("onAdFailedToLoad (%s)",
					errorReason);
			Log.d("MY_LOCK_LOG", errorMessage);
		}

		@Override
		public void onAdOpened() {
			Log.d("MY_LOCK_LOG", "onAdOpened");
		}

		@Override
		public void onAdClosed() {
			Log.d("MY_LOCK_LOG", "onAdClosed");
		}

		@Override
		public void onAdLeftApplication() {
			Log.d("MY_LOCK_LOG", "onAdLeftApplication");
		}

		/**
		 * Maps the four known AdRequest error codes to short text, and any other code to "Unknown
		 * error".
		 */
		private String getErrorReason(int errorCode) {
			String errorReason;
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			default:
				errorReason = "Unknown error";
				break;
			}
			return errorReason;
		}
	}
}
