/*
 * Shows the details of one volunteer service, whose id comes from the launching intent's
 * "service_id" extra. onCreate binds the views, starts get_detail_info and then attaches the click
 * listeners. get_detail_info posts the id on a worker thread and parses the reply into detailInfo.
 * It then sends INIT or NETERROR to handler, which runs on the main thread and either fills the
 * views or shows the retry button. Joining requires a saved username; joinService posts on its own
 * worker thread, and joinHandler dismisses the progress dialog and shows a toast with the result.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.ServiceDetailAdapter;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.PhotoInfo;
import com.elnenix.volunteer.entity.ServiceDetailInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.tools.ImageDownloader;
import com.elnenix.volunteer.view.GalleryFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityVolunteerServiceDetail extends Activity{
	/**
	 * Raw reply body written by the detail worker thread. It is reset to "" before each request,
	 * so a failed post that leaves it empty counts as an error.
	 */
	private String content;
	private TextView detail_title;
	private TextView detail_datetime;
	private TextView detail_leader;
	private TextView detail_organization;
	private TextView detail_address;
	private TextView detail_description;	
	private ImageView detail_main_img;
	private GalleryFlow gallery;
	private LinearLayout detail_call;
	private LinearLayout detail_joinin;
	private Button btn_back;
	private Button refresh_layout_btn;
	private ProgressBar refresh_layout_bar;
	private LinearLayout main_layout;
	private ProgressDialog dialog;
	
	/**
	 * Message codes for handler. INIT is passed in as the type and echoed back on success;
	 * NETERROR is sent on an empty reply or an exception.
	 */
	private static final int INIT = 100;
	private static final int NETERROR = 300;
	private String service_id;
	//活动详情URL
	private String url_volunteer_service_detail = "http://volunteer-server.example:8001/volunteerHome/json/serviceDetailsJson.php";
	//相册图集
	private ServiceDetailAdapter adapter;
	/**
	 * Replaced whole by each successful parse. It starts as an empty instance so the dial listener
	 * has an object to read before the first load finishes.
	 */
	private ServiceDetailInfo detailInfo = new ServiceDetailInfo();
	/**
	 * Reassigned from detailInfo.getList() every time handler receives INIT.
	 */
	private List<PhotoInfo> list = new ArrayList<PhotoInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volunteer_service_detail);
		//接收ID
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// The caller must supply a "service_id" string extra; it is sent to the server as
		// "serviceID".
		service_id = bundle.getString("service_id");
		// initWidgets must run first, because get_detail_info changes refresh_layout_bar,
		// refresh_layout_btn and main_layout as soon as it is called.
		initWidgets();
		initDatas();
		viewsClick();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		detail_title = (TextView)findViewById(R.id.service_detail_title);
		detail_datetime = (TextView)findViewById(R.id.service_detail_datetime);
		detail_leader = (TextView)findViewById(R.id.service_detail_leader);
		detail_organization = (TextView)findViewById(R.id.service_detail_organization);
		detail_address = (TextView)findViewById(R.id.service_detail_address);
		detail_main_img = (ImageView)findViewById(R.id.service_detail_main_img);
		detail_call = (LinearLayout)findViewById(R.id.service_detail_call);
		detail_joinin = (LinearLayout)findViewById(R.id.service_detail_joinin);
		gallery = (GalleryFlow)findViewById(R.id.service_detail_gallery);
		detail_description = (TextView)findViewById(R.id.service_detail_description);
		
		refresh_layout_bar = (ProgressBar)findViewById(R.id.service_detail_refresh_layout_bar);
		refresh_layout_btn = (Button)findViewById(R.id.service_detail_refresh_layout_btn);
		main_layout = (LinearLayout)findViewById(R.id.service_detail_main_layout);
		btn_back = (Button)findViewById(R.id.btn_back);
	}
	
	/**
	 * 控件点击事件
	 */
	private void viewsClick() {
		//返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ActivityVolunteerServiceDetail.this.finish();
			}
		});
		//拨打电话按钮
		detail_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// confirms the call.
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+detailInfo.getService_tel()));
				startActivity(myIntentDial);
			}
		});
		//我要加入
        detail_joinin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A null username means no login is saved. The user is sent to ActivityLogin and
				// this screen is finished, so it is not on the back stack afterwards.
				if(getUsername()!=null){
					joinService(service_id);
				}else{
					Intent intent = new Intent(ActivityVolunteerServiceDetail.this,ActivityLogin.class);
					startActivity(intent);
					finish();
				}				
			}       	
        });
		//加载失败，重试按钮
        refresh_layout_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A retry repeats the initial load with the same INIT code, including resetting
				// the progress and visibility state.
				get_detail_info(INIT);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		//加载活动详情信息
		get_detail_info(INIT);
	}
	
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper.
	 * Messages from the worker threads are handled here, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(msg.what==INIT){
				// Success state: the progress bar and retry button are hidden and the content is
				// shown.
				refresh_layout_bar.setVisibility(View.GONE);
				refresh_layout_btn.setVisibility(View.GONE);
				main_layout.setVisibility(View.VISIBLE);
				//设置数据
				detail_title.setText(detailInfo.getService_name());
				detail_datetime.setText(detailInfo.getService_datetime());
				detail_leader.setText(detailInfo.getService_host());
				detail_organization.setText(detailInfo.getService_belongs());
				detail_address.setText(detailInfo.getService_place());
				//设置主图
				ImageDownloader downloader = new ImageDownloader(ActivityVolunteerServiceDetail.this);
				// The cover image field is appended to the server host, so it is expected to be a
				// path beginning with "/".
				downloader.download("http://volunteer-server.example:8001"+detailInfo.getService_coverImg(), detail_main_img);
				//设置图集
				list = detailInfo.getList();
				// A new adapter is built on every load, so a retry replaces the previous gallery
				// contents.
				adapter = new ServiceDetailAdapter(ActivityVolunteerServiceDetail.this,list);
				gallery.setAdapter(adapter);
				//设置描述
				detail_description.setText("    "+detailInfo.getService_info());
			}else if (msg.what == NETERROR) {
				// Failure state: only the retry button remains visible.
				refresh_layout_bar.setVisibility(View.GONE);
				refresh_layout_btn.setVisibility(View.VISIBLE);
				main_layout.setVisibility(View.GONE);	
			}
		}
		
	};
	
	/**
	 * 获取活动详情信息
	 */
	private void get_detail_info(final int type) {
		// Loading state is set before the thread starts, so every attempt, including a retry,
		// first shows only the progress bar.
		refresh_layout_bar.setVisibility(View.VISIBLE);
		refresh_layout_btn.setVisibility(View.GONE);
		main_layout.setVisibility(View.GONE);
		
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					//从服务器取出json
					content = "";
					Map<String,String> map = new HashMap<String, String>();
					map.put("serviceID", service_id);
					// An empty-string reply is treated as a network failure in the check below.
					content = Contants.postInfo(map,url_volunteer_service_detail);
					if(!"".equals(content)){
						detailInfo = PareseJsonInfo.parseServiceDetail(content);
						// The caller's type is passed through, so the same worker can report
						// whatever code the caller chooses.
						handler.sendEmptyMessage(type);
					}else{
						handler.sendEmptyMessage(NETERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 获取USERNAME
	 */
	private String getUsername() {
        // The result is null when no username has been saved.
        SharedPreferences preferences=getSharedPreferences("userInfo", MODE_PRIVATE);
        String name=preferences.getString("username", null);
        return name;
	}
	
	/**
	 * 我要加入活动
	 */
	private void joinService(final String serviceId) {
		// The dialog is shown on the main thread before the worker starts, and joinHandler dismisses
		// it.
		dialog = ProgressDialog.show(ActivityVolunteerServiceDetail.this, "我要加入", "正在提交申请，请稍侯...");
    	Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					 // The username is read again on the worker thread and sent as
					 // "volunteerName".
					 map.put("volunteerName", getUsername());
					 map.put("serviceId", serviceId);
					 String strResult = Contants.postInfo(map, "http://volunteer-server.example:8001/volunteerHome/json/getVolunteerService.php");
					 // The server replies "0" for a new application and "1" for a repeat. Any
					 // other reply, or a failed request, is reported as a network error.
					 if(strResult.equals("0")){
						 joinHandler.sendEmptyMessage(0);
					 }else if(strResult.equals("1")){
						 joinHandler.sendEmptyMessage(1);
					 }else{
						 joinHandler.sendEmptyMessage(-1);
					 }
				} catch (Exception e) {
					e.printStackTrace();
					joinHandler.sendEmptyMessage(-1);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The codes match those sent by joinService. Every branch dismisses the dialog that
	 * joinService opened before showing its toast.
	 */
	private Handler joinHandler=new Handler(){

		public void handleMessage(Message msg) {
			if (msg.what==0) {
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerServiceDetail.this, "申请已提交，请耐心等待审核", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerServiceDetail.this, "申请已提交，请不要重复提交", Toast.LENGTH_SHORT).show();
			}else if (msg.what==-1) {
				dialog.dismiss();
				Toast.makeText(ActivityVolunteerServiceDetail.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		};		
	};
}
