/*
 * Tests the volunteer services screen. pages() waits for the ViewPager's adapter, expects three
 * services and collects the pages by their title text. The tests check each page's texts and flag
 * drawable, the dial and detail intents, and joining. Without a login, joining sends the user to
 * ActivityLogin and finishes the screen. joinOnceThenRepeat first registers a new volunteer
 * through ActivityRegist, so its first application is accepted and the second is refused as a
 * repeat. emptyServiceListShowsNoPage points the services address at a group with no services
 * before setup.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the volunteer services pager, dial, join (logged in or not) and opening a detail. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerServiceTest {

	/** Opens the services screen and returns its pages by title once all are loaded. */
	private static Map<String, View> pages(Activity activity) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		StandIns.until("the services", () -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// With the pager's default offscreen limit of one, showing item 1 keeps items 0 and 2 as
		// children too, so all three pages can be found.
		pager.setCurrentItem(1);
		Map<String, View> pages = new HashMap<String, View>();
		// Child order need not follow item order, so pages are keyed by title, and the map is
		// refilled on each check until three distinct titles are present.
		StandIns.until("all pages", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				pages.put(((TextView) page.findViewById(R.id.vlounteer_service_item_title)).getText().toString(), page);
			}
			return pages.size() == 3;
		});
		return pages;
	}

	/**
	 * getCreatedFromResId gives the drawable resource the flag image was made from, which the
	 * tests compare with R.drawable ids.
	 */
	private static int flag(View page) {
		return shadowOf(((ImageView) page.findViewById(R.id.vlounteer_service_item_flag)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pagesDialCoverAndJoinWithoutLogin() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivityVolunteerService.class).setup().get();
		Map<String, View> pages = pages(activity);
		View first = pages.get("重阳节敬老院陪伴活动");
		// These are the first four texts of the page in view order, starting with its title.
		assertEquals(Arrays.asList("重阳节敬老院陪伴活动", "东城区民政局", "东城区志愿者协会", "东城区和平里敬老院"),
				StandIns.texts(first).subList(0, 4));
		assertEquals(R.drawable.activity_main_ico1, flag(first));
		assertEquals(R.drawable.activity_main_ico1, flag(pages.get("地铁站文明引导")));
		assertEquals(R.drawable.activity_main_ico2, flag(pages.get("永定河河岸清洁")));

		first.findViewById(R.id.vlounteer_service_item_call).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL carries the number as a tel: uri and only opens the dialer, so the test
		// reads the intent without placing a call.
		assertEquals("tel:010-64211234", dial.getDataString());

		pages.get("永定河河岸清洁").findViewById(R.id.vlounteer_service_item_img).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityVolunteerServiceDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the service id as a string extra, not an int.
		assertEquals("3", detail.getStringExtra("service_id"));

		// This test saved no login in userInfo, so joining must open ActivityLogin and finish the
		// services screen.
		first.findViewById(R.id.vlounteer_service_item_partyin).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyServiceListShowsNoPage() throws Exception {
		// The address is changed on the unstarted activity, so it is already in place when setup()
		// runs onCreate.
		ActivityController<ActivityVolunteerService> controller = Robolectric.buildActivity(ActivityVolunteerService.class);
		// a group without services answers with an empty list of services
		StandIns.address(controller.get(), "url_volunteer_service",
				"http://service-host.example:8001/volunteerHome/json/massDetailsJson.php?massID=0");
		ViewPager pager = (ViewPager) controller.setup().get().findViewById(R.id.viewpager);
		StandIns.until("the services", () -> pager.getAdapter() != null);
		// An empty answer still sets an adapter, one with zero pages.
		assertEquals(0, pager.getAdapter().getCount());
	}

	/** A volunteer registered through the registration screen now, so the first application is new on every run. */
	@Test
	public void joinOnceThenRepeat() throws Exception {
		Activity regist = Robolectric.buildActivity(ActivityRegist.class).setup().get();
		// nanoTime makes the username new on each run, so the server holds no earlier application
		// from it.
		String name = "t" + System.nanoTime();
		int[] ids = { R.id.regist_edit_username, R.id.regist_edit_password, R.id.regist_edit_password2, R.id.regist_edit_realname,
				R.id.regist_edit_IDnumber, R.id.regist_edit_phonenumber, R.id.regist_edit_email, R.id.regist_edit_address };
		String[] values = { name, "pw123456", "pw123456", "测试", "110101199001011234", "13800000000", "t@example.com", "东城区" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) regist.findViewById(ids[i])).setText(values[i]);
		}
		regist.findViewById(R.id.btn_complete).performClick();
		// The registration screen finishing is taken as a successful registration.
		StandIns.until("registered", () -> regist.isFinishing());

		Activity activity = Robolectric.buildActivity(ActivityVolunteerService.class).setup().get();
		View join = pages(activity).get("地铁站文明引导").findViewById(R.id.vlounteer_service_item_partyin);
		join.performClick();
		StandIns.until("the first answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("申请已提交，请耐心等待审核", ShadowToast.getTextOfLatestToast());
		join.performClick();
		// Waiting for a second toast keeps the first toast from satisfying this check.
		StandIns.until("the second answer", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("申请已提交，请不要重复提交", ShadowToast.getTextOfLatestToast());
	}
}
