/*
 * Listens for XMPP chat messages in the background and passes each one on inside the app as a
 * broadcast. On create, a worker thread takes the chat manager from the connection in XmppTool,
 * opens a chat with the address in server and registers a listener that attaches messageListener
 * to every chat created later. For each message, the listener rewrites server to the sender's user
 * part plus the chat domain and broadcasts the sender, body and that address. When the chat screen
 * is not on top, a notification is also shown.
 */
package com.elnenix.volunteer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.elnenix.volunteer.util.XmppTool;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class MsgService extends Service {
private ChatManager cm;
private Chat newchat;
private String action="elnenix.wxyz.broadcast";
/**
 * Starts as the chat address and is overwritten by each received message, so the startsWith check
 * compares against the previous sender.
 */
private String server="@chat-server.example";
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returns null, so the service cannot be bound and works only when started.
		return null;
	}

	@Override
	public void onCreate() {
		receiverMessage();
		
		super.onCreate();
	}
	
	private void receiverMessage(){
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
					// The connection work runs off the main thread; the chat opened here and any
					// chat created later both report to messageListener.
					cm=XmppTool.getConnection().getChatManager();
					newchat=cm.createChat(server, messageListener);
				  	cm.addChatListener(chatManagerListener);
				 
			}
		});
		thread.start();
		
		
	
	}
	 
	ChatManagerListener chatManagerListener =new ChatManagerListener() {
		
		@Override
		public void chatCreated(Chat chat, boolean arg1) {
			// Every new chat, including ones started by other users, gets the same message
			// listener.
			chat.addMessageListener(messageListener);
			
		}
	}; 
	
	MessageListener messageListener =new MessageListener() {
		
		@Override
		public void processMessage(Chat chat, Message message) {
			// The broadcast code is 10 when the sender matches the previous sender and 11
			// otherwise, but only while the chat screen is in front; outside it, the code is
			// always 10 and a notification is added.
			if(getCurrentActivity().equals("com.elnenix.volunteer.ActivityChat")){//判断是否处于聊天界面
				
				if(message.getFrom().startsWith(server)){//匹配聊天用户，更新消息
					// Senders must contain "@"; for example, "user1@host/phone" gives "user1".
					String msgfrom=message.getFrom().substring(0, message.getFrom().lastIndexOf("@"));//截取消息来自用户
	    			server=msgfrom+"@"+"chat-server.example";
	    			Intent i=new Intent(action);
	    			i.setPackage(getPackageName());
	    			i.putExtra("broadcast", 10);
	    			i.putExtra("from", message.getFrom());
	    			i.putExtra("body", message.getBody());
	    			i.putExtra("server", server);
		    		sendBroadcast(i);
					
				}else{
					String msgfrom=message.getFrom().substring(0, message.getFrom().lastIndexOf("@"));//截取消息来自用户
	    			server=msgfrom+"@"+"chat-server.example";
	    			Intent i=new Intent(action);
	    			i.setPackage(getPackageName());
	    			i.putExtra("broadcast", 11);
	    			i.putExtra("from", message.getFrom());
	    			i.putExtra("body", message.getBody());
	    			i.putExtra("server", server);
		    		sendBroadcast(i);
					
				}
			
	    	
			}else{
				// A fixed notification id is used, so each new message replaces the previous
				// notification.
				setNotification(MsgService.this, 10086, message.getFrom(), message.getBody());
				String msgfrom=message.getFrom().substring(0, message.getFrom().lastIndexOf("@"));//截取消息来自用户
    			server=msgfrom+"@"+"chat-server.example";
    			Intent i=new Intent(action);
    			i.setPackage(getPackageName());
    			i.putExtra("broadcast", 10);
    			i.putExtra("from", message.getFrom());
    			i.putExtra("body", message.getBody());
    			i.putExtra("server", server);
	    		sendBroadcast(i);
			}
		}
	};

	// 获取当前运行的Activity名字
	 private String getCurrentActivity(){
		 ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		 // Only the top activity of the most recent running task is checked.
		 RunningTaskInfo cinfo = activityManager.getRunningTasks(1).get(0);//获取正在运行的task
		 ComponentName component = cinfo.topActivity;
	     return component.getClassName();
	 }
	 
	 //建立提示通知
	    private void setNotification(Context context,int id,String from,String body){
			
	    	// Tapping the notification opens ActivityChat with USERID set to the sender's user
	    	// part. With FLAG_UPDATE_CURRENT and request code 0, the pending intent carries the
	    	// latest sender's extras.
	    	Intent myintent = new Intent(context, ActivityChat.class);
	    	Bundle bundle=new Bundle();
	    	bundle.putString("USERID", from.substring(0, from.lastIndexOf("@")));
	    	myintent.putExtras(bundle);
	    	//new一个Notification
	    	Notification notification=new Notification();
	    	//自定义图标
	    	notification.icon=R.drawable.ic_launcher;
	    	//默认提示音
	    	notification.defaults=Notification.DEFAULT_SOUND;
	        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
	        //加入震动
	        long[] vibreate={0L,1000L};
	        // The pattern waits 0 ms and then vibrates for 1000 ms.
	        notification.vibrate=vibreate;
			//点击通知打开聊天界面
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
			//标题
			notification.setLatestEventInfo(context, from.substring(0, from.lastIndexOf("@")), body, contentIntent);
			//取得系统服务
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			
			//开通通知
			notificationManager.notify(id,notification);
			
			
	    }

}
