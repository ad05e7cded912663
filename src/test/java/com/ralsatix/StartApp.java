package com.ralsatix;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as the launcher would (not run by a plain
 * `mvn test`): mvn -B -q test -Dtest=StartApp -DloginId=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without -DloginId this puts a null extra, so the screen sees no id, the same as when the
		// extra is missing.
		intent.putExtra("loginId", System.getProperty("loginId"));
		CheckRecordActivity activity = Robolectric.buildActivity(CheckRecordActivity.class, intent).setup().get();
		// Prints the title and the URL the screen requested; Robolectric fetches no page, so
		// nothing more can be observed.
		System.out.println(((TextView) activity.findViewById(R.id.action_bar_title)).getText());
		System.out.println(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
