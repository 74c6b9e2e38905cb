/*
 * Displays service items fetched from a server as swipeable pages inside a sliding side-menu
 * layout. onCreate inflates left_menu, hands the service page to MenuHorizontalScrollView, then
 * starts a background fetch. The worker thread parses the JSON into list and posts INIT or
 * NETERROR to handler, which runs on the main thread and builds one dot indicator and one pager
 * page per item. Each page opens a detail screen, opens the dialer, or sends a join request that
 * is posted on another thread and reported through joinHandler. The back key either calls
 * Contants.ShowDialog or toggles the menu, depending on whether the menu is out.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.ViewPageAdapter;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.ServiceInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.tools.ImageDownloader;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*服务项目界面*/
public class ActivityVolunteerService extends Activity
{
	private MenuHorizontalScrollView horizontalScrollView;
	private Button menuBtn;
	private LeftView mLeftView;
	private View contentView;
	private ScrollView left_mune_scrollView;
	private View page;
	
	private ViewPager viewPager;// 左右滑动的ViewPage
	private ViewPageAdapter viewPageAdapter;
	private View mView;
	private LayoutInflater mInflater;
	private List<View> mListViews;
	private int mViewCount;// ViewPage小屏幕的个数
	private LinearLayout pointLinear;
	private Button btn_refresh;
	private ProgressBar progressBar;
	/**
	 * Index of the dot currently drawn as selected; onPageSelected redraws this dot as unselected
	 * before storing the new position.
	 */
	private int preSelImgIndex = 0;

