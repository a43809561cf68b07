/*
 * Runs VK's OAuth login in a full-screen WebView and checks every URL it loads for the redirect
 * page. When the redirect fragment holds access_token and user_id, they go back with RESULT_OK as
 * the extras token and user_id. An error parameter finishes the activity with RESULT_CANCELED, and
 * any other page goes on loading.
 */
package com.alrito.mylock.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * VK login page. Returns the token and user id to MyLockShare; back or an error leaves
 * RESULT_CANCELED.
 */
public class LoginActivity extends Activity {
	// same app id as MyLockShare
	private static final String API_ID = "YOUR_VK_APP_ID";
	private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new VkWebViewClient());
		setContentView(webView);
		webView.loadUrl(getUrl());
	}

	/**
	 * Asks for wall and photos access, with the token returned in the redirect fragment
	 * (response_type=token). The redirect address is URL-encoded because it sits inside a query
	 * parameter.
	 */
	static String getUrl() {
		try {
			return "https://oauth.vk.com/authorize?client_id=" + API_ID
					+ "&scope=wall,photos&redirect_uri="
					+ URLEncoder.encode(REDIRECT_URL, "UTF-8")
					+ "&display=mobile&response_type=token";
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch does not run.
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Watches for VK's redirect to blank.html, which carries the login answer.
	 */
	class VkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return parseRedirect(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Also checked here, so the answer is read however the redirect arrives; the return
			// value is not needed here.
			parseRedirect(url);
		}

		/**
		 * Returns true when the url was the answer and the activity is finishing.
		 */
		boolean parseRedirect(String url) {
			if (!url.startsWith(REDIRECT_URL))
				return false;
			// The answer is in the fragment, e.g. #access_token=...&user_id=42; read as a query
			// it gives its parameters.
			Uri uri = Uri.parse(url.replace('#', '?'));
			String token = uri.getQueryParameter("access_token");
			String userId = uri.getQueryParameter("user_id");
			if (token != null && userId != null) {
				setResult(RESULT_OK, new Intent().putExtra("token", token)
						.putExtra("user_id", Long.parseLong(userId)));
				finish();
				return true;
			}
			if (uri.getQueryParameter("error") != null) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			}
			// There is neither a token nor an error, so the WebView goes on loading the page.
			return false;
		}
	}
}
