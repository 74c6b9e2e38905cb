/*
 * Settings page hosted in a sliding-menu layout. initWidgets inflates the page, places it after a
 * transparent spacer in MenuHorizontalScrollView, builds the left menu and shows the installed
 * versionName. Tapping the version row runs checkUpdate, which fetches update JSON on a worker
 * thread and compares its "VersionCode" with the installed versionCode. The handler then offers a
 * download dialog, reports that the app is current, or reports a network error. Back with the menu
 * out asks to exit; otherwise it toggles the menu through the menu button.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.HashMap;

/**
 * 设置: shows the app's version and checks the server for a newer release.
 */
public class ActivitySetting extends Activity {
	private MenuHorizontalScrollView horizontalScrollView;
	private LeftView mLeftView;
	private View contentView;
	private Button menuBtn;
	private ScrollView left_mune_scrollView;
	/**
	 * The children handed to initViews in this order: the transparent spacer first, then the
	 * settings page.
	 */
	private View[] children;
	private View page;
	private View layout_getversion;
	/**
	 * Stays null if the package lookup fails. checkUpdate then throws on versionCode, and that
	 * exception ends in the network-error toast.
	 */
	private PackageInfo packageInfo;
	/**
	 * Written by the worker thread before it posts NEWVERSION. The dialog reads "name", "content"
	 * and "url" from it.
	 */
	private HashMap<String, String> updateMap;
	private String url_update = "http://volunteer-server.example:8001/volunteerHome/json/update.php";
	/**
	 * Codes posted from checkUpdate to the handler.
	 */
	private static final int NEWVERSION = 100, NEWEST = 200, NETERROR = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity's root is the left-menu layout. The settings page is inflated separately,
		// so its menu button is found through page, while the scroll views are found through the
		// activity.
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu, null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.setting_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		// The menu button goes to the size callback, and the screen width in pixels goes to the
		// scroll view along with the children and the menu scroll view.
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn), left_mune_scrollView, Contants.getScreenWidth(this));
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new LeftView(this, contentView);
		mLeftView.initLeftView(6);
		layout_getversion = contentView.findViewById(R.id.setting_getversion);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) contentView.findViewById(R.id.setting_getversion_version)).setText(packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});
		layout_getversion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
	}

	// 检查新版本
	private void checkUpdate() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					updateMap = PareseJsonInfo.ParseUpdateJson(Contants.getContent(url_update));
					// Example: a server "VersionCode" of "12" against an installed 11 posts
					// NEWVERSION, while 11 or lower posts NEWEST. A missing or non-numeric value
					// throws and is reported as a network error.
					if (Integer.parseInt(updateMap.get("VersionCode")) > packageInfo.versionCode) {
						handler.sendEmptyMessage(NEWVERSION);
					} else {
						handler.sendEmptyMessage(NEWEST);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == NEWVERSION) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this);
				builder.setTitle(updateMap.get("name"));
				builder.setMessage(updateMap.get("content"));
				builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "url" value is opened with ACTION_VIEW, so the download is left to
						// whichever app handles that link.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateMap.get("url"))));
					}
				});
				// No listener is given; the dialog still closes when cancel is tapped.
				builder.setNegativeButton("取消", null);
				builder.show();
			} else if (msg.what == NEWEST) {
				Toast.makeText(ActivitySetting.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			} else if (msg.what == NETERROR) {
				Toast.makeText(ActivitySetting.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both cases, so this activity never finishes directly on Back; with
		// the menu out it asks first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (horizontalScrollView.isMenuout()) {
				Contants.ShowDialog(this);
			} else {
				horizontalScrollView.clickMenuBtn();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
