/*
 * Runs a one-to-one chat with the user named by the "USERID" extra. A send tap posts the typed
 * text over the XMPP connection from XmppTool on a background thread, and the handler then draws
 * it as an outgoing row on the UI thread. While the screen is resumed, incoming messages arrive as
 * broadcasts on the action string. Those from the current peer become incoming rows, and those
 * from anyone else only show a toast. Both paths go through addMsg, which fills the in-memory list
 * that MsgAdapter draws, so the history lives only as long as this activity instance.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.volunteer.util.XmppTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat with one volunteer (extra "USERID", a user name without domain). Sends through XmppTool;
 * receives MsgService's broadcast while it is shown.
 */
public class ActivityChat extends Activity {
	private String USERID;
	/**
	 * Broadcast action the receiver is registered for; it must equal the action used by whatever
	 * broadcasts incoming messages, or no message reaches this screen.
	 */
	private String action = "elnenix.wxyz.broadcast";
	private Button btn_return, btn_send;
	private TextView txt_name;
	private EditText edit_text;
	private ListView listView;
	/**
	 * Chat history in arrival order. It is changed only from the handler and the receiver, both on
	 * the UI thread, so the list and the adapter stay in step.
	 */
	private List<Msg> listMsg = new ArrayList<Msg>();
	private MsgAdapter adapter;
	/**
	 * Text handed to the sending thread. On success the handler reads this field, not a copy, when
	 * it draws the outgoing row.
	 */
	private String sendText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_layout);
		// The starting intent must carry the "USERID" extra. It serves as the title and, with a
		// fixed domain appended, as the chat address.
		USERID = getIntent().getExtras().getString("USERID");
		btn_return = (Button) findViewById(R.id.activity_chat_return);
		txt_name = (TextView) findViewById(R.id.activity_chat_layout_name);
		listView = (ListView) findViewById(R.id.formclient_listview);
		edit_text = (EditText) findViewById(R.id.formclient_text);
		btn_send = (Button) findViewById(R.id.formclient_btsend);
		txt_name.setText(USERID);
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);

		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText = edit_text.getText().toString();
				// Empty input is rejected before any thread starts, so nothing is sent or drawn.
				if (sendText.length() < 1) {
					Toast.makeText(ActivityChat.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The network send runs off the UI thread. Its outcome comes back only as what 0
				// for sent or -1 for any exception.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A new chat is created for each send, and no message listener is
							// passed, so replies reach this screen only through the broadcast.
							XmppTool.getConnection().getChatManager()
									.createChat(USERID + "@chat-server.example", null).sendMessage(sendText);
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Outgoing rows are labelled with the stored login name, or "" if none is stored.
				String me = getSharedPreferences("userInfo", MODE_PRIVATE).getString("username", "");
				addMsg(me, sendText, R.layout.formclient_chat_out);
				// The input is cleared only after a successful send, so after a failure the text
				// stays for another try.
				edit_text.setText("");
			} else {
				Toast.makeText(ActivityChat.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// MsgService的广播：来自当前聊天用户的消息显示在列表中
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String body = intent.getStringExtra("body");
			// "from" must contain "@"; the part before the last "@" is the user, e.g.
			// "alice@host/res" gives "alice", which is compared with USERID.
			String user = from.substring(0, from.lastIndexOf("@"));
			if (user.equals(USERID)) {
				addMsg(user, body, R.layout.formclient_chat_in);
			} else {
				// Messages from other users are not kept in the list; they only flash as a toast.
				Toast.makeText(ActivityChat.this, user + ": " + body, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keep the two calls paired;
		// broadcasts sent while the screen is paused are not seen here.
		registerReceiver(receiver, new IntentFilter(action));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	private void addMsg(String userid, String text, int layout) {
		Msg msg = new Msg();
		msg.userid = userid;
		msg.msg = text;
		// The stamp holds only the time of day, e.g. "14:05:09", with no date.
		msg.date = new SimpleDateFormat("HH:mm:ss").format(new Date());
		msg.layout = layout;
		listMsg.add(msg);
		adapter.notifyDataSetChanged();
	}

	/**
	 * One chat row: sender label, text, time stamp, and the layout resource that chooses the
	 * incoming or outgoing look.
	 */
	class Msg {
		String userid;
		String msg;
		String date;
		int layout;
	}

	class MsgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return listMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Msg msg = listMsg.get(position);
			// A fresh view is inflated for every row instead of reusing convertView, because rows
			// can use either of two layouts.
			convertView = LayoutInflater.from(ActivityChat.this).inflate(msg.layout, null);
			((TextView) convertView.findViewById(R.id.formclient_row_userid)).setText(msg.userid);
			((TextView) convertView.findViewById(R.id.formclient_row_date)).setText(msg.date);
			((TextView) convertView.findViewById(R.id.formclient_row_msg)).setText(msg.msg);
			return convertView;
		}
	}
}
