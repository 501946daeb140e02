/*
 * Carries one engine operation's result back to its caller. The operation and the code travel in
 * arg1 and arg2, and the JSON travels in the message data, where DM_MessagesHandler reads them
 * back.
 */
package it.velreria.mediacom.engine.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import it.velreria.engine.shared.DM_Constants_Shared;

/**
 * The result of one engine operation: DM_Ops sets its code and JSON, sendResponse sends them to
 * the caller's messenger.
 */
public class DM_CallbackMessage {

	private Messenger messenger;
	private Bundle params;
	private int operation;
	/**
	 * Stays at 500, an HTTP-like server error, unless setResult is called.
	 */
	private int code = 500;
	private String json;

	public DM_CallbackMessage(Context context, Messenger messenger, Bundle params, int operation) {
		this.messenger = messenger;
		this.params = params;
		this.operation = operation;
	}

	public Bundle getParams() {
		return params;
	}

	public DM_CallbackMessage setResult(int code, String json) {
		this.code = code;
		this.json = json;
		return this;
	}

	public void sendResponse() throws RemoteException {
		Message msg = Message.obtain();
		msg.arg1 = operation;
		msg.arg2 = code;
		msg.getData().putString(DM_Constants_Shared.RESPONSE_JSON_DATA, json);
		// Throws RemoteException if the receiving side is gone.
		messenger.send(msg);
	}
}
