/*
 * Shows a pull-to-refresh list of posts loaded from a server, inside a horizontal scroll view that
 * slides a left menu in and out. onCreate inflates the layout, looks up the widgets, installs the
 * listeners and then starts the first load. Each load runs on a new thread: getWeiboInfo POSTs a
 * request, the reply is parsed into the shared fields list or m_list, and a message code is sent
 * to handler. The handler runs on the main thread and applies the result to the list view: INIT
 * and REFRESH set a new adapter, MORE appends a page, and ERROR shows a toast. The back key either
 * opens the menu or shows the exit dialog.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.WeiBoListAdapter;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.WeiboContentInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.RefreshListView;
import com.elnenix.volunteer.view.RefreshListView.OnRefreshListener;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ActivityWeiboCorner extends Activity {

	private LeftView mLeftView;
	private MenuHorizontalScrollView horizontalScrollView;
	private ScrollView left_mune_scrollView;
	private View contentView;// 包含十字架main和左菜单view的view

	private View[] children;
	private Button menuBtn;
	private View page;

	private ProgressBar probar;
	private RefreshListView myListView;
	private View footerView;

	private WeiBoListAdapter weiBoListAdapter;

	private LinearLayout layout_more;// 更多
	private LinearLayout layout_bar;// bar

	/**
	 * Items shown in the list; the whole field is replaced by the fetch thread on each INIT or
	 * REFRESH load, and the handler grows it with m_list on MORE.
	 */
	private List<WeiboContentInfo> list = new ArrayList<WeiboContentInfo>();
	/**
	 * Last page fetched through the "more" footer, kept apart so the handler can append it to list
	 * and check its size.
	 */
	private List<WeiboContentInfo> m_list = new ArrayList<WeiboContentInfo>();

	/**
	 * Message codes sent from the fetch threads to handler; readWeiboJson sends its own type
	 * argument on success, so INIT and REFRESH share one fetch path.
	 */
	static final int INIT = 1010;
	static final int ERROR = 1020;
	static final int REFRESH = 1030;
	static final int MORE = 1040;

	private String url_weibo = "http://volunteer.example:8001/weibo_json.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu,
				null);
		setContentView(contentView);
		initWidgets();
		viewsOnClick();
		readWeiboJson(INIT);
	}

	/**
	 * Created in a field initializer of the activity, so it is bound to the main thread's looper
	 * and may touch views that the worker threads must not touch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == INIT) {
				probar.setVisibility(View.GONE);
				weiBoListAdapter = new WeiBoListAdapter(
						ActivityWeiboCorner.this, list);
				// A full page of 20 items suggests that more exist, so the "more" footer is added;
				// for example, a first load of 15 items shows no footer.
				if (list.size() >= 20) {
					myListView.addFooterView(footerView);
				}
				myListView.setAdapter(weiBoListAdapter);

			} else if (msg.what == REFRESH) {
				probar.setVisibility(View.GONE);
				myListView.onRefreshComplete();
				if (list.size() >= 20) {
					myListView.removeFooterView(footerView);// 为了防止footerView被多次addview
					myListView.addFooterView(footerView);// 防止多次addview后footerView总是放到最下面，保证footerView永远在底部
				}
				weiBoListAdapter = new WeiBoListAdapter(
						ActivityWeiboCorner.this, list);
				myListView.setAdapter(weiBoListAdapter);

			} else if (msg.what == ERROR) {
				// 错误
				probar.setVisibility(View.GONE);
				myListView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ActivityWeiboCorner.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				probar.setVisibility(View.GONE);
				// An empty page removes the footer. A page of 1 to 19 items is appended and the
				// footer is removed, since this was the last page. A page of exactly 20 is
				// appended and the footer stays for another click.
				if (m_list.size() == 0) {
					myListView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						myListView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					weiBoListAdapter.notifyDataSetChanged();

				}
			}

		};
	};

	/**
	 * Builds the sliding page and gives the scroll view two children, a transparent placeholder
	 * and the page itself, plus the screen width to size them.
	 */
	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.weibocorner_page,
				null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);


		left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);

		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(
				menuBtn), left_mune_scrollView, Contants
				.getScreenWidth(ActivityWeiboCorner.this));
		horizontalScrollView.setMenuBtn(menuBtn);

		mLeftView = new LeftView(this, contentView);
		// Index 5 marks the weibo entry as the current screen in the menu.
		mLeftView.initLeftView(5);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

		myListView = (RefreshListView) contentView
				.findViewById(R.id.weibo_page_listview);
		probar = (ProgressBar) contentView
				.findViewById(R.id.weibo_page_progressbar);
	}

	/**
	 * Every call asks for offset "0", so both the first load and pull-to-refresh fetch the first
	 * page again; type tells handler which of the two to apply.
	 */
	private void readWeiboJson(final int type) {
		probar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = getWeiboInfo("0", url_weibo);
					// getWeiboInfo returns an empty result on a non-200 reply or a failed request,
					// and that case is routed to ERROR instead of being parsed.
					if (content != "") {
						list = PareseJsonInfo.PareseWeiboList(content);
						handler.sendEmptyMessage(type);
					} else {
						handler.sendEmptyMessage(ERROR);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void viewsOnClick() {
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});


		myListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				readWeiboJson(REFRESH);
			}
		});

		// The footer hides its "more" button, shows the progress bar and then fetches the next
		// page. The current adapter count is used as the offset, so with 20 rows shown the request
		// sends sum "20".
		layout_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				probar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String content = getWeiboInfo(weiBoListAdapter
									.getCount() + "", url_weibo);
							m_list = PareseJsonInfo.PareseWeiboList(content);
							// The empty-reply check runs after parsing, so a parse failure on an
							// empty body goes through the catch to ERROR.
							handler.sendEmptyMessage(content != "" ? MORE : ERROR);
						} catch (Exception e) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
				thread.start();
			}
		});

	}

	/**
	 * Sends handshake and sum as a UTF-8 form POST with an 8000 ms connection timeout. It returns
	 * the body only on status 200 and otherwise returns an empty result; an exception is swallowed
	 * here, and in that case the connection manager is not shut down.
	 */
	private String getWeiboInfo(String number, String validateUrl) {
		String strResult = "";
		// 定义HttpPost请求
		HttpPost httpRequest = new HttpPost(validateUrl);
		// 设置请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("handshake", "YOUR_HANDSHAKE_KEY"));
		params.add(new BasicNameValuePair("sum", number));
		try {
			// 发送POST请求
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			// 若状态码为200，表示请求成功。
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取服务器成功响应消息
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
			defaultHttpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(
			MenuHorizontalScrollView mMenuHorizontalScrollView) {
		this.horizontalScrollView = mMenuHorizontalScrollView;
	}

	/**
	 * Consumes the back key in both branches by returning true. When the menu is out it shows the
	 * exit dialog; otherwise it slides the menu out, so the activity is never closed by the
	 * default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (horizontalScrollView.isMenuout()) {
				Contants.ShowDialog(this);// 退出程序
			} else {
				horizontalScrollView.clickMenuBtn();// 显示左菜单
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
