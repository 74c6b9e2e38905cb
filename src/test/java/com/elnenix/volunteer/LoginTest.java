/*
 * Logs in through the shared login helper and checks three outcomes. An accepted pair starts the
 * user home, finishes the login screen and saves both name and password in the "userInfo"
 * preferences. Empty fields give one toast naming each missing field and send nothing. A rejected
 * pair gives an error toast, stays on the screen and stores nothing. The two server cases wait on
 * the main looper because their reply is posted back from a worker thread.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the login screen (empty fields, right and wrong password against login.php). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void rightPasswordOpensUserHomeAndSavesUser() throws Exception {
		final ActivityLogin activity = StandIns.login("lina", "ln123456");
		// peek leaves the intent in place, so getNextStartedActivity below can still read it.
		StandIns.until("the user home", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityUserHome.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		SharedPreferences sp = activity.getSharedPreferences("userInfo", 0);
		assertEquals("lina", sp.getString("username", null));
		assertEquals("ln123456", sp.getString("password", null));
	}

	@Test
	public void emptyFieldsAreRejectedWithoutSending() {
		ActivityLogin activity = StandIns.login("", "");
		// Both messages share one toast, joined by a newline, with the name message first.
		assertEquals("用户名不能为空\n密码不能为空", ShadowToast.getTextOfLatestToast());
		activity = StandIns.login("lina", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// With no dialog and no started screen, no request was made for the empty password.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsToldAndStays() throws Exception {
		final ActivityLogin activity = StandIns.login("lina", "wrong99");
		StandIns.until("the reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.getSharedPreferences("userInfo", 0).getString("username", null));
	}
}
