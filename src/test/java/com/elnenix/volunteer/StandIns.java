package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the app's worker threads, reading what a screen shows, a login, a location fix and a picked photo. */
public class StandIns {

	/** Runs the main looper until the condition holds (the app's workers post back to it). */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Opens the login screen, types the name and password and presses 登录. */
	public static ActivityLogin login(String name, String psd) {
		ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.login_edit_username)).setText(name);
		((EditText) activity.findViewById(R.id.login_edit_password)).setText(psd);
		activity.findViewById(R.id.login_button_loginin).performClick();
		return activity;
	}

	/** A GPS fix at (lat, lng), as the device would report it. */
	public static void fix(Context context, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Picks a 40x20 JPEG from the gallery for the clicked view, presses the given rotate buttons and confirms. */
	public static void pickAndRotate(Activity activity, int clicked, int... turns) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(clicked).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		StandIns.until("the rotate dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_img) != null);
		Dialog rotate = ShadowDialog.getLatestDialog();
		for (int turn : turns) {
			rotate.findViewById(turn).performClick();
		}
		rotate.findViewById(R.id.rotationphoto_ok).performClick();
	}
}
