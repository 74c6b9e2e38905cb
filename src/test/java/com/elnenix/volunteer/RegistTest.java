/*
 * Drives the registration screen by filling its eight fields in FIELDS order and pressing
 * complete. One test sends invalid values and reads the toast, which holds one message per failing
 * rule, in field order. The other test gives a location fix, picks and rotates photos, registers a
 * fresh name, and checks that the user home opens and the name is saved. It then looks the new
 * volunteer up through the search service near the fix, checks the cover path, and shows that
 * registering the same name again is refused.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnenix.volunteer.info.Contants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the registration form's rules, the photo with the rotate dialog, the position and joinIn.php. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	/**
	 * The order matches form's values: complete indexes both arrays with the same i, so values
	 * must hold at least eight entries.
	 */
	private static final int[] FIELDS = { R.id.regist_edit_username, R.id.regist_edit_password,
			R.id.regist_edit_password2, R.id.regist_edit_realname, R.id.regist_edit_IDnumber,
			R.id.regist_edit_phonenumber, R.id.regist_edit_email, R.id.regist_edit_address };

	private static void complete(Activity activity, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		}
		activity.findViewById(R.id.btn_complete).performClick();
	}

	private static String[] form(String name) {
		// Values that pass every rule for all fields except the name, which the caller supplies.
		return new String[] { name, "pw123456", "pw123456", "测试员", "11010119900101123X",
				"13800138000", "t@example.com", "东城区" };
	}

	@Test
	public void formRulesRejectWrongInputs() {
		ActivityRegist activity = Robolectric.buildActivity(ActivityRegist.class).setup().get();
		// Every field breaks a rule, so the toast holds eight messages, one per field.
		complete(activity, "", "123", "124", "Tom", "12345", "138", "a@", "");
		assertEquals("用户名不能为空\n密码长度不符合要求\n两次输入密码不一致\n请输入正确的名字\n"
				+ "身份证号长度不符合要求\n请输入正确的手机号码\n请输入正确的邮箱\n请输入正确的居住区县",
				ShadowToast.getTextOfLatestToast());
		// Here only the empty real name and the ID number ending in letters fail; "a" as a name
		// and "x" as an address pass.
		complete(activity, "a", "123456", "123456", "", "1101011990010112AB", "13800138000", "t@example.com", "x");
		assertEquals("真实姓名不能为空\n请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		String[] noAddress = form("a");
		noAddress[7] = "";
		complete(activity, noAddress);
		assertEquals("请输入正确的居住区县", ShadowToast.getTextOfLatestToast());
		// No dialog was shown, so none of the invalid forms started a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registersWithPhotoAndPosition() throws Exception {
		final ActivityRegist activity = Robolectric.buildActivity(ActivityRegist.class).setup().get();
		StandIns.fix(activity, 31.2304, 121.4737);

		// each new photo turns from its own angle: right once is a quarter turn, right then left the original
		ImageView photo = (ImageView) activity.findViewById(R.id.regist_img_photo);
		// Picking twice in a row gives 20x40 both times, so the second photo does not add to the
		// first one's turn.
		for (int i = 0; i < 2; i++) {
			StandIns.pickAndRotate(activity, R.id.regist_img_photo_layout, R.id.rotationphoto_right);
			Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			assertEquals(20, shown.getWidth());
			assertEquals(40, shown.getHeight());
		}
		StandIns.pickAndRotate(activity, R.id.regist_img_photo_layout, R.id.rotationphoto_right, R.id.rotationphoto_left);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(20, shown.getHeight());
		// a photo of over twelve megapixels from a gallery app's provider is read from its path and decoded smaller
		StandIns.pickAndRotate(activity, R.id.regist_img_photo_layout, StandIns.Gallery.offer(StandIns.photo(4000, 3001)));
		shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The large photo comes out at most 500 wide and still landscape.
		assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() <= 500 && shown.getWidth() > shown.getHeight());

		// nanoTime makes the name unique per run, because the server keeps earlier registrations.
		final String name = "t" + System.nanoTime();
		complete(activity, form(name));
		StandIns.until("the user home", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ActivityUserHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, activity.getSharedPreferences("userInfo", 0).getString("username", null));
		Map<String, String> near = new HashMap<String, String>();
		// The search point is 0.0001 degrees from the fix, with a radius of 1000, so the new
		// volunteer falls inside.
		near.put("latitude", "31.2305");
		near.put("longitude", "121.4738");
		near.put("distance", "1000");
		String found = Contants.postInfo(near, "http://volunteer-server.example:8001/volunteerHome/json/searchVolunteer.php");
		assertTrue(found, found.contains("\"volunteer_name\":\"" + name + "\""));
		// The cover path stored on the server is built from the user name.
		assertTrue(found, found.contains("\"volunteer_thumbnail\":\"/covers/" + name + ".jpg\""));

		final ActivityRegist again = Robolectric.buildActivity(ActivityRegist.class).setup().get();
		complete(again, form(name));
		// A repeated name gets a failure toast and no next screen.
		StandIns.until("the reply", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
