/*
 * Turns messages that arrive at its Messenger into listener calls. arg1 becomes the operation,
 * arg2 the result code, and the JSON is read from the message data, as DM_CallbackMessage packs
 * them.
 */
package it.velreria.mediacom.engine.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import it.velreria.engine.shared.DM_Constants_Shared;

/**
 * Receives, on the main thread, the messages that DM_CallbackMessage sends, and hands each to the
 * listener.
 */
public class DM_MessagesHandler extends Handler {

	private DM_MessageReceivedListener listener;
	private Messenger inMessenger;

	public DM_MessagesHandler(Context context, DM_MessageReceivedListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
		inMessenger = new Messenger(this);
	}

	public Messenger getInMessenger() {
		return inMessenger;
	}

	@Override
	public void handleMessage(Message msg) {
		// With no listener, messages are dropped.
		if (listener != null)
			listener.onMessageReceived(msg.arg1, msg.arg2, msg.getData().getString(DM_Constants_Shared.RESPONSE_JSON_DATA));
	}
}
