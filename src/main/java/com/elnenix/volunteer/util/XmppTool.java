package com.elnenix.volunteer.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 聊天服务器连接: one XMPPConnection shared by the whole app.
 */
public class XmppTool {

	private static XMPPConnection con = null;

	/**
	 * Opens and connects the connection on first use; a failed connect is only printed, the
	 * unconnected connection is still returned (login then throws).
	 */
	public static synchronized XMPPConnection getConnection() {
		if (con == null) {
			con = new XMPPConnection(new ConnectionConfiguration("chat-server.example", 5222));
			try {
				con.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return con;
	}

	public static synchronized boolean isConnection() {
		return con != null && con.isConnected();
	}

	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}
}
