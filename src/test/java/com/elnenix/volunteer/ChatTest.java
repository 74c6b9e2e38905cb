/*
 * Tests chat under Robolectric against a running chat server. Before each test the app's user logs
 * in through ActivityLogin and ActivityUserHome, which log in to chat through XmppTool, and a
 * second account logs in on its own XMPPConnection as the peer. Tests send from ActivityChat and
 * check what the peer's collector gets, or have the peer send and check the chat list, the last
 * broadcast and the notification. runServices plays the service start and stop calls the app
 * makes, which Robolectric only records. logOut closes both connections so the next test starts
 * fresh.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.volunteer.util.XmppTool;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Job 14 and the chat part of job 6: chat login from the user home, MsgService, sending and receiving. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Application app;
	private XMPPConnection peer;
	private ActivityUserHome home;
	/**
	 * Null while no MsgService exists; only runServices creates or destroys it.
	 */
	private ServiceController<MsgService> service;

	/** The app's user wangfang logs in through the login screen and the user home; the peer liuyang logs in here. */
	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		home = openUserHome();
		peer = new XMPPConnection(new ConnectionConfiguration("chat-server.example", 5222));
		peer.connect();
		peer.login("liuyang", "ly123456");
	}

	@After
	public void logOut() {
		// Clearing XmppTool's static connection keeps a later test from reusing this test's
		// logged-in session.
		XmppTool.closeConnection();
		peer.disconnect();
	}

	/** Logs wangfang in through the login screen and opens the user home it starts, which logs in to chat. */
	private static ActivityUserHome openUserHome() throws Exception {
		final ActivityLogin login = StandIns.login("wangfang", "wf123456");
		// The user home is started only once the login finishes, so the test waits for the started
		// intent before building the activity from it.
		StandIns.until("the user home", () -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityUserHome opened = Robolectric.buildActivity(ActivityUserHome.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Building ActivityUserHome starts the chat login, so the test waits until XmppTool holds
		// a connected and authenticated connection.
		StandIns.until("the chat login", () -> XmppTool.isConnection() && XmppTool.getConnection().isAuthenticated());
		return opened;
	}

	/**
	 * Does what Android does with the app's service calls (a stop ends the running MsgService, then a start
	 * creates one where none runs) and waits until MsgService listens on the current chat connection.
	 */
	private void runServices() throws Exception {
		// Each shadow call takes one recorded stop or start. A stop ends the current service
		// before a start creates the next one, as in MessageListening.
		if (shadowOf(app).getNextStoppedService() != null && service != null) {
			service.destroy();
			service = null;
		}
		if (shadowOf(app).getNextStartedService() != null && service == null) {
			service = Robolectric.buildService(MsgService.class).create();
		}
		// A non-empty chat listener list on the current connection shows that MsgService has
		// attached. After a new login this must be the new connection's list.
		StandIns.until("MsgService listening", () -> !XmppTool.getConnection().getChatManager().getChatListeners().isEmpty());
	}

	/** The peer's message while another screen is on top shows as notification 10086, which opens the chat with the peer. */
	private void notifiedOf(String text) throws Exception {
		// Making ActivityManager report another screen on top is what leads to a notification
		// instead of a chat row.
		setTop(ActivityHomePage.class);
		peer.getChatManager().createChat("wangfang@chat-server.example", null).sendMessage(text);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StandIns.until("the notification", () -> shadowOf(nm).getNotification(10086) != null);
		// The PendingIntent's saved intent is what a tap on the notification would start.
		Intent open = shadowOf(shadowOf(nm).getNotification(10086).contentIntent).getSavedIntent();
		assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
		assertEquals("liuyang", open.getStringExtra("USERID"));
	}

	private static String row(ListView list, int i, int field) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString();
	}

	private static int side(ListView list, int i) {
		// The mask keeps only the horizontal bits, so a row whose gravity also has vertical flags
		// still compares equal to LEFT or RIGHT.
		return ((LinearLayout) list.getAdapter().getView(i, null, list)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private void setTop(Class<?> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		// Only the top task's activity is read here, so a one-task list is enough.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void userHomeLogsInToChatAndStartsMsgService() {
		assertTrue(XmppTool.getConnection().getUser().startsWith("wangfang@chat-server.example"));
		assertEquals(MsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sendsTypedMessageAndRefusesEmptyOne() throws Exception {
		ActivityChat chat = Robolectric.buildActivity(ActivityChat.class,
				new Intent(app, ActivityChat.class).putExtra("USERID", "liuyang")).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.formclient_listview);
		PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
		// The empty send must reach the peer as nothing. Otherwise the collector, made before the
		// click, would return an empty message first and the body check would fail.
		chat.findViewById(R.id.formclient_btsend).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text unique, so an earlier message cannot satisfy the checks.
		String text = "你好 " + System.nanoTime();
		((EditText) chat.findViewById(R.id.formclient_text)).setText(text);
		chat.findViewById(R.id.formclient_btsend).performClick();
		Message got = (Message) inbox.nextResult(5000);
		assertNotNull("the peer got nothing", got);
		assertEquals(text, got.getBody());
		assertTrue(got.getFrom().startsWith("wangfang@chat-server.example"));
		// The user's own message becomes one right-aligned row, and the input field is cleared.
		StandIns.until("the outgoing row", () -> list.getAdapter().getCount() == 1);
		assertEquals("wangfang", row(list, 0, R.id.formclient_row_userid));
		assertEquals(text, row(list, 0, R.id.formclient_row_msg));
		assertEquals(Gravity.RIGHT, side(list, 0));
		assertEquals("", ((EditText) chat.findViewById(R.id.formclient_text)).getText().toString());
	}

	@Test
	public void receivedMessageShowsInChatOrAsNotification() throws Exception {
		// MsgService must be listening before the peer sends, or the message reaches no chat.
		runServices();
		ActivityChat chat = Robolectric.buildActivity(ActivityChat.class,
				new Intent(app, ActivityChat.class).putExtra("USERID", "liuyang")).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.formclient_listview);
		// With the chat screen on top, the message goes into its list and no notification is
		// shown.
		setTop(ActivityChat.class);
		peer.getChatManager().createChat("wangfang@chat-server.example", null).sendMessage("在吗");
		StandIns.until("the incoming row", () -> list.getAdapter().getCount() == 1);
		assertEquals("liuyang", row(list, 0, R.id.formclient_row_userid));
		assertEquals("在吗", row(list, 0, R.id.formclient_row_msg));
		assertEquals(Gravity.LEFT, side(list, 0));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("a first sender is a new one", 11, sent.get(sent.size() - 1).getIntExtra("broadcast", 0));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(10086));
		// The next message from the same peer, sent while the home page is on top, must raise the
		// notification.
		notifiedOf("回个话");
	}

	@Test
	public void receivesAgainAfterLogOutAndNewLogin() throws Exception {
		runServices();
		// Logging out returns to ActivityLogin. After a new login and a second runServices, the
		// notification proves MsgService listens on the new connection.
		home.findViewById(R.id.btn_logout).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		openUserHome();
		runServices();
		notifiedOf("还在吗");
	}
}
