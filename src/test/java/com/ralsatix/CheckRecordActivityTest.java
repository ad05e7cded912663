/*
 * Robolectric tests that drive CheckRecordActivity from outside, through the same entry point the
 * launcher uses, with an optional loginId extra. Each test then works one surface: the WebView's
 * client callbacks, the JavaScript object registered as "android", the back key, or the action
 * bar's back button. The helper methods reach views through R ids and read state from Robolectric
 * shadows. The shadow WebView's last loaded URL shows both ordinary page loads and the javascript:
 * calls the activity sends to the page.
 */
package com.ralsatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckRecordActivityTest {

	/**
	 * The page the activity must load first. The routing tests treat URLs with the same scheme and
	 * host on the default port as inside; a different port counts as outside.
	 */
	private static final String START_URL = "https://app.example/mobile/androidmobile/#/activity";

	/**
	 * Uses the package's launch intent, so the activity receives what the launcher would send. A
	 * null loginId leaves the extra out altogether instead of storing a null value. setup() runs
	 * the lifecycle through resume, so the start page has already been requested when this
	 * returns.
	 */
	private CheckRecordActivity start(String loginId) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (loginId != null) {
			intent.putExtra("loginId", loginId);
		}
		return Robolectric.buildActivity(CheckRecordActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		return activity.findViewById(R.id.webView);
	}

	private static WebViewClient client(Activity activity) {
		return shadowOf(webView(activity)).getWebViewClient();
	}

	/**
	 * Returns the object the activity registered under the name "android", which page scripts call
	 * as window.android; the cast fails if another type was registered.
	 */
	private static CheckRecordActivity.JavaScriptinterface bridge(Activity activity) {
		return (CheckRecordActivity.JavaScriptinterface) shadowOf(webView(activity)).getJavascriptInterface("android");
	}

	@Test
	public void opensWithTitleBackButtonAndStartPage() {
		CheckRecordActivity activity = start("u1");
		assertEquals("打卡详情", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.action_bar_group_left)).getChildCount());
		WebView webView = webView(activity);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertNotNull(bridge(activity));
		// The tests call onPageFinished themselves, so right after setup the start URL is still
		// the last load and no javascript: call has been sent.
		assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void sendsLoginIdAfterEveryPageLoad() {
		CheckRecordActivity activity = start("u1");
		ShadowWebView shadow = shadowOf(webView(activity));
		// The client must answer a finished page by loading a javascript: URL that hands the
		// loginId to the page function showInfoFromJava.
		client(activity).onPageFinished(webView(activity), START_URL);
		assertEquals("javascript:showInfoFromJava('u1')", shadow.getLastLoadedUrl());
		// A second page finishing must send the id again, so sending it only on the first load
		// would fail here.
		webView(activity).loadUrl(START_URL + "/next");
		client(activity).onPageFinished(webView(activity), START_URL + "/next");
		assertEquals("javascript:showInfoFromJava('u1')", shadow.getLastLoadedUrl());
	}

	@Test
	public void escapesLoginIdAndSendsMissingIdAsNull() {
		// Worked example: the input has a quote, a backslash and a newline. The expected output
		// has a\'b\\c\nd, with each of these escaped, so the single-quoted JS literal stays
		// intact.
		CheckRecordActivity activity = start("a'b\\c\nd");
		client(activity).onPageFinished(webView(activity), START_URL);
		assertEquals("javascript:showInfoFromJava('a\\'b\\\\c\\nd')", shadowOf(webView(activity)).getLastLoadedUrl());

		// With no extra, the quoted text null is sent, so the page gets the four-letter string and
		// not a JS null.
		CheckRecordActivity missing = start(null);
		client(missing).onPageFinished(webView(missing), START_URL);
		assertEquals("javascript:showInfoFromJava('null')", shadowOf(webView(missing)).getLastLoadedUrl());
	}

	@Test
	public void keepsStartOriginInsideAndOpensOthersOutside() {
		CheckRecordActivity activity = start("u1");
		String inside = "https://app.example/mobile/other";
		// Same host under another path: the client returns true but loads the URL into this
		// WebView itself, and no activity is started.
		assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), inside));
		assertEquals(inside, shadowOf(webView(activity)).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A different host is also consumed (true), but it is handed to another app as an
		// ACTION_VIEW intent that carries the parsed URI.
		String outside = "https://other.example/page";
		assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), outside));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(outside), view.getData());
	}

	@Test
	public void routesOtherPortNullAndUnparsableUrls() {
		CheckRecordActivity activity = start("u1");
		// The same host on port 8443 counts as outside and goes to ACTION_VIEW.
		assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "https://app.example:8443/mobile"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// A null URL returns false, which leaves the load to the WebView.
		assertFalse(client(activity).shouldOverrideUrlLoading(webView(activity), (String) null));

		// nothing can open it, so starting the view intent throws and the URL is consumed
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Still true. The failed start must be swallowed, start no activity and load nothing, so
		// the start URL stays the last load.
		assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "%% not a url"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(START_URL, shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void bridgeShowsLongToast() {
		bridge(start("u1")).showToast("签到成功");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// The bridge must use the long duration, not the short one.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void bridgeOpensBrowerActivityWithTargetUrl() {
		CheckRecordActivity activity = start("u1");
		// The bridge opens BrowerActivity with an explicit component. Building that activity from
		// the captured intent checks that the URL arrives as its targetUrl extra.
		bridge(activity).openBrowerActivity("https://other.example/doc");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowerActivity.class.getName(), intent.getComponent().getClassName());
		BrowerActivity brower = Robolectric.buildActivity(BrowerActivity.class, intent).setup().get();
		// BrowerActivity sets a bare WebView as its content view, so the page is the only child of
		// android.R.id.content.
		WebView page = (WebView) ((ViewGroup) brower.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://other.example/doc", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void bridgeClosesTheScreen() {
		CheckRecordActivity activity = start("u1");
		bridge(activity).closeActivity();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyUpAndBackButtonFinish() {
		CheckRecordActivity activity = start("u1");
		// A key-down on its own must not finish; closing happens only on the matching key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		CheckRecordActivity other = start("u1");
		((ViewGroup) other.findViewById(R.id.action_bar_group_left)).getChildAt(0).performClick();
		assertTrue(other.isFinishing());
	}
}
