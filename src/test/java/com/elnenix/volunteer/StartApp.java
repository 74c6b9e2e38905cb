/*
 * Starts the app's launcher activity in Robolectric and prints what its first screen shows. It
 * resolves the activity from this package's MAIN/LAUNCHER intent and builds it through setup(). It
 * then waits for the home list adapter or a toast, and prints the title, any toast, each header
 * gallery item and each news row as the texts StandIns.texts gathers from the row's view.
 */
package com.elnenix.volunteer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the launcher activity that the manifest declares, against the stand-ins, and
 * prints what the screen shows. Run with `mvn -q test -Dtest=StartApp` (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// setPackage limits the query to this app, so get(0) picks its own launcher; an empty
		// result would throw IndexOutOfBoundsException.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		// This unchecked cast is why the method suppresses warnings; the class name comes from the
		// resolved manifest entry.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		final Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.home_page_layout_listview);
		// A toast also ends the wait, so an error the screen reports as a toast is printed as
		// well.
		StandIns.until("the first screen", () -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
		System.out.println("== " + activity.getTitle() + " (" + cls.getSimpleName() + ")");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println(ShadowToast.getTextOfLatestToast());
		}
		android.widget.Adapter top = ((android.widget.Gallery) activity.findViewById(R.id.news_header_gallery)).getAdapter();
		// The header gallery may have no adapter yet, hence the null check inside the loop
		// condition.
		for (int i = 0; top != null && i < top.getCount(); i++) {
			System.out.println("[top] " + String.join(" | ", StandIns.texts(top.getView(i, null, list))));
		}
		// Unwrapping the header/footer wrapper makes the indexes count news rows only, not the
		// list's header or footer views.
		android.widget.Adapter news = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < news.getCount(); i++) {
			System.out.println(String.join(" | ", StandIns.texts(news.getView(i, null, list))));
		}
	}
}
