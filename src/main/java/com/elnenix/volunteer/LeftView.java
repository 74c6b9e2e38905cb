/*
 * Wires the seven-entry left menu found inside a given root view. The caller constructs it with
 * the hosting activity and that root view, then calls initLeftView with the index of the current
 * screen. That call sizes the menu's scroll view to the width of the title image, looks up the
 * entries, highlights the current one through setStatus and installs a click handler on each
 * entry. Each handler highlights its own entry, starts the target activity and finishes the host.
 * The join and find-people entries go to the login screen instead when no username is stored.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class LeftView {

	/**
	 * Must be an Activity, because every click handler casts it to finish the host screen.
	 */
	private Context context;
	/**
	 * Root view searched for the menu's scroll view and entries; it must already contain them when
	 * initLeftView runs.
	 */
	private View convertview;

	private RelativeLayout layout_home_page;
	private RelativeLayout layout_volunteer_service;
	private RelativeLayout layout_group_show;
	private RelativeLayout layout_find_people;
	private RelativeLayout layout_weibo;
	private RelativeLayout layout_setting;
	private RelativeLayout layout_join;

	private ScrollView scrollView;

	public LeftView(Context context, View convertview) {
		this.context = context;
		this.convertview = convertview;
	}


	/**
	 * Entry indices run 0 home, 1 join, 2 volunteer service, 3 group show, 4 find people, 5 weibo,
	 * 6 setting. Any other value leaves every entry's enabled state and background unchanged.
	 */
	public void initLeftView(int item) {
		// The bitmap is decoded only to read its pixel width, which becomes the menu width.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.menu_title);

		scrollView = (ScrollView) convertview
				.findViewById(R.id.left_scroollview_menu);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				bitmap.getWidth(), LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(params);

		layout_home_page = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_home_page);
		layout_join = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_join);
		layout_volunteer_service = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_volunteer_service);
		layout_group_show = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_volunteer_group);
		layout_find_people = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_find_people);
		layout_weibo = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_weibo);
		layout_setting = (RelativeLayout) convertview
				.findViewById(R.id.left_menu_layout_setting);

		// Must come after all seven lookups, since setStatus calls methods on every entry field.
		setStatus(item);

		layout_home_page.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights the entry before leaving, so it shows as pressed during the switch.
				setStatus(0);// 设置背景
				Intent intent = new Intent(context, ActivityHomePage.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(1);
				Intent intent = new Intent();
				// A missing stored username means no one is logged in, so the user is sent to the
				// login screen instead of the user home.
				if (getUser() == null) {
					intent.setClass(context, ActivityLogin.class);
				} else {
					intent.setClass(context, ActivityUserHome.class);

				}
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_volunteer_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(2);
				Intent intent = new Intent(context,
						ActivityVolunteerService.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_group_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(3);

				Intent intent = new Intent(context, ActivityGroupShow.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_find_people.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(4);
				Intent intent = new Intent();
				// Same login gate as the join entry: without a stored username, the login screen
				// opens instead of the volunteer search.
				if (getUser() == null) {
					intent.setClass(context, ActivityLogin.class);
				} else {
					intent.setClass(context, LookingForVolunteers.class);

				}
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(5);
				// Starts a fresh weibo screen even when the host already is one; setStatus(5) on
				// that screen disables this entry, which blocks that case there.
				Intent intent = new Intent(context, ActivityWeiboCorner.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		layout_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatus(6);
				Intent intent = new Intent(context, ActivitySetting.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

	}

	/**
	 * Exactly one entry is disabled and given its "press" background, and the other six are
	 * enabled with their "normal" backgrounds. Disabling the current entry makes a second click on
	 * it do nothing. For example, type 5 disables weibo and sets menu_weibo_press.
	 */
	private void setStatus(int type) {
		if (type == 0) {
			layout_home_page.setEnabled(false);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_press);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 1) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(false);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_press);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 2) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(false);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_press);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 3) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(false);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show.setBackgroundResource(R.drawable.menu_team_press);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 4) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(false);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_press);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 5) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(false);
			layout_setting.setEnabled(true);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_press);
			layout_setting.setBackgroundResource(R.drawable.menu_set_normal);
		} else if (type == 6) {
			layout_home_page.setEnabled(true);
			layout_join.setEnabled(true);
			layout_volunteer_service.setEnabled(true);
			layout_group_show.setEnabled(true);
			layout_find_people.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(false);

			layout_home_page.setBackgroundResource(R.drawable.menu_home_normal);
			layout_join.setBackgroundResource(R.drawable.menu_join_normal);
			layout_volunteer_service
					.setBackgroundResource(R.drawable.menu_service_normal);
			layout_group_show
					.setBackgroundResource(R.drawable.menu_team_normal);
			layout_find_people
					.setBackgroundResource(R.drawable.menu_search_normal);
			layout_weibo.setBackgroundResource(R.drawable.menu_weibo_normal);
			layout_setting.setBackgroundResource(R.drawable.menu_set_press);
		}

	}

	/**
	 * Reads "username" from the private "userInfo" preferences and returns null when it was never
	 * stored, which the click handlers treat as logged out.
	 */
	private String getUser() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		return sharedPreferences.getString("username", null);

	}
}
