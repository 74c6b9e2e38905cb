/*
 * Lists the services of one group. onCreate reads the "mass_id" extra, wires the clicks, then
 * getGroupDetail POSTs the id as "massID" on a worker thread. The parsed ServiceInfo list replaces
 * the field, and the handler, on the UI thread, attaches a new GroupDetailAdapter or shows a
 * network-error toast. Tapping a row opens ActivityVolunteerServiceDetail with that service's id.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elnenix.volunteer.adapter.GroupDetailAdapter;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.ServiceInfo;
import com.elnenix.volunteer.info.Contants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The services of one group, fetched by mass_id; a tap opens the service detail.
 */
public class ActivityGroupDetail extends Activity {
	private String url_group_detail = "http://volunteer.example:8001/volunteerHome/json/massDetailsJson.php";
	private String mass_id;
	private Button btn_back;
	private ListView listView;
	/**
	 * Starts empty and is replaced whole by the worker thread. Row clicks index into it, so
	 * positions match the adapter built from the same list.
	 */
	private ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
	/**
	 * INIT and NETERROR are the only codes the worker posts to the handler.
	 */
	private static final int INIT = 100;
	private static final int NETERROR = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_page_detail);
		mass_id = getIntent().getExtras().getString("mass_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.group_page_detail_listview);
		viewsClick();
		getGroupDetail();
	}

	private void viewsClick() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActivityGroupDetail.this, ActivityVolunteerServiceDetail.class);
				// Until the list has loaded no adapter is set, so there are no rows to tap.
				intent.putExtra("service_id", list.get(position).getService_id());
				startActivity(intent);
			}
		});
	}

	private void getGroupDetail() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("massID", mass_id);
					String content = Contants.postInfo(map, url_group_detail);
					// Contants.postInfo gives "" for a non-200 status; that case is reported as a
					// network error.
					if (content != "") {
						// The field is assigned before INIT is posted, so the handler builds the
						// adapter from the parsed list.
						list = PareseJsonInfo.parseService(content);
						handler.sendEmptyMessage(INIT);
					} else {
						handler.sendEmptyMessage(NETERROR);
					}
				} catch (Exception e) {
					// Failures of the request or of parsing are shown the same way as a network
					// error.
					e.printStackTrace();
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				listView.setAdapter(new GroupDetailAdapter(ActivityGroupDetail.this, list));
			} else if (msg.what == NETERROR) {
				Toast.makeText(ActivityGroupDetail.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
