/*
 * Tests the weibo corner list. After loading, the wrapped adapter holds 20 rows, and a plain, a
 * pictured and a retweet row are checked for their texts and for which images show. Clicking a
 * picture opens a popup whose loading bar hides once the large picture arrives. The weibo address
 * then points at a missing page: a pull refresh and a "more" click each fail with a net_error
 * toast, while the rows and the footer stay. With the served address restored, "more" adds seven
 * rows and the footer is removed.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the weibo corner rows, paging with "more" and the big picture popup. */
@RunWith(RobolectricTestRunner.class)
public class WeiboCornerTest {

	@Test
	public void rowsMoreAndBigPicture() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivityWeiboCorner.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.weibo_page_listview);
		StandIns.until("the weibo list", () -> list.getAdapter() != null);
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(20, rows.getCount());

		// Row 2 is a retweet, so its own content image is gone and the retweeted picture shows.
		View retweet = rows.getView(2, null, list);
		assertEquals(Arrays.asList("爱心小站", "2013-10-20 11:00", "一次小小的帮助，也能温暖一座城。 #3", "@北京志愿者:本周末植树活动照片分享。", "新浪微博"),
				StandIns.texts(retweet));
		assertEquals(View.GONE, retweet.findViewById(R.id.weiboitem_content_img).getVisibility());
		assertEquals(View.VISIBLE, retweet.findViewById(R.id.weiboitem_retweet_content_img).getVisibility());
		// Passing the retweet row as convertView checks that a reused view is reset: the retweeted
		// block must be hidden for a plain row.
		View plain = rows.getView(0, retweet, list);
		assertEquals(Arrays.asList("志愿北京", "2013-10-20 17:00", "招募周末敬老院志愿者，欢迎报名。 #1", "iPhone客户端"), StandIns.texts(plain));
		assertEquals(View.GONE, plain.findViewById(R.id.weiboitem_retweeted_status).getVisibility());
		View pictured = rows.getView(1, null, list);
		assertEquals(View.VISIBLE, pictured.findViewById(R.id.weiboitem_content_img).getVisibility());

		pictured.findViewById(R.id.weiboitem_content_img).performClick();
		// The popup is read from the application shadow as the latest popup shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View bar = popup.getContentView().findViewById(R.id.weiboitem_pop_bar);
		StandIns.until("the big picture", () -> bar.getVisibility() == View.GONE);
		assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.weiboitem_pop_img)).getDrawable());

		// a failed refresh or page keeps the rows, ends the refresh and leaves "more" to try again
		String served = StandIns.address(activity, "url_weibo", "http://volunteer.example:8001/missing.php");
		StandIns.pull(list);
		StandIns.until("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// The header tip is back to its pull text, showing the failed refresh has ended.
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
		assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View more = activity.findViewById(R.id.layout_footer_more);
		more.performClick();
		StandIns.until("the second error", () -> ShadowToast.shownToastCount() == 2);
		// The footer stays attached and "more" stays visible, so paging can be tried again.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		StandIns.address(activity, "url_weibo", served);
		more.performClick();
		// 20 rows plus a page of 7 gives 27; after this page the footer is removed.
		StandIns.until("the second page", () -> rows.getCount() == 27);
		assertEquals(0, list.getFooterViewsCount());
	}
}
