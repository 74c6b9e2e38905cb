package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the app's worker threads, reading what a screen shows, list gestures, a failing address, a login, a location fix and a picked photo. */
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

	/** Sets a screen's address field and returns the one it had; an address the server lacks makes the screen's requests fail. */
	public static String address(Activity activity, String field, String url) throws Exception {
		Field address = activity.getClass().getDeclaredField(field);
		address.setAccessible(true);
		String had = (String) address.get(activity);
		address.set(activity, url);
		return had;
	}

	/** Pulls the list down from its top and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 1300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 1300, 0));
	}

	/**
	 * Presses the footer's "more" row, then taps the footer while its loading bar shows. Holding the main
	 * queue keeps the next page's reply out until the tap is handled.
	 */
	public static void tapFooterWhileLoading(ListView list, View more) throws Exception {
		View footer = (View) more.getParent();
		list.setSelectionFromTop(list.getCount() - 2, 0);
		until("the footer in view", () -> footer.getParent() == list);
		float x = list.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
		synchronized (Looper.getMainLooper().getQueue()) {
			more.performClick();
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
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

	/** A JPEG of the given size in the cache folder, named by its size. */
	public static File photo(int width, int height) throws Exception {
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return jpeg;
	}

	/** A gallery app's provider: its rows hold the file name before the file path, and it answers with the columns asked for. */
	public static class Gallery extends ContentProvider {
		private static String path;

		/** The content address under which the gallery offers the file. */
		public static Uri offer(File file) {
			path = file.getAbsolutePath();
			Robolectric.buildContentProvider(Gallery.class).create("volunteer.test.gallery");
			return Uri.parse("content://volunteer.test.gallery/images/1");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection != null ? projection : new String[] { "_id", "_display_name", "_data" });
			rows.newRow().add("_id", 1).add("_display_name", new File(path).getName()).add("_data", path);
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Picks a 40x20 JPEG from the gallery for the clicked view, presses the given rotate buttons and confirms. */
	public static void pickAndRotate(Activity activity, int clicked, int... turns) throws Exception {
		pickAndRotate(activity, clicked, Uri.fromFile(photo(40, 20)), turns);
	}

	/** Picks the picture at the given address for the clicked view, presses the given rotate buttons and confirms. */
	public static void pickAndRotate(Activity activity, int clicked, Uri picked, int... turns) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(clicked).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		StandIns.until("the rotate dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_img) != null);
		Dialog rotate = ShadowDialog.getLatestDialog();
		for (int turn : turns) {
			rotate.findViewById(turn).performClick();
		}
		rotate.findViewById(R.id.rotationphoto_ok).performClick();
	}
}
