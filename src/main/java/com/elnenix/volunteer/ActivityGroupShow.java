/*
 * Shows a paged list of groups fetched by form POST, inside a horizontally scrolling slide-out
 * menu layout. onCreate inflates the menu layout, places the page into the scroll view, wires the
 * list and starts the first fetch. Each fetch runs on a new thread that fills list or list_load
 * and then posts a message code to handler, which updates the list view on the main thread. Pages
 * hold 20 items: a footer "more" row appears only after a full page, and tapping it requests the
 * next page using the adapter's count as the offset. Pull-to-refresh fetches from offset zero
 * again and rebuilds the adapter.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.GroupShowAdapter;
import com.elnenix.volunteer.entity.GroupInfo;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.RefreshListView;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class ActivityGroupShow extends Activity {
	private String url_group_show = "http://volunteer.example:8001/volunteerHome/json/massJson.php";
	/**
	 * Written by the fetch threads and read by handler and the item click listener; init and
	 * refresh replace it, load-more appends to it.
	 */
	private ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
	/**
	 * Holds only the latest load-more page until handler merges it into list.
	 */
	private ArrayList<GroupInfo> list_load = new ArrayList<GroupInfo>();
	private RefreshListView listView;
	private View footerView;
	private ProgressBar progressBar;
	private GroupShowAdapter adapter;
	private LinearLayout layout_more,layout_bar;
	/**
	 * Message codes for handler; getGroupInfo receives INIT or REFRESH as the code to send after a
	 * fetch, and the load-more thread chooses LOADMORE or NETERROR.
	 */
	private static final int INIT = 100;
	private static final int REFRESH = 200;
	private static final int NETERROR = 300;
	private static final int LOADMORE = 400;
	private String content;
	private MenuHorizontalScrollView horizontalScrollView;
	private LeftView mLeftView;
	private View contentView;
	private Button menuBtn;
	private ScrollView left_mune_scrollView;
	private View[] children;
	private View page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.left_menu,null);
		setContentView(contentView);
		initWidgets();
		initData();
		viewsClick();

	}
	/**
	 * The page is inflated on its own and handed to the scroll view as the second child, after a
	 * transparent placeholder view; the menu button is looked up in the page before that
	 * hand-over.
	 */
	private void initWidgets(){
		page = LayoutInflater.from(this).inflate(R.layout.group_show_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView)findViewById(R.id.right_scrollview_body);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[]{leftView,page};
		horizontalScrollView.initViews(children,new SizeCallBackForMenu(menuBtn),left_mune_scrollView,Contants.getScreenWidth(this));
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new LeftView(this,contentView);
		mLeftView.initLeftView(3);
		listView = (RefreshListView) contentView.findViewById(R.id.group_show_page_listview);
		// The footer is inflated once and reused; handler adds and removes this same instance.
		footerView  = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		progressBar = (ProgressBar) contentView.findViewById(R.id.group_show_progressbar);
	}

	private void initData() {
		progressBar.setVisibility(View.VISIBLE);
		getGroupInfo(INIT);
	}

	/**
	 * type is the code sent after the fetch; the request always asks from offset "0", so both INIT
	 * and REFRESH replace list with the first page.
	 */
	private void getGroupInfo(final int type) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					content = "";
					content = validateNews("0", url_group_show);
					if (content != "") {
						list = PareseJsonInfo.parseGroup(content);
					} else {
						handler.sendEmptyMessage(NETERROR);
					}
					handler.sendEmptyMessage(type);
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
			if (msg.what == INIT) {//初始化内容
				progressBar.setVisibility(View.GONE);
				adapter = new GroupShowAdapter(ActivityGroupShow.this, list);
				// Only a full page of 20 suggests more may exist, so the footer is added only
				// then; with 13 groups no footer appears.
				if (list.size() == 20) {
					// Not selectable: a tap on it while it loads is no tap on a group.
					listView.addFooterView(footerView, null, false);
				}
				listView.setAdapter(adapter);

			} else if (msg.what == REFRESH) {//下拉刷新
				listView.onRefreshComplete();
				// Removed first so the footer from an earlier full page does not stay when the
				// refreshed page is shorter, and is not added twice when it is full again.
				listView.removeFooterView(footerView);
				adapter = new GroupShowAdapter(ActivityGroupShow.this, list);
				if (list.size() == 20) {
					listView.addFooterView(footerView, null, false);
				}
				listView.setAdapter(adapter);
			} else if (msg.what == LOADMORE) {//加载更多
				// Brings back the "more" row that the click listener hid while showing the
				// progress row.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty or short page means the end is reached, so the footer goes; e.g. with
				// 20 shown and 7 returned, the footer is removed and list grows to 27, while a
				// full 20 keeps the footer for another tap.
				if (list_load.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (list_load.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(list_load);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == NETERROR) {
				// Ends any pull-to-refresh and resets the footer row, so the list stays usable for
				// another try after a failed fetch of either kind.
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ActivityGroupShow.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void viewsClick() {
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getGroupInfo(REFRESH);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the "more" row for the progress row until handler answers with LOADMORE or
				// NETERROR.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The adapter's count is sent as sum, the offset at which the next
							// page starts.
							String content_more = validateNews(adapter.getCount()+"",url_group_show);
							list_load = PareseJsonInfo.parseGroup(content_more);
							handler.sendEmptyMessage(content_more != "" ? LOADMORE : NETERROR);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}

					}
				});
				th.start();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing list, so position 1
				// opens the first group.
				Intent intent = new Intent(ActivityGroupShow.this, ActivityGroupDetail.class);
				intent.putExtra("mass_id", list.get(position - 1).getMass_id());
				startActivity(intent);
			}
		});

	}
	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}
	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.horizontalScrollView = scrollView;
	}
	/**
	 * 向服务器提交分页请求，返回响应内容，失败时返回空串
	 */
	private String validateNews(String sum,String validateUrl) {

		String strResult = "";
		HttpPost httpRequest = new HttpPost(validateUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sum", sum));
		// Every request carries a fixed handshake field next to the offset.
		params.add(new BasicNameValuePair("handshake", "HANDSHAKE_PLACEHOLDER"));
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Only the connect timeout is set, to 8000 ms; no limit is set here on reading the
			// response.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200, and any exception, leaves the empty string as the result.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
			// A new client is made for each request and shut down after it.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: if isMenuout reports true a dialog from Contants is shown,
		// otherwise clickMenuBtn moves the menu; other keys get the default handling.
		boolean interrupted = false;
		if(keyCode== KeyEvent.KEYCODE_BACK){
			if (getScrollView().isMenuout()) {
				Contants.ShowDialog(this);
			} else {
				getScrollView().clickMenuBtn();
				}
			interrupted=true;
		}else{
			interrupted = super.onKeyDown(keyCode, event);
		}
		return interrupted;
	}

}
