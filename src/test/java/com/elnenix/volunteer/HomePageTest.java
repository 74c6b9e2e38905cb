/*
 * Checks ActivityHomePage: the gallery's three items and the news list's first page of 20 with a
 * "more" footer. It also checks a failed then retried page, the full 28 rows after which the
 * footer goes, tapping a news, pull-to-refresh back to 20, and the error toast when the first load
 * fails. loaded waits for the RefreshListView's adapter, and rows are counted through the
 * HeaderViewListAdapter's wrapped adapter so that headers and footers are left out.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elnenix.volunteer.view.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the home page's news gallery and list, paging, pull-to-refresh, opening a news. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/** A page the server lacks. */
	private static final String MISSING = "http://volunteer-api.example:8001/volunteerHome/json/missing.php";

	/**
	 * The list gets its adapter only once the news arrive, so the wait ends when loading is done.
	 */
	private static RefreshListView loaded(ActivityHomePage activity) throws Exception {
		RefreshListView list = (RefreshListView) activity.findViewById(R.id.home_page_layout_listview);
		StandIns.until("the news", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void showsNewsPagesMoreAndOpensTappedNews() throws Exception {
		ActivityHomePage activity = Robolectric.buildActivity(ActivityHomePage.class).setup().get();
		RefreshListView list = loaded(activity);
		Gallery gallery = (Gallery) activity.findViewById(R.id.news_header_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		assertTrue(StandIns.texts(gallery.getAdapter().getView(0, null, gallery)).contains("志愿者服务站启用 1"));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(20, adapter.getWrappedAdapter().getCount());
		assertEquals(1, list.getFooterViewsCount());

		// a failed page leaves "more" to try again; a tap on the footer while it loads opens no news
		View more = adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.layout_footer_more);
		// The current address is kept and put back after the failed load.
		String served = StandIns.address(activity, "url_home_page", MISSING);
		more.performClick();
		StandIns.until("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		StandIns.address(activity, "url_home_page", served);
		StandIns.tapFooterWhileLoading(list, more);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The second page brings the total to 28, and the footer is removed since no more pages
		// follow.
		StandIns.until("the next page", () -> adapter.getWrappedAdapter().getCount() == 28);
		assertEquals(0, list.getFooterViewsCount());

		// Skips the header views to reach the 28th news row, index 27.
		int position = list.getHeaderViewsCount() + 27;
		assertTrue(StandIns.texts(adapter.getView(position, null, list)).contains("文明交通志愿者上岗 31"));
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("/news/31.html", next.getStringExtra("url"));
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() throws Exception {
		ActivityHomePage activity = Robolectric.buildActivity(ActivityHomePage.class).setup().get();
		RefreshListView list = loaded(activity);
		HeaderViewListAdapter before = (HeaderViewListAdapter) list.getAdapter();
		// Loading a second page first makes the refresh prove it drops back to 20 rather than
		// keeping 28.
		before.getView(before.getCount() - 1, null, list).findViewById(R.id.layout_footer_more).performClick();
		StandIns.until("the next page", () -> before.getWrappedAdapter().getCount() == 28);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		StandIns.pull(list);
		// Read right after the pull, the head is still REFRESHING; onRefreshComplete later writes
		// the time and sets the tip back to the DONE text.
		assertEquals("正在刷新...", tips.getText().toString());
		StandIns.until("the refresh", () -> updated.getText().toString().startsWith("最近更新:"));
		assertEquals("下拉刷新", tips.getText().toString());
		assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The refreshed first page restores the "more" footer.
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void missingPageShowsNetError() throws Exception {
		ActivityController<ActivityHomePage> controller = Robolectric.buildActivity(ActivityHomePage.class);
		// The address is changed on the unbuilt activity, before setup, so the very first load
		// fails.
		StandIns.address(controller.get(), "url_home_page", MISSING);
		ActivityHomePage activity = controller.setup().get();
		StandIns.until("the toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
