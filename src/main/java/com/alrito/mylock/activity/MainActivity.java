/*
 * Runs the main screen, whose three buttons (gallery, wallpapers, camera) and the start-up balance
 * refresh all pass through the same gate: a local network check, then a server reachability check
 * through ConnectionAvailability, which reports back to check_handler. The handler dismisses the
 * shared progress dialog and acts on the message code. Code 1 starts a worker thread that fetches
 * the ad id and coin balance with ServerInteraction and stores the balance in LockDB. A camera
 * result is decoded at reduced size into the static normal_bitmap, rotated by its EXIF tag, and
 * then GalleryFilter is opened.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alrito.mylock.db.AccountConstant;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.TimeUpdate;
import com.alrito.mylock.utils.InfoUtils;
import com.alrito.mylock.utils.constant.ConstantIntent;
import com.alrito.mylock.utils.net.ConnectionAvailability;
import com.alrito.mylock.utils.net.ConnectionUtils;
import com.alrito.mylock.utils.service.MyLockService;
import com.alrito.mylock.utils.service.ServiceUtils;
import com.alrito.mylockscreen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the decoded camera photo; it is set in onActivityResult before GalleryFilter is
	 * started with key 2, and being static it outlives this activity instance.
	 */
	public static Bitmap normal_bitmap;
	/**
	 * Written only by ServerInteraction, when the ad-id request returns a number; otherwise it
	 * keeps its last value, starting at 0.
	 */
	public static int ADV_ID = 0;
	/**
	 * Request code for the camera intent; onActivityResult matches on it.
	 */
	public final int CAMERA_RESULT = 0;
	private Button choose;
	private Account account;
	public boolean isPurchase = true;
	/**
	 * Created in isNetworkAvailable and dismissed by check_handler, which dismisses it for every
	 * message and so relies on it having been shown first.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		choose = (Button) findViewById(R.id.button_gallery);
		choose.setOnClickListener(this);
		findViewById(R.id.button_Camera).setOnClickListener(this);
		findViewById(R.id.button_wallpapers).setOnClickListener(this);
		// Action 1 leads, through check_handler, to the account refresh on a worker thread.
		updateBalance();
	}

	// Метод для инициализации Хендлера
	// В зависимости от значения MyMessage мы попадаем на определенный кейс и выполняем
	// то которое для нас нужно
	private Handler check_handler = new Handler() {
		// Codes 4, 5 and 6 are the button actions sent by onClick, 1 is the start-up refresh from
		// updateBalance, and 0 reports an unreachable server.
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				InfoUtils.showWarning(MainActivity.this, getResources().getString(R.string.server_not_responding));
				break;
			case 1:
				// initAccount blocks on a network result, so it runs on its own thread rather than
				// on the UI thread that delivers this message.
				Thread myThread = new Thread(runnable);
				myThread.start();
				break;
			case 4:
				// The int extra tells the started screen how it was reached: 1 for gallery, 3 for
				// wallpapers, 2 for a camera photo.
				startActivity(GalleryFilter.class, 1);
				break;
			case 5:
				startActivity(SelectWallpapers.class, 3);
				break;
			case 6:
				try {
					// No output URI is given, so onActivityResult finds the photo by querying
					// MediaStore.
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, CAMERA_RESULT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The action code goes to ConnectionAvailability together with the static handler; the values
	 * used (1, 4, 5, 6) are the ones check_handler dispatches on.
	 */
	private void isNetworkAvailable(int action) {
		ConnectionAvailability.setHandler(check_handler);
		// The dialog is shown before the check thread starts, so it already exists when the
		// handler dismisses it.
		progressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.verifying_access_to_the_server));
		ConnectionAvailability connectionAvailability = new ConnectionAvailability(
				"http://srv0.server.example/", action);
		connectionAvailability.startThread();
	}

	/**
	 * Update number of coins
	 */
	private void updateBalance() {
		if (ConnectionUtils.isNetworkConnection(this)) {
			isNetworkAvailable(1);
		} else {
			InfoUtils.showWarning(this, getResources().getString(R.string.there_is_no_internet_connection));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the lock service only if ServiceUtils reports it is running.
		if (ServiceUtils.isMyServiceRunning(this, MyLockService.class.getName())) {
			Intent intent = new Intent(this, MyLockService.class);
			Log.d("MY_LOCK_LOG", "Сервис остановлен из главной активности");
			stopService(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The server check runs only when a local connection exists; otherwise the same warning as
		// in updateBalance is shown.
		if (ConnectionUtils.isNetworkConnection(this)) {
			switch (v.getId()) {
			case R.id.button_gallery:
				isNetworkAvailable(4);
				break;

			case R.id.button_wallpapers:
				isNetworkAvailable(5);
				break;
			case R.id.button_Camera:
				isNetworkAvailable(6);
				break;
			default:
				break;
			}
		} else {
			InfoUtils.showWarning(this, getResources().getString(R.string.there_is_no_internet_connection));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		switch (requestCode) {
		case CAMERA_RESULT:
			if (requestCode == CAMERA_RESULT) {
				if (resultCode == RESULT_OK) {
					try {
						String[] projection = { MediaStore.Images.Media.DATA };
						// Sorted by the time taken, so the last row is the photo just taken.
						Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, null, null, MediaStore.Images.Media.DATE_TAKEN);
						final int column_index_data = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToLast();
						String mStringUri = cursor.getString(column_index_data);
						// Decoding is capped near 300x300; a null result means BitmapFactory could
						// not decode the file, and it is turned into an IOException so the user
						// sees the image_not_loaded warning.
						MainActivity.normal_bitmap = getSampleBitmapFromFile(mStringUri, 300, 300);
						if (MainActivity.normal_bitmap == null) {
							throw new IOException("Not an image: " + mStringUri);
						}
						try {
							// Any EXIF failure is swallowed and the bitmap stays unrotated, but
							// GalleryFilter still opens.
							ExifInterface ei = new ExifInterface(mStringUri);
							int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
							Log.d("EXIF", "Exif: " + orientation);

							Matrix matrix = new Matrix();
							// Orientation values other than 90, 180 and 270 leave the matrix as
							// identity, so the redraw below does not rotate.
							if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
								matrix.postRotate(90);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
								matrix.postRotate(180);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
								matrix.postRotate(270);
							}
							// rotating bitmap
							MainActivity.normal_bitmap = Bitmap.createBitmap(
									MainActivity.normal_bitmap, 0, 0,
									MainActivity.normal_bitmap.getWidth(),
									MainActivity.normal_bitmap.getHeight(), matrix, true);
						} catch (Exception e) {
						}
						// Reached only after normal_bitmap is set and non-null.
						startActivity(GalleryFilter.class, 2);
					} catch (IOException e1) {
						e1.printStackTrace();
						InfoUtils.showWarning(this, getResources().getString(R.string.image_not_loaded));
					}
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
			break;
		}
	}

	/**
	 * Divides each dimension by its target and rounds, then keeps the smaller ratio so neither
	 * side falls far below the target. Example: 3264x2448 against 300x300 gives 11 and 8, so 8,
	 * decoding about 408x306. A result of 0 (e.g. 400x100 gives 1 and 0) is treated by
	 * BitmapFactory as 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	/**
	 * Two passes: the first decode only fills outWidth and outHeight without allocating pixels;
	 * the second decodes with the computed sample size using fresh options. The file is reopened
	 * because the first stream has been read. May return null for non-image files.
	 */
	public static Bitmap getSampleBitmapFromFile(String bitmapFilePath, int reqWidth, int reqHeight)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		FileInputStream stream = new FileInputStream(new File(bitmapFilePath));
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		stream = new FileInputStream(new File(bitmapFilePath));
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		return bitmap;
	}

	/**
	 * params[0] is the endpoint and params[1] the reward for the purchase endpoint. Posts userID
	 * and an MD5 signature, then returns the first response line as an Integer, or null on any
	 * network, encoding or parse failure.
	 */
	public static class ServerInteraction extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			Integer RETURNED_VALUE = null;
			// The id is derived from the device serial with a fixed prefix, so it is the same on
			// every run on one device.
			String USER_ID = "MyLc" + Build.SERIAL;
			String SIGNATURE = MainActivity.getMd5Hash(USER_ID + "YOUR_SIGNATURE_SALT");
			Log.d("MY_LOCK_LOG", "USER_ID " + USER_ID);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userID", USER_ID));
			nameValuePairs.add(new BasicNameValuePair("signature", SIGNATURE));
			// Only the purchase endpoint also sends the reward field taken from params[1].
			if (params[0] == "http://srv0.server.example/Buy.php") {
				nameValuePairs.add(new BasicNameValuePair("reward", params[1]));
			}
			HttpPost httppost = new HttpPost(params[0]);
			try {
				// Add your data
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8");
				httppost.setEntity(urlEncodedFormEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Execute HTTP Post Request
			try {
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity()
						.getContent(), "UTF-8"));
				// Only the first line of the body is read; a missing or non-numeric line makes
				// Integer.valueOf throw NumberFormatException, leaving the result null.
				String serverAnswer = br.readLine();
				Log.d("MY_LOCK_LOG", "BALANCE " + serverAnswer);
				RETURNED_VALUE = Integer.valueOf(serverAnswer);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// ADV_ID changes only on a successful ad-id answer.
			if (params[0] == "http://srv0.server.example/advIdAndroid.php" && RETURNED_VALUE != null) {
				ADV_ID = RETURNED_VALUE;
			}
			return RETURNED_VALUE;

		}

	}

	/**
	 * Prepares a Looper on the worker thread before initAccount runs; loop() is never called.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			initAccount();
		}
	};

	/**
	 * Fires the ad-id request without waiting, then blocks on get() for the balance. A null
	 * balance leaves the database untouched; otherwise account row 1 is created or has its money
	 * overwritten with the server value.
	 */
	private void initAccount() {
		LockDB lockDB = LockDB.getInstance(this);
		account = new Account(1, AccountConstant.account);
		Integer RETURNED_VALUE = 0;
		new ServerInteraction().execute("http://srv0.server.example/advIdAndroid.php");
		try {
			RETURNED_VALUE = new ServerInteraction().execute("http://srv0.server.example/getBalance.php").get();
			if (RETURNED_VALUE != null) {
				account.addMoney(RETURNED_VALUE);
				account.setRemove_ads(0);
				TimeUpdate timeUpdate = new TimeUpdate(
						String.valueOf(0), 1);
				// The time-update row with id 1 is inserted once with value "0" and never
				// overwritten here.
				if (!lockDB.isExistTimeUpdateRow(String.valueOf(1))) {
					lockDB.addTimeUpdate(timeUpdate);
				}
				// A new row gets the fresh Account with the balance added; an existing row has its
				// money set to the server value, not added to it.
				if (!lockDB.Exists(String.valueOf(1))) {
					lockDB.addAccount(account);
				} else {
					Account acc = lockDB.getAccount(1);
					acc.setMoney(RETURNED_VALUE);
					lockDB.updateAccount(acc);
				}
			}
			Log.d("MY_LOCK_LOG", "RETURNED_VALUE " + RETURNED_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 input, always 32 characters. b & 0xFF turns a
	 * negative byte such as -1 into 255, giving "ff", and bytes below 16 are padded, so 0x0A
	 * becomes "0a".
	 */
	public static String getMd5Hash(String input) {
		byte[] bytes;
		try {
			bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// This bit is optional - if you want MD5s with 0's in front, keep them.
		// Otherwise lose it.
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			int byteAsInt = b & 0xFF;
			if (byteAsInt < 16) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(byteAsInt));
		}

		Log.d("HASH_LOG", "HASH: " + bytes.toString());
		return hex.toString();
	}

	/**
	 * A private overload of startActivity(Intent); it puts key under ConstantIntent.MAIN_KEY
	 * before starting nameClass.
	 */
	private void startActivity(Class<?> nameClass, int key) {
		Intent intent = new Intent(this, nameClass);
		intent.putExtra(ConstantIntent.MAIN_KEY, key);
		startActivity(intent);
	}
}
