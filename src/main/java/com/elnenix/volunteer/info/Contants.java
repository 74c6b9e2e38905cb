/*
 * Static helpers shared by the screens: screen width, the exit confirmation, network state, and
 * plain HTTP calls. postInfo and getContent both build a request and pass it to execute, which
 * runs it on a new DefaultHttpClient with an 8-second connect timeout. execute returns the UTF-8
 * body for status 200 and "" for any other status. These calls block, so the activities call them
 * from worker threads.
 */
package com.elnenix.volunteer.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 公共方法: screen width, the exit dialog, form POST / GET to the server, network state.
 */
public class Contants {

	/**
	 * Width in pixels of the current display metrics, so it changes with orientation.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 退出对话框: OK finishes the activity, cancel only closes the dialog.
	 */
	public static void ShowDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出");
		builder.setMessage("确定要退出吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * POST the map as a UTF-8 form; the body on 200, else "". An IOException reaches the caller.
	 */
	public static String postInfo(Map<String, String> map, String url) throws IOException {
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field; the field order follows the map's iteration
		// order.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Both the form encoding and the charset are UTF-8, so non-ASCII values are sent
		// percent-encoded as UTF-8 bytes.
		httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		return execute(httpRequest);
	}

	/**
	 * GET the url; the body on 200, else "".
	 */
	public static String getContent(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	private static String execute(HttpUriRequest request) throws IOException {
		// Stays "" unless the status is exactly 200, e.g. a 404 or 302 yields "".
		String strResult = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Only the connect timeout is set, at 8000 ms; reads wait for as long as the client's
		// default allows.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
		HttpResponse httpResponse = httpClient.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}
		// Each call uses its own client and shuts its connection manager down before returning, so
		// no connections are shared between calls.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	/**
	 * 网络状态: 1 wifi, 0 mobile data, -1 no connection.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not connected, both give -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		// Any connected type other than wifi or mobile data, e.g. ethernet, is also reported as
		// -1.
		return -1;
	}
}
