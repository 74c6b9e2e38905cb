/*
 * Opens the service detail screen with a service_id extra and waits until its main layout becomes
 * visible, since the detail loads on a worker thread. The first test checks the texts, the gallery
 * of photo rows, the photo viewer started from one photo, the dial intent, and that join starts
 * the login screen and finishes the detail. The second test opens an id the server lacks and
 * checks that the retry button stays up while the detail stays hidden. It then sets the private id
 * through reflection and retries.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 and 9: the service detail (texts, photos four a row, dial, join, retry) and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

	/**
	 * The id is passed as a string extra, which the screen reads when it is set up.
	 */
	private static Activity open(String id) {
		Intent intent = new Intent().putExtra("service_id", id);
		return Robolectric.buildActivity(ActivityVolunteerServiceDetail.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailPhotosViewerDialAndJoin() throws Exception {
		Activity activity = open("1");
		StandIns.until("the detail", () -> activity.findViewById(R.id.service_detail_main_layout).getVisibility() == View.VISIBLE);
		assertEquals("重阳节敬老院陪伴活动", text(activity, R.id.service_detail_title));
		assertEquals("2013-10-13 09:00", text(activity, R.id.service_detail_datetime));
		assertEquals("东城区民政局", text(activity, R.id.service_detail_leader));
		assertEquals("东城区志愿者协会", text(activity, R.id.service_detail_organization));
		assertEquals("东城区和平里敬老院", text(activity, R.id.service_detail_address));
		assertTrue(text(activity, R.id.service_detail_description).startsWith("    陪伴老人聊天"));

		Gallery gallery = (Gallery) activity.findViewById(R.id.service_detail_gallery);
		// Six photos at four a row give two rows: one full row and one row of two.
		assertEquals(2, gallery.getAdapter().getCount());
		View row = gallery.getAdapter().getView(1, null, gallery);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gallery_item_img2).getVisibility());
		// Unused slots in the last row are INVISIBLE, not GONE, so they keep their space in the
		// row.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.gallery_item_img3).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.gallery_item_img4).getVisibility());
		// The second slot of row 1 is the sixth photo overall, so the viewer opens at "6 of 6".
		row.findViewById(R.id.gallery_item_img2).performClick();
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityVolunteerServiceDetailDetail.class.getName(), photo.getComponent().getClassName());
		Activity viewer = Robolectric.buildActivity(ActivityVolunteerServiceDetailDetail.class, photo).setup().get();
		assertEquals("6 of 6", text(viewer, R.id.gallery_detail_topbar_count));
		((Gallery) viewer.findViewById(R.id.gallery_detail_gallery)).setSelection(1);
		// The counter is one-based, so selecting index 1 shows "2 of 6".
		StandIns.until("the counter", () -> "2 of 6".equals(text(viewer, R.id.gallery_detail_topbar_count)));

		activity.findViewById(R.id.service_detail_call).performClick();
		assertEquals("tel:010-64211234", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.service_detail_joinin).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownServiceShowsRetryThenRetryLoads() throws Exception {
		Activity activity = open("999");
		View retry = activity.findViewById(R.id.service_detail_refresh_layout_btn);
		StandIns.until("the retry button", () -> retry.getVisibility() == View.VISIBLE);
		// The sleep and the extra idle give a late reply time to arrive, so the checks show the
		// retry button stays rather than flashing.
		Thread.sleep(300);
		StandIns.until("idle", () -> true);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.service_detail_main_layout).getVisibility());

		// Setting service_id through reflection makes the retry ask for an existing service
		// without rebuilding the screen.
		Field id = ActivityVolunteerServiceDetail.class.getDeclaredField("service_id");
		id.setAccessible(true);
		id.set(activity, "1");
		retry.performClick();
		StandIns.until("the detail", () -> activity.findViewById(R.id.service_detail_main_layout).getVisibility() == View.VISIBLE);
		// A successful retry hides the retry button again.
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("重阳节敬老院陪伴活动", text(activity, R.id.service_detail_title));
	}
}
