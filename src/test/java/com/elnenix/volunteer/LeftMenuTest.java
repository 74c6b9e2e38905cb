/*
 * Drives the weibo screen's left menu under Robolectric. Each tap builds a fresh screen, clicks
 * one menu entry and reads which screen class was started. The join and find-people entries lead
 * to the login screen until a user name is stored in the "userInfo" preferences, and after that
 * they open the user home and the volunteer search. A second test presses back twice on a menu
 * screen: the first press slides the menu out, and the second raises an exit dialog whose positive
 * button finishes the screen.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: the left menu's seven entries and the back key on a menu screen. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	/** Taps the entry on a new weibo screen; the started screen's class, after checking it finished. */
	private static Class<?> tap(int entry) throws Exception {
		// A new activity for each tap means each tap starts from a screen that is not yet
		// finishing, so the isFinishing check below reflects this tap alone.
		ActivityWeiboCorner activity = Robolectric.buildActivity(ActivityWeiboCorner.class).setup().get();
		activity.findViewById(entry).performClick();
		assertTrue(activity.isFinishing());
		// getNextStartedActivity consumes the started intent, and Class.forName turns its
		// component name back into the class the test compares.
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entriesOpenTheirScreensAndJoinOrFindNeedAUser() throws Exception {
		assertEquals(ActivityHomePage.class, tap(R.id.left_menu_layout_home_page));
		assertEquals(ActivityVolunteerService.class, tap(R.id.left_menu_layout_volunteer_service));
		assertEquals(ActivityGroupShow.class, tap(R.id.left_menu_layout_volunteer_group));
		// The weibo entry starts the same screen class it is tapped on.
		assertEquals(ActivityWeiboCorner.class, tap(R.id.left_menu_layout_weibo));
		assertEquals(ActivitySetting.class, tap(R.id.left_menu_layout_setting));
		assertEquals(ActivityLogin.class, tap(R.id.left_menu_layout_join));
		assertEquals(ActivityLogin.class, tap(R.id.left_menu_layout_find_people));
		// commit writes synchronously, so the two taps below already read the stored user name.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.edit().putString("username", "zhangwei").commit();
		assertEquals(ActivityUserHome.class, tap(R.id.left_menu_layout_join));
		assertEquals(LookingForVolunteers.class, tap(R.id.left_menu_layout_find_people));
	}

	@Test
	public void backOpensMenuThenAsksToExit() {
		ActivityWeiboCorner activity = Robolectric.buildActivity(ActivityWeiboCorner.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A true return means the screen consumed the back press instead of closing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.getScrollView().isMenuout());
		// No dialog yet, because the first back press only opens the menu.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets whatever the button click posted run before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
