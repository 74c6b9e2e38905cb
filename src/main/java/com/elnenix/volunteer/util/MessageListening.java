package com.elnenix.volunteer.util;

import android.content.Context;
import android.content.Intent;

import com.elnenix.volunteer.MsgService;

/**
 * 消息监听: starts MsgService, which receives the chat messages. It is stopped first, so that each
 * login's new service attaches its listeners to the current chat connection.
 */
public class MessageListening {

	public static void receiverMessage(Context context) {
		context.stopService(new Intent(context, MsgService.class));
		context.startService(new Intent(context, MsgService.class));
	}
}
