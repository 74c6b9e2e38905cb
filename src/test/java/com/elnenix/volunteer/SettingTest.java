/*
 * Checks the settings screen: it shows version 1.0, and pressing the version row asks the update
 * service. The default release is newer, so a dialog shows its name and notes, and its positive
 * button starts a view intent for the download. When a release file with the same version is
 * written into the stubs folder first, a toast says the app is current. The file is deleted after
 * each test.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the settings screen's version and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * The stubs folder comes from VOLUNTEER_STUBS_DIR when that variable is set, otherwise from a
	 * fixed default.
	 */
	private static final String DIR = System.getenv("VOLUNTEER_STUBS_DIR") != null ? System.getenv("VOLUNTEER_STUBS_DIR") : "/tmp/volunteer-stubs";
	private final File release = new File(DIR, "data/release.json");

	@After
	public void removeRelease() {
		// Deleting the file lets later tests see the default release again; File.delete just
		// returns false when the file is absent.
		release.delete();
	}

	@Test
	public void versionAndNewerReleaseDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.setting_getversion_version)).getText().toString());
		activity.findViewById(R.id.setting_getversion).performClick();
		StandIns.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("志愿北京 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本1.1：\n1. 新增志愿团体详情\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.until("the download", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The intent's data is the url field of the release that was offered.
		assertEquals("http://volunteer-server.example:8001/download/volunteer-1.1.apk", download.getDataString());
	}

	@Test
	public void sameVersionIsTheNewest() throws Exception {
		// The version written here matches the "1.0" the screen shows, so the check ends in a
		// toast instead of a dialog.
		Files.write(release.toPath(), "{\"VersionCode\":\"1\",\"VersionName\":\"1.0\",\"name\":\"志愿北京 1.0\",\"content\":\"\",\"url\":\"\"}"
				.getBytes(StandardCharsets.UTF_8));
		Activity activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		activity.findViewById(R.id.setting_getversion).performClick();
		StandIns.until("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
