/*
 * Tests how LoginActivity's web view client reads the VK OAuth redirect. parseRedirect returns
 * true when it has handled the redirect and finished the activity. A blank-page redirect with a
 * token ends with RESULT_OK and the token and user_id extras. One with an error ends with
 * RESULT_CANCELED. Any other page returns false and leaves the activity running. OK, login and
 * redirect are shared with ShareTest, which feeds the same result back to the share screen.
 */
package com.alrito.mylock.share;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The fragment carries access_token abc and user_id 42, which give the expected "abc" and 42L.
	 */
	static final String OK = "https://oauth.vk.com/blank.html#access_token=abc&expires_in=0&user_id=42";

	static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static boolean redirect(LoginActivity l, String url) {
		// Reaches the client through the shadow of the activity's webView field, so that field
		// must stay visible to this package.
		return ((LoginActivity.VkWebViewClient) shadowOf(l.webView).getWebViewClient()).parseRedirect(url);
	}

	/** The redirect's token and user id come back as RESULT_OK extras; an error or back cancels; other pages change nothing. */
	@Test
	public void redirectRules() {
		LoginActivity l = login();
		ShadowActivity s = shadowOf(l);
		// The same parameters in the query of another page are ignored; only the redirect page
		// counts.
		assertFalse(redirect(l, "https://oauth.vk.com/authorize?user_id=42&access_token=abc"));
		assertFalse(l.isFinishing());
		assertTrue(redirect(l, OK));
		assertTrue(l.isFinishing());
		assertEquals(RESULT_OK, s.getResultCode());
		assertEquals("abc", s.getResultIntent().getStringExtra("token"));
		// user_id is read as a long, with 0 as the default when it is absent.
		assertEquals(42L, s.getResultIntent().getLongExtra("user_id", 0));
		l = login();
		assertTrue(redirect(l, "https://oauth.vk.com/blank.html#error=access_denied&error_reason=user_denied"));
		assertTrue(l.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(l).getResultCode());
		l = login();
		// Pressing back also finishes the activity with RESULT_CANCELED.
		l.onBackPressed();
		assertTrue(l.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(l).getResultCode());
	}
}
