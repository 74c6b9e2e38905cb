/*
 * Tests ActivityWebView opened with "url" /news/4.html. The first test checks that the path loads
 * under the volunteer server base. It also checks that picking item 0 in the font size dialog sets
 * TextSize.LARGEST, stores "LARGEST" under textSize in the Font_Size preferences, and that a newly
 * opened activity reads it back. The second test feeds JavaScript alerts to the page's
 * WebChromeClient under a chosen network state. An empty message starts nothing, and a video path
 * on Wi-Fi starts VideoViewActivity at once. On connected mobile data a dialog asks first, and
 * without a connection a net_error toast is shown.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the news page, its saved font size and the video alert. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	private static ActivityWebView open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("url", "/news/4.html");
		return Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
	}

	private static WebView webView(ActivityWebView activity) {
		return (WebView) activity.findViewById(R.id.webview_wv);
	}

	@Test
	public void loadsNewsAndKeepsChosenFontSize() {
		ActivityWebView activity = open();
		assertEquals("http://volunteer-server.example:8001/news/4.html", shadowOf(webView(activity)).getLastLoadedUrl());
		activity.findViewById(R.id.webview_fontsize).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the dialog click before the settings are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextSize.LARGEST, webView(activity).getSettings().getTextSize());
		assertEquals("LARGEST", activity.getSharedPreferences("Font_Size", Context.MODE_PRIVATE).getString("textSize", null));
		// A second, newly built activity must take the size from the saved preference, not from
		// the first activity's WebView.
		assertEquals(TextSize.LARGEST, webView(open()).getSettings().getTextSize());
	}

	private static void alert(ActivityWebView activity, int type, boolean connected, String message) {
		// The arguments are: no detailed state, the given network type, subtype 0, available, and
		// connected as given.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network state is set anew before each alert, so each alert sees only the state given
		// to this call.
		shadowOf(cm).setActiveNetworkInfo(info);
		WebView webView = webView(activity);
		// The alert goes straight to the client the activity installed, with an empty url and a
		// JsResult whose receiver ignores the result.
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", message, new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {}
		}));
	}

	@Test
	public void videoAlertPlaysOnWifiAndAsksOnMobileData() {
		ActivityWebView activity = open();
		alert(activity, ConnectivityManager.TYPE_WIFI, true, "");
		// getNextStartedActivity removes the intent it returns, so null here means this alert
		// started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		alert(activity, ConnectivityManager.TYPE_WIFI, true, "/video/demo.mp4");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("/video/demo.mp4", video.getStringExtra("url"));

		alert(activity, ConnectivityManager.TYPE_MOBILE, true, "/video/demo.mp4");
		// On mobile data nothing starts until the dialog's positive button is pressed and the
		// looper idles.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("视频播放", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/video/demo.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// Disconnected mobile data neither starts the video nor shows the dialog; only the
		// net_error toast appears.
		alert(activity, ConnectivityManager.TYPE_MOBILE, false, "/video/demo.mp4");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
