/*
 * Finds volunteers near the user's position and shows them either as a list or as markers on a
 * map. The first location fix goes to handler, which centers the map and sends a search with
 * default criteria. get_nearby_volunteers posts the search on a worker thread, replaces
 * list_search with the parsed result and tells handler_search, which updates the screen on the UI
 * thread. The filter dialog and the list's pull-to-refresh send the search again. The page sits
 * inside a sliding-menu container, and the back key either opens that menu or shows a dialog when
 * isMenuout reports the menu is out.
 */
package com.elnenix.volunteer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.elnenix.volunteer.adapter.LookingForVolunteersListViewAdapter;
import com.elnenix.volunteer.adapter.OverItemT;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.SearchVolunteersInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.tools.ImageDownloader;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.RefreshListView;
import com.elnenix.volunteer.view.RefreshListView.OnRefreshListener;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LookingForVolunteers extends MapActivity {
	/** 左右滑动自定义控件 **/
	private MenuHorizontalScrollView horizontalScrollView;
	/** 菜单布局 **/
	private View[]children;
	/** 菜单按钮 **/
	private Button menuBtn;
	/**
	 * page is the inflated look_for_volunteers layout that becomes the second child of the sliding
	 * container; contentView is the left_menu layout set as the window content, and the map, list
	 * and buttons are looked up in it.
	 */
	private View page,contentView;
	private LeftView mLeftView;
	private ScrollView left_mune_scrollView;
	/** 地图定义 **/
	private MapView mMapView;
	private MapController mMapController;
	private MyLocationOverlay mLocationOverlay;
	private Button btn_choose_condition,btn_choose_type,btn_conditons_confirm,btn_search_map_tap1,btn_search_map_tap2;
	private LinearLayout ll_search_map_top,ll_map,ll_bar;
	private EditText edt_distance,edt_org,edt_type;
	private String str_distance,str_org,str_type;
	private Dialog select_dialog;
	private RefreshListView listView;
	/** listview条目集合 **/
	private ArrayList<SearchVolunteersInfo>list_search = new ArrayList<SearchVolunteersInfo>();
	private TextView txt_choose_type;
	/**
	 * True while the row of list/map tabs (ll_search_map_top) is hidden; the type button flips it
	 * and the tab handlers reset it to true.
	 */
	private boolean down_type = true;
	/**
	 * True while the map, not the list, is showing; each tab handler acts only when this would
	 * change, so pressing the current tab again does nothing.
	 */
	private boolean map_type = false;
	/**
	 * Degrees from the first location fix, set by handler; they stay null until that fix arrives.
	 */
	private Double geoLat,geoLng;
	private ArrayList<ArrayList<String>>volunteers_conditons = new ArrayList<ArrayList<String>>();
	private ArrayList<String>volunteers_name_list = new ArrayList<String>();
	/**
	 * Loads each result's thumbnail into its marker view in initLinearLayout.
	 */
	ImageDownloader imgDownloader = new ImageDownloader(this);
	private LinearLayout linearLayout;
	private LookingForVolunteersListViewAdapter adapter;
	/** 按条件寻求志愿者 **/
	private String url_search_volunteer = "http://volunteer-platform.example:8001/volunteerHome/json/searchVolunteer.php";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu, null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
		
	}
	
	/**初始化控件**/
	private void initWidgets()
	{
		page = LayoutInflater.from(this).inflate(
				R.layout.look_for_volunteers, null);
		menuBtn = (Button)page.findViewById(R.id.menuBtn);
		left_mune_scrollView = (ScrollView)findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView)findViewById(R.id.right_scrollview_body);
		// A transparent placeholder is the first child, so the page is the second child of the
		// sliding container, which also gets the menu scroll view and the screen width.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[]{leftView,page};
		
		/** 滚动菜单监听 **/
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn),left_mune_scrollView,Contants.getScreenWidth(this));
		horizontalScrollView.setMenuBtn(menuBtn);
		/** 菜单 **/
		mLeftView = new LeftView(this, contentView);
		mLeftView.initLeftView(4);
		/** 地图加载 **/
		mMapView = (MapView)contentView.findViewById(R.id.look_for_volunteers_map);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(12);
		mLocationOverlay = new MyLocationOverlay(LookingForVolunteers.this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		// The first fix is handed to handler as message 1001, and the map is centered and the
		// first search sent from there.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1001));
			}
		});
		listView = (RefreshListView)contentView.findViewById(R.id.look_for_volunteers_listview);
		btn_choose_condition = (Button)contentView.findViewById(R.id.look_for_volunteers_btn_choose_condition);
		btn_choose_type = (Button)contentView.findViewById(R.id.look_for_volunteers_btn_choose_type);
		ll_search_map_top = (LinearLayout)contentView.findViewById(R.id.search_map_top_ll);
		btn_search_map_tap1 = (Button)contentView.findViewById(R.id.search_map_tap1);
		btn_search_map_tap2 = (Button)contentView.findViewById(R.id.search_map_tap2);
		txt_choose_type = (TextView)contentView.findViewById(R.id.look_for_volunteers_txt_type);
		ll_map = (LinearLayout)contentView.findViewById(R.id.look_for_volunteers_ll_map);
		ll_bar = (LinearLayout)contentView.findViewById(R.id.look_for_volunteers_layout_bar);
		// At start only the progress bar shows; the list and map stay hidden and both buttons stay
		// disabled until handler_search receives the first outcome.
		ll_bar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ll_map.setVisibility(View.GONE);
		btn_choose_condition.setEnabled(false);
		btn_choose_type.setEnabled(false);
	}
	
	/** 控件监听 ***/
	private void viewsClick()
	{
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				horizontalScrollView.clickMenuBtn();
			}
		});
		
		/** 选择显示类型 **/
		btn_choose_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the tab row and swaps the button icon between its collapsed (ico1) and
				// expanded (ico2) forms.
				if(down_type == false)
				{
					ll_search_map_top.setVisibility(View.GONE);
					btn_choose_type.setBackgroundResource(R.drawable.search_map_ico1);
					down_type = true;
				}else
				{
					ll_search_map_top.setVisibility(View.VISIBLE);
					btn_choose_type.setBackgroundResource(R.drawable.search_map_ico2);
					down_type = false;
				}
			}
		});
		
		/** 切换显示志愿者列表 **/
		btn_search_map_tap1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back to the list also hides the tab row and returns the type button to its
				// collapsed state, the same way the map handler does.
				if(map_type)
				{
					listView.setVisibility(View.VISIBLE);
					ll_map.setVisibility(View.GONE);
					ll_search_map_top.setVisibility(View.GONE);
					txt_choose_type.setText("(宫格)");
					map_type = false;
					btn_choose_type.setBackgroundResource(R.drawable.search_map_ico1);
					down_type = true;
				}
			}
		});
		
		/**切换显示志愿者地图 **/
		btn_search_map_tap2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!map_type)
				{
					// Marker views come from initLinearLayout, whose ids equal list indexes, so
					// list_search must still match those views. Each entry needs latitude and
					// longitude that Double.parseDouble accepts. The markers of an earlier result go
					// first; the location overlay stays.
					mMapView.getOverlays().retainAll(Collections.singleton(mLocationOverlay));
					for(int i=0;i<list_search.size();i++)
					{
						// The marker image is the view for result i rendered to a bitmap, and its
						// bounds are set to its natural size so it draws unscaled.
						Drawable marker = LookingForVolunteers.getViewDrawable(getView(i));
						marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
						double lat = Double.parseDouble(list_search.get(i).getVolunteer_latitude());
						double lng = Double.parseDouble(list_search.get(i).getVolunteer_longitude());
						String name = list_search.get(i).getVolunteer_name();
						mMapView.getOverlays().add(new OverItemT(marker,LookingForVolunteers.this,lat,lng,
								name));
					}
				
					listView.setVisibility(View.GONE);
					ll_map.setVisibility(View.VISIBLE);
					ll_search_map_top.setVisibility(View.GONE);
					txt_choose_type.setText("(地图)");
					map_type = true;
					btn_choose_type.setBackgroundResource(R.drawable.search_map_ico1);
					down_type = true;
				}
			}
		});
		
		/** 按条件选择志愿者 **/
		btn_choose_condition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both condition lists are emptied before each new dialog opens.
				volunteers_conditons.clear();
				volunteers_name_list.clear();
				getChooseCondition();
			}
		});
		
	/** 刷新listview数据 **/
	listView.setonRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A refresh repeats the search with no distance (sent as 5000), no org and no
					// type filter, at the coordinates from the first fix.
					get_nearby_volunteers("", "","", ""+String.valueOf(geoLat), 
							""+String.valueOf(geoLng));	
				}
			});
	}
	
	
	/**
	 * Replaces the earlier marker views with one per entry and sets its id to the entry's index,
	 * which is how getView(i) finds it.
	 */
	public void initLinearLayout(ArrayList<SearchVolunteersInfo> list)
	  {
	    linearLayout = (LinearLayout)findViewById(R.id.look_for_volunteers_ll_mark);
	    linearLayout.removeAllViews();
	    for (int i = 0; i < list.size(); i++)
	    {
	      View view = LayoutInflater.from(this).inflate(R.layout.marker, null);
	      view.setId(i);
	      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT);
	      view.setLayoutParams(layoutParams);
	      view.setPadding(8, 10, 8, 10);
	      ImageView img = (ImageView)view.findViewById(R.id.mark_img);
	      // The entry's thumbnail path is appended to the server base address to build the image
	      // address.
	      imgDownloader.download("http://volunteer-platform.example:8001"+list.get(i).getVolunteer_thumbnail(), img);
	      linearLayout.addView(view);
	    }
	  }

	  public LinearLayout getView(int i)
	  {
	    // Ids 0 to n-1 come from initLinearLayout, so the index must be below the size of the last
	    // list passed there.
	    LinearLayout view = (LinearLayout)linearLayout.findViewById(i);
	    return view;
	  }

	  /**
	   * Renders a view into a Drawable. The measure specs are UNSPECIFIED, so the view takes
	   * its natural size. It is laid out at the origin so the drawing cache bitmap covers all of
	   * it.
	   */
	  public static Drawable getViewDrawable(View view)
	  {
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    view.setDrawingCacheEnabled(true);
	    view.buildDrawingCache(true);
	    Bitmap bitmap = view.getDrawingCache(true);
	    Drawable drawable = new BitmapDrawable(bitmap);
	    return drawable;	
	  }

	/** 从服务器端获取数据 **/
	private void get_nearby_volunteers(final String distance,final String org,final String type,final String geoLat,final String geoLng)
	{
		// The request runs on a new thread because Android does not allow network calls on the UI
		// thread. On success the parsed list replaces list_search and message 0 follows; any
		// exception, whether from the request or the parse, sends -1 instead.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String > map = new HashMap<String, String>();
					// The saved username is sent with every search and is null if none was stored.
					map.put("name", getUsername());
					// An empty distance is sent as "5000". For example, if the dialog is confirmed
					// with a blank distance, the server receives distance=5000; any other text is
					// sent as typed.
					if(distance.equals(""))
					{
						map.put("distance", "5000");
					}else
					{
						map.put("distance", distance);
					}
					map.put("org", org);
					map.put("type", type);
					map.put("latitude", geoLat);
					map.put("longitude", geoLng);
					String result = Contants.postInfo(map, url_search_volunteer);
					System.out.println(result);
					// list_search is reassigned on the worker thread; the UI thread reads the new
					// list only after message 0 reaches handler_search.
					list_search = PareseJsonInfo.PareseSearchVolunteersList(result);
					handler_search.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler_search.sendEmptyMessage(-1);
				}
			}
		});
		thread.start();
	}
	
	private Handler handler_search = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes end the refresh animation, hide the progress bar, show the list, hide
			// the map and enable the buttons. Only success also rebuilds the markers and the
			// adapter.
			if(msg.what == 0)
			{
				listView.onRefreshComplete();
				ll_bar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				ll_map.setVisibility(View.GONE);
				btn_choose_condition.setEnabled(true);
				btn_choose_type.setEnabled(true);
				// An empty result sets no new adapter, so the list keeps whatever adapter it
				// already had.
				if(list_search.size()>0)
				{	
					LookingForVolunteers.this.initLinearLayout(list_search);
					adapter = new LookingForVolunteersListViewAdapter(LookingForVolunteers.this,list_search);
					listView.setAdapter(adapter);
				}
			}else if(msg.what == -1)
			{
				listView.onRefreshComplete();
				ll_bar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				ll_map.setVisibility(View.GONE);
				btn_choose_condition.setEnabled(true);
				btn_choose_type.setEnabled(true);
				Toast.makeText(LookingForVolunteers.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**按条件选择志愿者对话框**/
	private void getChooseCondition()
	{
		// A new dialog is built on each click; setParams edits its window attributes so it fills
		// the width and the height below the status bar.
		select_dialog = new Dialog(this,R.style.Transparent);
		select_dialog.setContentView(R.layout.volunteers_condition2);
		android.view.WindowManager.LayoutParams lay = select_dialog.getWindow().getAttributes();
		setParams(lay);
		select_dialog.setTitle("按条件选择志愿者");
		select_dialog.show();
		edt_distance = (EditText)select_dialog.findViewById(R.id.volunteers_condition2_edt_distance);
		edt_org = (EditText)select_dialog.findViewById(R.id.volunteers_condition2_edt_org);
		edt_type = (EditText)select_dialog.findViewById(R.id.volunteers_condition2_edt_type);
		btn_conditons_confirm = (Button)select_dialog.findViewById(R.id.volunteers_condition_btn_confirm);
		btn_conditons_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current results are cleared, and then the typed criteria are searched at the
				// stored coordinates; empty fields behave as described in get_nearby_volunteers.
				list_search.clear();
				str_distance = edt_distance.getText().toString();
				str_org = edt_org.getText().toString();
				str_type = edt_type.getText().toString();
				select_dialog.dismiss();
				get_nearby_volunteers(str_distance, str_org, str_type, ""+String.valueOf(geoLat), ""+String.valueOf(geoLng));
			}
		});
	
	}
	
	private void setParams(WindowManager.LayoutParams lay) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is taken as the status bar height. When it reads 0, the
		// fixed 38 px is used instead. For example, on a 1920 px tall screen with the top at 75,
		// the dialog height is 1845.
		int statusBarHeight = rect.top;
		if (statusBarHeight == 0) {
			statusBarHeight = 38;
		}

		lay.height = dm.heightPixels - statusBarHeight;
		lay.width = dm.widthPixels;
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1001)
			{
				// Message 1001 centers the map on the fix and converts microdegrees to degrees;
				// for example, 39904200 / 1E6 gives 39.9042. It then sends the first search with
				// default criteria.
				mMapController.animateTo(mLocationOverlay.getMyLocation());
				int lat = mLocationOverlay.getMyLocation().getLatitudeE6();
				int lng = mLocationOverlay.getMyLocation().getLongitudeE6();
				geoLat = lat/1E6;
				geoLng = lng/1E6;
				System.out.println(String.valueOf(geoLat)+","+String.valueOf(geoLng));
				get_nearby_volunteers("", "", "", ""+String.valueOf(geoLat),""+String.valueOf(geoLng));
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Location updates run only while the activity is in the foreground: they stop here and
		// start again in onResume.
		mLocationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mLocationOverlay.enableMyLocation();
		super.onResume();
	}
	
	/**获得用户名**/
	private String getUsername(){
		SharedPreferences preferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// Returns null when no username is stored under "userInfo".
		String username = preferences.getString("username", null);
		return username;
	}
	

	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}
	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.horizontalScrollView = scrollView;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here, so it never finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (horizontalScrollView.isMenuout())
			{
				Contants.ShowDialog(this);
			} else
			{
				horizontalScrollView.clickMenuBtn();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