	/**
	 * Message codes for handler; INIT is passed into the fetch as its type and sent back unchanged
	 * as msg.what on success.
	 */
	private static final int NETERROR = 300;
	private static final int INIT = 100;
	private String url_volunteer_service = "http://service-host.example:8001/volunteerHome/json/servicesJson.php";
	/**
	 * The worker thread replaces this list, then handler and the per-page click listeners read it
	 * by index.
	 */
	private ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
	private String content;
	/**
	 * Two views for the scroll view: a transparent placeholder first, then the service page.
	 */
	private View[] children;
	/**
	 * Assigned by joinService before its thread starts, so joinHandler always has a dialog to
	 * dismiss.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The inflated root is kept so that later lookups can search it with
		// contentView.findViewById.
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu, null);

		setContentView(contentView);
		initWidgets();
		initDatas();
		viewsClick();
	}

	// 初始化控件
	private void initWidgets()
	{
		// The service page is inflated separately, and menuBtn is looked up in it rather than in
		// the activity's content.
		page = LayoutInflater.from(this).inflate(R.layout.volunteer_service_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		// Activity-level findViewById only works because setContentView already ran in onCreate,
		// so initWidgets must not run earlier.
		left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		// The scroll view gets the two children, a size callback wrapping menuBtn, the menu scroll
		// view and the screen width.
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn), left_mune_scrollView,
				Contants.getScreenWidth(this));
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new LeftView(this, contentView);
		mLeftView.initLeftView(2);

		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		pointLinear = (LinearLayout) contentView.findViewById(R.id.volunteer_service_point_linear);
		btn_refresh = (Button) contentView.findViewById(R.id.volunteer_service_refresh_layout_btn);
		progressBar = (ProgressBar) contentView.findViewById(R.id.volunteer_service_refresh_layout_bar);
	}

	/**
	 * Builds one pager page per entry in list[0, mViewCount). It must run after mViewCount is set
	 * and after initpointLinear, because it highlights the dot whose id is 0.
	 */
	private void initViewPage()
	{
		// 获取view
		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		for (int i = 0; i < mViewCount; i++)
		{
			// A final copy of i, so each page's listeners use that page's own index rather than
			// the loop variable.
			final int j = i;
			mView = mInflater.inflate(R.layout.volunteer_service_page_item, null);
			ImageView flagImg = (ImageView) mView.findViewById(R.id.vlounteer_service_item_flag);
			// A flag of "1" selects ico1, and any other value selects ico2; a null flag throws
			// here.
			if (list.get(i).getService_flag().equals("1"))
				flagImg.setImageResource(R.drawable.activity_main_ico1);
			else
				flagImg.setImageResource(R.drawable.activity_main_ico2);

			ImageView imageView = (ImageView) mView.findViewById(R.id.vlounteer_service_item_img);

			ImageDownloader downloader = new ImageDownloader(this);
			// The image URL is the fixed host joined directly to the item's cover path, with
			// nothing inserted between them.
			downloader.download("http://service-host.example:8001" + list.get(i).getService_coverImg(), imageView);
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ActivityVolunteerService.this,
							ActivityVolunteerServiceDetail.class);
					intent.putExtra("service_id", list.get(j).getService_id());
					ActivityVolunteerService.this.startActivity(intent);
				}
			});

			TextView title = (TextView) mView.findViewById(R.id.vlounteer_service_item_title);
			title.setText(list.get(i).getService_name());
			TextView leader = (TextView) mView.findViewById(R.id.vlounteer_service_item_leader);
			leader.setText(list.get(i).getService_host());
			TextView organization = (TextView) mView.findViewById(R.id.vlounteer_service_item_organization);
			organization.setText(list.get(i).getService_belongs());
			TextView address = (TextView) mView.findViewById(R.id.vlounteer_service_item_address);
			address.setText(list.get(i).getService_place());

			Button btn_call = (Button) mView.findViewById(R.id.vlounteer_service_item_call);
			btn_call.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// ACTION_DIAL only opens the dialer with the number filled in; it does not
					// place the call.
					Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ list.get(j).getService_tel()));
					ActivityVolunteerService.this.startActivity(myIntentDial);
				}
			});

			Button btn_joinin = (Button) mView.findViewById(R.id.vlounteer_service_item_partyin);
			btn_joinin.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A stored username means the user can join; without one this screen is
					// finished and the login screen opens instead.
					if (getUsername() != null)
						joinService(list.get(j).getService_id());
					else
					{
						Intent intent = new Intent(ActivityVolunteerService.this, ActivityLogin.class);
						ActivityVolunteerService.this.startActivity(intent);
						ActivityVolunteerService.this.finish();
					}
				}
			});

			mListViews.add(mView);
		}

		viewPageAdapter = new ViewPageAdapter(mListViews);
		viewPager.setAdapter(viewPageAdapter);
		// 设置第一张图片为“当前选中状态”
		viewPager.setCurrentItem(0);
		// Dot ids equal their indexes, so id 0 finds the first dot; with an empty list there is no
		// dot and the null check skips the highlight.
		ImageView preImg = (ImageView) pointLinear.findViewById(0);
		if (preImg != null)
			preImg.setImageDrawable(getResources().getDrawable(R.drawable.main_circle_press));

		viewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// For example, a swipe from page 0 to page 2 redraws dot 0 as plain, dot 2 as
				// pressed, and sets preSelImgIndex to 2.
				ImageView preSelImg = (ImageView) pointLinear.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.main_circle));
				// 当前位置point设置为已选择
				ImageView curSelImg = (ImageView) pointLinear.findViewById(position);
				curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.main_circle_press));
				preSelImgIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	/**
	 * Also called by the refresh button, so every reload goes through the same fetch with INIT.
	 */
	private void initDatas()
	{
		get_volunteer_service_content(INIT);
	}

	private void viewsClick()
	{
		menuBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				horizontalScrollView.clickMenuBtn();
			}
		});

		btn_refresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initDatas();
			}
		});
	}

	public MenuHorizontalScrollView getScrollView()
	{
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView mScrollView)
	{
		this.horizontalScrollView = mScrollView;
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and can touch views that the worker thread cannot.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case INIT:
				progressBar.setVisibility(View.GONE);
				btn_refresh.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				pointLinear.setVisibility(View.VISIBLE);

				// The page and dot counts are taken from the list the worker just stored, before
				// either builder runs.
				mViewCount = list.size();
				initpointLinear();
				initViewPage();
				break;
			// On failure the pager and dots are hidden and the refresh button is shown so the user
			// can retry.
			case NETERROR:
				Toast.makeText(ActivityVolunteerService.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				viewPager.setVisibility(View.GONE);
				pointLinear.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				btn_refresh.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	/**
	 * Message 0 means the server answered "0", 1 means it answered "1", and -1 covers any other
	 * reply or an exception; every branch dismisses the dialog.
	 */
	private Handler joinHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerService.this, "申请已提交，请耐心等待审核", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 1)
			{
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerService.this, "申请已提交，请不要重复提交", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == -1)
			{
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerService.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the progress bar and hides refresh, then fetches on a new thread. On success it sends
	 * type back to handler, on failure NETERROR.
	 */
	private void get_volunteer_service_content(final int type)
	{
		progressBar.setVisibility(View.VISIBLE);
		btn_refresh.setVisibility(View.GONE);

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Content is reset first; an empty string after the fetch is treated as a
					// network failure.
					content = "";
					content = Contants.getContent(url_volunteer_service);
					if (!"".equals(content))
					{
						// list is assigned before the message is sent, so handler sees the new
						// data when it runs.
						list = PareseJsonInfo.parseService(content);
						handler.sendEmptyMessage(type);
					}
					else
					{
						handler.sendEmptyMessage(NETERROR);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any exception, including a parse error, is reported the same way as an empty
					// response.
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}

	// 根据图片个数初始化ViewPage上面的小圆点个数以及每个小圆点的宽和高信息
	private void initpointLinear()
	{
		// 防止重复加载时出现重复数据
		pointLinear.removeAllViews();
		pointLinear.setVerticalGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < mViewCount; i++)
		{
			ImageView pointImg = new ImageView(this);
			// Setting the id to the loop index is what lets later findViewById(position) calls
			// find the dot for each page.
			pointImg.setId(i);
			pointImg.setScaleType(ImageView.ScaleType.CENTER);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pointImg.setLayoutParams(layoutParams);
			pointImg.setPadding(8, 10, 8, 10);
			pointImg.setImageResource(R.drawable.main_circle);
			pointLinear.addView(pointImg);
		}
	}

	private String getUsername()
	{
		// Returns null when no username has been saved under "userInfo", which the join button
		// treats as logged out.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String user = sp.getString("username", null);
		return user;
	}

	private void joinService(final String serviceId)
	{
		// The dialog is shown on the main thread before the worker starts, and it stays up until
		// joinHandler dismisses it.
		dialog = ProgressDialog.show(this, "我要加入", "正在提交申请，请稍侯...");
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Map<String, String> map = new HashMap<String, String>();
					// The stored username is read again on the worker thread and sent with the
					// service id as form fields.
					map.put("volunteerName", getUsername());
					map.put("serviceId", serviceId);
					String strResult = Contants.postInfo(map,
							"http://service-host.example:8001/volunteerHome/json/getVolunteerService.php");

					// A null reply would throw here and land in the catch block, which reports -1.
					if (strResult.equals("0"))
					{
						joinHandler.sendEmptyMessage(0);
					}
					else if (strResult.equals("1"))
					{
						joinHandler.sendEmptyMessage(1);
					}
					else
					{
						joinHandler.sendEmptyMessage(-1);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					joinHandler.sendEmptyMessage(-1);
				}
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// The back key is always consumed: with the menu out it calls Contants.ShowDialog,
		// otherwise it calls clickMenuBtn, and the activity is never closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (horizontalScrollView.isMenuout())
			{
				Contants.ShowDialog(ActivityVolunteerService.this);
			}
			else
				horizontalScrollView.clickMenuBtn();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
