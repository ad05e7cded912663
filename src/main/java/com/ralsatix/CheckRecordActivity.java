/*
 * Shows a web page in a WebView under a custom action bar. Each time a page finishes loading, the
 * login id from the launching intent is passed into the page through a JavaScript call. Links with
 * the start URL's scheme, host and port stay in the WebView, and all other links go to an external
 * ACTION_VIEW intent. The page calls back through an object registered as "android" to show
 * toasts, open BrowerActivity or close this screen.
 */
package com.ralsatix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralsatix.actionbar.CustomActionBar;
import com.ralsatix.actionbar.CustomActionBarListener;

import org.apache.cordova.CordovaActivity;

public class CheckRecordActivity extends CordovaActivity {

	private static final String START_URL = "https://app.example/mobile/androidmobile/#/activity";

	private WebView webView;
	private String loginId;
	private CustomActionBar actionBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record);
		// This may be null when the extra is absent, and sendInfoToJs then sends the text 'null'.
		loginId = getIntent().getStringExtra("loginId");
		actionBar = findViewById(R.id.action_bar);
		actionBar.setListener(actionBarListener);
		actionBar.setTitle("打卡详情");
		actionBar.showBackButton();

		webView = findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {

			// Returning true means this client handles the link itself. Same-origin links are
			// reloaded in this view, and if starting the external intent throws (for example when
			// no app handles the URI), the link is dropped.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					return false;
				}
				try {
					Uri uri = Uri.parse(url);
					if (!isStartOrigin(uri)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, so the page receives the login id again
				// after each navigation.
				sendInfoToJs(loginId);
			}
		});

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// This exposes the object as window.android, so the page calls, for example,
		// android.showToast('hi').
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");

		webView.loadUrl(START_URL);
	}

	private static boolean isStartOrigin(Uri uri) {
		Uri start = Uri.parse(START_URL);
		return start.getScheme().equalsIgnoreCase(uri.getScheme())
				&& start.getHost().equalsIgnoreCase(uri.getHost())
				&& start.getPort() == uri.getPort();
	}

	public void sendInfoToJs(String info) {
		// escape the value so it cannot break out of the JavaScript string literal
		String escaped = info == null ? null
				: info.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// For example, it's becomes showInfoFromJava('it\'s').
		webView.loadUrl("javascript:showInfoFromJava('" + escaped + "')");
	}

	public class JavaScriptinterface {

		Context context;

		public JavaScriptinterface(Context c) {
			context = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void openBrowerActivity(String targetUrl) {
			Intent intent = new Intent(context, BrowerActivity.class);
			intent.putExtra("targetUrl", targetUrl);
			context.startActivity(intent);
		}

		@JavascriptInterface
		public void closeActivity() {
			// This finishes the outer activity, not just the page.
			finish();
		}
	}
	
	protected void handleToAdd() {

	}

	protected void handleToHome() {

	}

	protected void handleToBack() {
		finish();
	}

	private void loadCustomActionBar(String title, boolean addVisibility) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			this.actionBar = new CustomActionBar(this);
			this.actionBar.setListener(actionBarListener);
			actionBar.setCustomView(this.actionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		this.actionBar.setTitle(title);
		if (addVisibility) {
			this.actionBar.showBackButton();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Both the down and up events of the back key are consumed, but only the up event acts, so
		// one press finishes once. All other keys keep the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * A field initializer runs before onCreate, so this listener already exists when setListener
	 * is called on it.
	 */
	protected CustomActionBarListener actionBarListener = new CustomActionBarListener() {
		@Override
		public void onHomeButtonClick() {
			handleToHome();
		}

		@Override
		public void onAddButtonClick() {
			handleToAdd();
		}

		@Override
		public void onBackButtonClick() {
			handleToBack();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

}
