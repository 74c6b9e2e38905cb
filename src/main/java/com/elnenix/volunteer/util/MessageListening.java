package com.elnenix.volunteer.util;

import android.content.Context;
import android.content.Intent;

import com.elnenix.volunteer.MsgService;

/**
 * 消息监听: starts MsgService, which receives the chat messages.
 */
public class MessageListening {

	public static void receiverMessage(Context context) {
		context.startService(new Intent(context, MsgService.class));
	}
}
