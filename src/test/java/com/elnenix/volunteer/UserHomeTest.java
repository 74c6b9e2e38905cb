package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.volunteer.util.XmppTool;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the user home (name, status, avatar, background, new avatar upload, log out). */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

	@After
	public void closeChat() {
		XmppTool.closeConnection();
	}

	/** Picks a 40x20 JPEG from the gallery for the clicked view, rotates it right once; returns the rotate dialog. */
	private static Dialog pickAndRotate(Activity activity, int clicked) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(clicked).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		StandIns.until("the rotate dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_img) != null);
		Dialog rotate = ShadowDialog.getLatestDialog();
		rotate.findViewById(R.id.rotationphoto_right).performClick();
		rotate.findViewById(R.id.rotationphoto_ok).performClick();
		return rotate;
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

		pickAndRotate(activity, R.id.user_home_bg);
		Bitmap bg = ((BitmapDrawable) activity.findViewById(R.id.user_home_bg).getBackground()).getBitmap();
		assertEquals(20, bg.getWidth());
		assertEquals(40, bg.getHeight());

		pickAndRotate(activity, R.id.user_home_photo_img);
		StandIns.until("the upload", () -> ShadowToast.getLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());

		activity.findViewById(R.id.btn_logout).performClick();
		assertNull(activity.getSharedPreferences("userInfo", 0).getString("username", null));
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(XmppTool.isConnection());
	}
}
