package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", "chenjing").putString("password", "cj123456").commit();
		final ActivityUserHome activity = Robolectric.buildActivity(ActivityUserHome.class).setup().get();
		final ImageView avatar = (ImageView) activity.findViewById(R.id.user_home_photo_img);
		final TextView detail = (TextView) activity.findViewById(R.id.user_home_detail);
		assertEquals("chenjing", ((TextView) activity.findViewById(R.id.user_home_username)).getText().toString());
		StandIns.until("status and avatar", () -> detail.getText().length() > 0 && avatar.getDrawable() != null);
		assertTrue(detail.getText().toString(), detail.getText().toString().startsWith("陈静，您好！您的志愿者注册已通过审核"));
		assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
		StandIns.until("the chat login", () -> XmppTool.isConnection() && XmppTool.getConnection().isAuthenticated());

		StandIns.pickAndRotate(activity, R.id.user_home_bg, R.id.rotationphoto_right, R.id.rotationphoto_left);
		Bitmap bg = ((BitmapDrawable) activity.findViewById(R.id.user_home_bg).getBackground()).getBitmap();
		assertEquals(40, bg.getWidth());
		assertEquals(20, bg.getHeight());

		StandIns.pickAndRotate(activity, R.id.user_home_photo_img, R.id.rotationphoto_right);
		StandIns.until("the upload", () -> ShadowToast.getLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());

		activity.findViewById(R.id.btn_logout).performClick();
		assertNull(activity.getSharedPreferences("userInfo", 0).getString("username", null));
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(XmppTool.isConnection());
	}
}
