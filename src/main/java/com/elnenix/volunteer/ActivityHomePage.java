/*
 * Shows a news home screen inside a sliding side-menu container: a carousel of top stories above a
 * pull-to-refresh list with a load-more footer. onCreate builds the views, starts the first fetch
 * and wires the listeners. Each fetch runs on its own thread, calls validateNews, parses the reply
 * into the shared fields content, map or list_load, and posts an INIT, REFRESH, LOADMORE or
 * NETERROR code to handler, which updates the views on the main thread. Paging lives in countNum:
 * a page that holds exactly count items keeps the footer and moves the offset for the next load
 * forward.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.HomePageListViewAdapter;
import com.elnenix.volunteer.adapter.NewsGalleryAdapter;
import com.elnenix.volunteer.entity.NewsInfo;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.view.GalleryFlow;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.RefreshListView;
import com.elnenix.volunteer.view.RefreshListView.OnRefreshListener;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ActivityHomePage extends Activity {

    private ProgressBar progressBar;
    /**
     * Holds the inflated left_menu layout, which is also the activity content; the list and the
     * progress bar are later looked up through it.
     */
    private View contentView;// left_menu
    private MenuHorizontalScrollView horizontalScrollView;
    private HomePageListViewAdapter adapter;
    private Button menuBtn;
    private ScrollView left_mune_scrollView;
    private View page, header, footerView;
    /**
     * The two views handed to the horizontal scroll container, a transparent placeholder first and
     * the news page second.
     */
    private View[] children;
    private RefreshListView listView;
    private GalleryFlow galleryFlow;
    private LinearLayout pointLinear, layout_more, layout_bar;
    private LeftView mLeftView;
    private String content;
    private NewsGalleryAdapter gallery_adapter;
    /**
     * Parse result keyed "list" for the news rows and "top" for the carousel items; it is written
     * by worker threads and read by handler on the main thread.
     */
    private HashMap<String, ArrayList<NewsInfo>> map;
    private String url_home_page = "http://volunteer-api.example:8001/volunteerHome/json/newsJson.php";
    /**
     * count is the page size and countNum the number of full pages loaded so far, so the next
     * load-more offset is count * countNum: after one full page of 20 the request sends sum "20",
     * and after two pages it sends "40".
     */
    private int count = 20, countNum = 0;
    private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();// 列表数据
    private ArrayList<NewsInfo> list_load = new ArrayList<NewsInfo>();// 加载更多数据
    private ArrayList<NewsInfo> list_gallery = new ArrayList<NewsInfo>();// 轮播数据
    private static final int INIT = 100, REFRESH = 200, NETERROR = 300,
            LOADMORE = 400;
    /**
     * Index of the carousel dot now highlighted; it equals that dot's view id because
     * initpointLinear sets each id to its position.
     */
    private int preSelImgIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(ActivityHomePage.this).inflate(
                R.layout.left_menu, null);
        setContentView(contentView);

        // initWidgets has to run first, because initDatas shows progressBar and viewsClick
        // attaches listeners to the views it finds.
        initWidgets();

        initDatas();

        viewsClick();
    }

    private void initDatas() {
        // The bar is hidden only in handler's INIT branch.
        progressBar.setVisibility(View.VISIBLE);
        get_home_page_content(INIT);
    }

    @SuppressWarnings("deprecation")
    private void initWidgets() {
        page = LayoutInflater.from(this)
                .inflate(R.layout.home_page_layout, null);
        menuBtn = (Button) page.findViewById(R.id.menuBtn);

        header = LayoutInflater.from(ActivityHomePage.this).inflate(
                R.layout.news_header, null);
        pointLinear = (LinearLayout) header
                .findViewById(R.id.news_header_point_linear);
        galleryFlow = (GalleryFlow) header.findViewById(R.id.news_header_gallery);

        footerView = LayoutInflater.from(ActivityHomePage.this).inflate(
                R.layout.mylistview_footerview, null);
        layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
        layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);

        left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
        horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);

        View leftView = new View(this);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        children = new View[] { leftView, page };
        // The container gets the two children, a size callback built on the menu button, the left
        // menu scroll view and the screen width from Contants.
        horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn),
                left_mune_scrollView, Contants.getScreenWidth(this));

        horizontalScrollView.setMenuBtn(menuBtn);

        mLeftView = new LeftView(ActivityHomePage.this, contentView);
        mLeftView.initLeftView(0);

        // Looked up on contentView only after initViews has been given the page.
        listView = (RefreshListView) contentView.findViewById(R.id.home_page_layout_listview);

        // The carousel header is attached before any adapter is set; handler sets the adapter
        // later.
        listView.addHeaderView(header);
        progressBar = (ProgressBar) contentView.findViewById(R.id.home_page_progressbar);
    }

    private void viewsClick() {
        menuBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                horizontalScrollView.clickMenuBtn();
            }
        });

        galleryFlow.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Dots are found by id, and each id equals a gallery position, so the old dot is
                // reset to the plain circle and the new one gets the pressed circle.
                ImageView preSelImg = (ImageView) pointLinear
                        .findViewById(preSelImgIndex);
                preSelImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.main_circle));
                ImageView curSelImg = (ImageView) pointLinear.findViewById(position);
                curSelImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.main_circle_press));
                preSelImgIndex = position;
            }

        });

        galleryFlow.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(ActivityHomePage.this,
                        ActivityWebView.class);
                // The position indexes list_gallery directly, the same list the gallery adapter is
                // built from.
                intent.putExtra("url", list_gallery.get(position).getLink());
                startActivity(intent);
            }

        });

        listView.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The footer comes off before refreshing and handler adds it back only if the
                // refreshed page is full; countNum is reset so paging starts again from the first
                // page.
                listView.removeFooterView(footerView);
                countNum = 0;
                get_home_page_content(REFRESH);
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityHomePage.this,
                        ActivityWebView.class);
                // two header rows precede the news items
                intent.putExtra("url", list.get(position - 2).getLink());
                startActivity(intent);
            }
        });

        layout_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the "more" control for the progress bar; handler's LOADMORE and NETERROR
                // branches swap them back.
                layout_more.setVisibility(View.GONE);
                layout_bar.setVisibility(View.VISIBLE);
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Requests the page that follows those already loaded, at offset count
                            // * countNum.
                            String content_more = validateNews(String.valueOf(count * countNum), url_home_page);
                            // list_load is written here on the worker thread and read by handler
                            // once LOADMORE arrives.
                            list_load = PareseJsonInfo.parseJsonNews(content_more).get("list");
                            handler.sendEmptyMessage(content_more != "" ? LOADMORE : NETERROR);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(NETERROR);
                        }
                    }
                });
                thread.start();
            }
        });
    }

    public MenuHorizontalScrollView getScrollView() {
        return horizontalScrollView;
    }

    public void setScrollView(MenuHorizontalScrollView scrollView) {
        this.horizontalScrollView = scrollView;
    }

    // 获取首页数据
    private void get_home_page_content(final int type) {
        // Always asks for offset "0", so INIT and REFRESH both load the first page; type only
        // chooses which handler branch applies the result.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    content = "";
                    content = validateNews("0", url_home_page);
                    System.out.println(content);
                    if (content != "") {
                        // map is replaced only when content is not empty; otherwise it keeps its
                        // earlier value.
                        map = PareseJsonInfo.parseJsonNews(content);
                    } else {
                        handler.sendEmptyMessage(NETERROR);
                    }
                    // The type code is posted on both paths; on the empty path the NETERROR
                    // message is posted just before it.
                    handler.sendEmptyMessage(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETERROR);
                }
            }
        });
        thread.start();
    }

    // 轮播样式
    private void initpointLinear() {
        // Rebuilds one dot per carousel item and resets the highlight index to 0, so it matches
        // the fresh adapter that handler sets next.
        pointLinear.removeAllViews();
        preSelImgIndex = 0;
        pointLinear.setVerticalGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < list_gallery.size(); i++) {
            ImageView pointImg = new ImageView(this);
            // The id equals the index, which onItemSelected relies on to find dots by gallery
            // position.
            pointImg.setId(i);
            pointImg.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pointImg.setLayoutParams(layoutParams);
            pointImg.setPadding(8, 10, 8, 10);
            pointImg.setImageResource(R.drawable.main_circle);
            pointLinear.addView(pointImg);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // INIT applies the first page: it hides the progress bar, fills the carousel if "top"
            // has items, and sets a new list adapter.
            if (msg.what == INIT) {
                progressBar.setVisibility(View.GONE);
                if (map != null) {
                    if (map.size() > 0) {
                        list = map.get("list");
                        list_gallery = map.get("top");
                        if (list_gallery != null) {
                            if (list_gallery.size() > 0) {
                                initpointLinear();
                                gallery_adapter = new NewsGalleryAdapter(
                                        ActivityHomePage.this, list_gallery);
                                galleryFlow.setAdapter(gallery_adapter);
                            }
                        }
                        adapter = new HomePageListViewAdapter(ActivityHomePage.this,
                                list);
                        listView.setAdapter(adapter);
                        // A full page means more may exist. With 20 items the footer is added and
                        // countNum becomes 1; with 12 items there is no footer and countNum stays
                        // 0.
                        if (list.size() == count) {
                            // not selectable: a tap on it while it loads is no tap on a news
                            listView.addFooterView(footerView, null, false);
                            countNum++;
                        }
                    }
                }
            } else if (msg.what == REFRESH) {
                // Works the same as INIT, but ends the pull-to-refresh state instead of hiding the
                // progress bar.
                listView.onRefreshComplete();
                if (map != null) {
                    if (map.size() > 0) {
                        list = map.get("list");
                        list_gallery = map.get("top");
                        if (list_gallery != null) {
                            if (list_gallery.size() > 0) {
                                initpointLinear();
                                gallery_adapter = new NewsGalleryAdapter(
                                        ActivityHomePage.this, list_gallery);
                                galleryFlow.setAdapter(gallery_adapter);
                            }
                        }
                        adapter = new HomePageListViewAdapter(ActivityHomePage.this,
                                list);
                        listView.setAdapter(adapter);
                        if (list.size() == count) {
                            listView.addFooterView(footerView, null, false);
                            countNum++;
                        }
                    }
                }
            } else if (msg.what == NETERROR) {
                // Shared by failed initial, refresh and load-more requests: it puts the footer
                // controls back and shows the network-error toast.
                listView.changeHeaderViewByState(3);
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityHomePage.this, R.string.net_error,
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == LOADMORE) {
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                if (list_load != null) {
                    // New rows are appended to list, the list that backs adapter, so notifying the
                    // adapter shows them.
                    list.addAll(list_load);
                    adapter.notifyDataSetChanged();
                }
                // A load-more that returns 20 items moves countNum forward; one that returns 7
                // items or null removes the footer, which ends paging.
                if (list_load != null && list_load.size() == count) {
                    countNum++;
                } else {
                    listView.removeFooterView(footerView);
                }
            }
        }
    };

    /**
     * Posts the form fields sum and handshake as UTF-8 and returns the response body. It returns
     * "" for any status other than 200 and for any exception, which it catches and prints.
     */
    private String validateNews(String sum, String validateUrl) {
        String strResult = "";
        HttpPost httpRequest = new HttpPost(validateUrl);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Connection timeout in milliseconds.
        int time = 8000;
        params.add(new BasicNameValuePair("sum", sum));
        params.add(new BasicNameValuePair("handshake", "YOUR_HANDSHAKE_KEY"));
        try {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            defaultHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, time);
            httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
            // The client's connection manager is shut down after each request, because a new
            // client is built on every call.
            defaultHttpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it shows Contants.ShowDialog when isMenuout is true,
        // and otherwise calls clickMenuBtn.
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
