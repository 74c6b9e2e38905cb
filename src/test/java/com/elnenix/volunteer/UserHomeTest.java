/*
 * Runs the user home screen end to end with one login seeded into the userInfo preferences. It
 * checks the name, status text, avatar and chat login, then picks oversized pictures for the
 * background and the avatar. It reopens the screen to check the kept background, and finally logs
 * out. The @After hook closes the XmppTool connection, so a test that fails midway leaves no chat
 * login behind for the next test. The pictures are 4000x3001 and 4001x3000, each just over twelve
 * megapixels, and the checks accept any decoded size up to 500 pixels on the checked side.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.volunteer.util.XmppTool;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the user home (name, status, avatar, background, new avatar upload, log out). */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

	@After
	public void closeChat() {
		XmppTool.closeConnection();
	}

	@Test
	public void showsUserChangesPicturesAndLogsOut() throws Exception {
		// commit() writes at once, so the activity built next already reads this login.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", "chenjing").putString("password", "cj123456").commit();
		final ActivityUserHome activity = Robolectric.buildActivity(ActivityUserHome.class).setup().get();
		final ImageView avatar = (ImageView) activity.findViewById(R.id.user_home_photo_img);
		final TextView detail = (TextView) activity.findViewById(R.id.user_home_detail);
		assertEquals("chenjing", ((TextView) activity.findViewById(R.id.user_home_username)).getText().toString());
		StandIns.until("status and avatar", () -> detail.getText().length() > 0 && avatar.getDrawable() != null);
		assertTrue(detail.getText().toString(), detail.getText().toString().startsWith("陈静，您好！您的志愿者注册已通过审核"));
		assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
		// The chat login must be up here, so the final assertFalse shows that logging out closed
		// it.
		StandIns.until("the chat login", () -> XmppTool.isConnection() && XmppTool.getConnection().isAuthenticated());

		// pictures of over twelve megapixels, from a gallery app's provider or a file, are decoded smaller
		StandIns.pickAndRotate(activity, R.id.user_home_bg, StandIns.Gallery.offer(StandIns.photo(4000, 3001)),
				R.id.rotationphoto_right, R.id.rotationphoto_left);
		// 4000x3001 is 12,004,000 pixels; rotated right and then left it is landscape again, so
		// width must exceed height and be at most 500.
		Bitmap bg = ((BitmapDrawable) activity.findViewById(R.id.user_home_bg).getBackground()).getBitmap();
		assertTrue(bg.getWidth() + "x" + bg.getHeight(), bg.getWidth() <= 500 && bg.getWidth() > bg.getHeight());

		// 4001x3000 rotated right once turns portrait, so the shown avatar must be taller than
		// wide, with height at most 500.
		StandIns.pickAndRotate(activity, R.id.user_home_photo_img, Uri.fromFile(StandIns.photo(4001, 3000)), R.id.rotationphoto_right);
		StandIns.until("the upload", () -> ShadowToast.getLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() <= 500 && shown.getHeight() > shown.getWidth());

		// the kept background is decoded smaller when the user home opens again
		final ActivityUserHome again = Robolectric.buildActivity(ActivityUserHome.class).setup().get();
		// The second activity's background is read only after its status text has appeared.
		StandIns.until("the status", () -> ((TextView) again.findViewById(R.id.user_home_detail)).getText().length() > 0);
		bg = ((BitmapDrawable) again.findViewById(R.id.user_home_bg).getBackground()).getBitmap();
		assertTrue(bg.getWidth() + "x" + bg.getHeight(), bg.getWidth() <= 500 && bg.getWidth() > bg.getHeight());

		// Logout is clicked on the first activity: the stored username must be gone, ActivityLogin
		// must be the next started activity and the chat connection closed.
		activity.findViewById(R.id.btn_logout).performClick();
		assertNull(activity.getSharedPreferences("userInfo", 0).getString("username", null));
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(XmppTool.isConnection());
	}
}
