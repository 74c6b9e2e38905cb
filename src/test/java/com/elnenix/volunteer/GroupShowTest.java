/*
 * Checks ActivityGroupShow's group list and ActivityGroupDetail's service list against the
 * server's data. The first test loads a page of 20 groups with a "more" footer and makes one load
 * fail by swapping the page address for one with no page behind it. It then restores the address,
 * loads the remaining 6 and pulls to refresh back to the first page before tapping a row. The
 * second test opens group 1 and taps its second service.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the groups list (more, pull-to-refresh, tap) and a group's services. */
@RunWith(RobolectricTestRunner.class)
public class GroupShowTest {

	/**
	 * The list's adapter wraps headers and footers; the wrapped adapter counts the group rows
	 * alone.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void listMoreRefreshAndTap() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivityGroupShow.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.group_show_page_listview);
		StandIns.until("the groups", () -> list.getAdapter() != null);
		assertEquals(20, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		// Position 1 is the first group, after the one header.
		assertEquals("绿色环保志愿服务队 1", StandIns.texts(list.getAdapter().getView(1, null, list)).get(0));

		// a failed page leaves "more" to try again; a tap on the footer while it loads opens no group
		View more = activity.findViewById(R.id.layout_footer_more);
		// The returned address is put back below, once the failure has been seen.
		String served = StandIns.address(activity, "url_group_show", "http://volunteer.example:8001/volunteerHome/json/missing.php");
		more.performClick();
		StandIns.until("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		StandIns.address(activity, "url_group_show", served);
		StandIns.tapFooterWhileLoading(list, more);
		// No activity started, so a tap on the footer row was not taken as a group tap.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// 26 groups in all; with nothing left to load, the footer is removed.
		StandIns.until("the rest", () -> rows(list) == 26);
		assertEquals(0, list.getFooterViewsCount());

		list.setSelection(0);
		// At most 1 allows for the hidden head, which may be left out of the layout.
		StandIns.until("the top", () -> list.getFirstVisiblePosition() <= 1);
		StandIns.pull(list);
		StandIns.until("the reload", () -> rows(list) == 20 && list.getFooterViewsCount() == 1);

		// After one header, position 2 is the second group, whose mass_id is "2".
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityGroupDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("mass_id"));
	}

	@Test
	public void groupDetailListsItsServices() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivityGroupDetail.class, new Intent().putExtra("mass_id", "1")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.group_page_detail_listview);
		StandIns.until("the services", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("地铁站文明引导"), StandIns.texts(list.getAdapter().getView(0, null, list)));
		assertEquals(Arrays.asList("永定河河岸清洁"), StandIns.texts(list.getAdapter().getView(1, null, list)));

		// This list has no header, so position 1 is the second service, whose service_id is "3".
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityVolunteerServiceDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("service_id"));
		activity.findViewById(R.id.btn_back).performClick();
		// The back button finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
