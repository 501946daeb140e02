/*
 * Sends a module's requests to the engine as broadcasts limited to this app's package. Each
 * broadcast names the request by its ordinal and carries the service id from the module's launch
 * extras, optional parameters, and the Messenger that replies arrive on, on the main thread.
 */
package it.velreria.engine.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import it.velreria.engine.shared.DM_Constants_Shared.MODULE_REQUEST_TYPES;

/**
 * A module's side of the engine contract: each request goes to the engine as a broadcast carrying
 * a Messenger, and every reply that comes back through it is handed to the callback.
 */
public class DM_Module {

	/** The action the engine's DM_AppEventReceiver listens to. */
	public static final String DM_APP_EVENT_ACTION = "it.velreria.mediacom.DM_APP_EVENT";

	private Context context;
	private String serviceId;
	private Messenger messenger;

	public DM_Module(Context context, Bundle extras, final DM_ModuleCallback callback) {
		this.context = context;
		// Without extras serviceId stays null, and requests carry no service id.
		if (extras != null)
			serviceId = extras.getString(DM_Constants_Shared.EXTRA_SERVICE_ID);
		messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (callback != null)
					callback.onReceive(msg);
			}
		});
	}

	public void requestUserInfo() {
		sendRequest(MODULE_REQUEST_TYPES.MSG_USER_INFO, null);
	}

	public void startModule(String targetServiceId) {
		Bundle params = new Bundle();
		// The target id is stored under the request's enum name, MSG_START_SERVICE.
		params.putString(MODULE_REQUEST_TYPES.MSG_START_SERVICE.name(), targetServiceId);
		sendRequest(MODULE_REQUEST_TYPES.MSG_START_SERVICE, params);
	}

	private void sendRequest(MODULE_REQUEST_TYPES request, Bundle params) {
		Intent intent = new Intent(DM_APP_EVENT_ACTION);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(DM_Constants_Shared.MODULE_MESSENGER, messenger);
		intent.putExtra(DM_Constants_Shared.PENDING_INTENT_CALLER_PACKAGE, context.getPackageName());
		// The ordinal is what is sent, so both sides must keep the enum in the same order.
		intent.putExtra(DM_Constants_Shared.MODULE_REQUEST, request.ordinal());
		intent.putExtra(DM_Constants_Shared.PENDING_INTENT_SERVICE_ID, serviceId);
		intent.putExtra(DM_Constants_Shared.PENDING_INTENT_BUNDLE, params);
		context.sendBroadcast(intent);
	}
}
