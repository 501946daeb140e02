/*
 * Handles broadcasts from modules and replies to them: onReceive reads the extras and takes the
 * caller's reply Messenger. It accepts only callers whose package starts with
 * DM_Constants_Shared.PKG, then maps the MODULE_REQUEST ordinal onto MODULE_REQUEST_TYPES and runs
 * the matching branch, which updates app data, posts an EventBus event or launches a service.
 * Replies go through sendResponseMessage, which fills a Message via addResultData and sends it to
 * the moduleMessenger field, so that field must be set first. Login, location tracing and quit
 * requests get no reply. An unexpected exception yields a 503 reply when a messenger exists.
 */
package it.velreria.mediacom.engine.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.engine.shared.DM_Constants_Shared.MODULE_REQUEST_TYPES;
import it.velreria.engine.shared.model.DM_InstanceArray;
import it.velreria.engine.shared.model.DetectedGeoPosition;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.R;
import it.velreria.mediacom.engine.DM_Constants.UI_EVENTS;
import it.velreria.mediacom.engine.helpers.DM_Helper;
import it.velreria.mediacom.engine.helpers.DM_LauncherManager;
import it.velreria.mediacom.engine.model.DM_FeedbackClick;
import it.velreria.mediacom.engine.model.DM_Module.MODULE_TYPES;
import it.velreria.mediacom.engine.model.DM_Service;
import it.velreria.mediacom.event.ChangeContentEvent;
import it.velreria.mediacom.event.CompletedServiceEvent;
import it.velreria.mediacom.event.OnForegroundEvent;
import it.velreria.mediacom.event.UiEvent;
import it.velreria.mediacom.ui.fragments.ProfileFragment;
import it.velreria.mediacom.utils.DM_Utils;
import it.velreria.mediacom.utils.LogUtils;

/**
 * The Class DM_AppEventReceiver.
 */
public class DM_AppEventReceiver extends BroadcastReceiver {
	
	/** The Constant DM_APP_EVENT_ACTION. */
	public static final String DM_APP_EVENT_ACTION = "it.velreria.mediacom.DM_APP_EVENT";

	/** The Constant TAG. */
	private static final String TAG = LogUtils.makeLogTag(DM_AppEventReceiver.class);

	/** The args. */
	private Bundle args = null;

	/** The module messenger. */
	private Messenger moduleMessenger = null;
	
	/** The request. */
	private int request = -1;

	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		// get arguments from messenger intent; no messenger of an earlier broadcast is kept
		args = intent.getExtras();
		moduleMessenger = null;
		// Starts as 400, so any path that does not reach an explicit success keeps the failure
		// code.
		int code = 400;
		ObjectMapper mapper = DM_Utils.getJacksonMapper();

		// A broadcast without extras leaves args null; the next line then throws, the generic
		// handler sets 503, and no reply follows because moduleMessenger is still null.
		try {
			// messenger received from the caller
			moduleMessenger = args.getParcelable(DM_Constants_Shared.MODULE_MESSENGER);

			if (moduleMessenger == null){
				// problem with the messenger, no response can be sent back
				LogUtils.wtf(TAG, "!! RECEIVER MESSENGER IS NULL");
			}
			else {
				// Concatenating with "" turns a missing caller into the text "null", so it fails
				// the prefix check below instead of throwing.
				String caller = "" + args.getString(DM_Constants_Shared.PENDING_INTENT_CALLER_PACKAGE);

				if (!caller.startsWith(DM_Constants_Shared.PKG))
					LogUtils.wtf(TAG, "!! BAD REQUEST = " + caller);
				else {

					// get the other arguments
					request = args.getInt(DM_Constants_Shared.MODULE_REQUEST);
					String serviceId = args.getString(DM_Constants_Shared.PENDING_INTENT_SERVICE_ID);
					Bundle params = args.getBundle(DM_Constants_Shared.PENDING_INTENT_BUNDLE);
					
					// An ordinal outside MODULE_REQUEST_TYPES throws here, which lands in the
					// generic handler and sends a 503 reply, since the messenger is already set.
					String sRequest = MODULE_REQUEST_TYPES.values()[request].name();

					LogUtils.printTitle(TAG, "message from module:");
					LogUtils.i(TAG, "- REQUEST : \t" + sRequest);
					LogUtils.i(TAG, "- ACTION  : \t" + action);
					LogUtils.i(TAG, "- PACKAGE : \t" + caller);
					LogUtils.i(TAG, "- SERVICE_ID: \t" + serviceId);

					// Branches compare against enum ordinals, so the request integer must follow
					// the declaration order of MODULE_REQUEST_TYPES.
					if (request == MODULE_REQUEST_TYPES.MSG_EVENT_COMPLETE.ordinal()){
						LogUtils.wtf(caller, "MSG_EVENT_COMPLETE");
						
						// The event carries the caller package, service id and raw params for
						// subscribers; the reply is 200 with no payload.
						EventBus.getDefault().post(new CompletedServiceEvent(caller, serviceId, params));
						code = 200;
						sendResponseMessage(request, code, null, null);
					}				
					else if (request == MODULE_REQUEST_TYPES.MSG_APP_TITLE.ordinal()){
						// get the application name
						String title = params.getString(MODULE_REQUEST_TYPES.MSG_APP_TITLE.name());
						LogUtils.wtf(TAG, "APP TITLE == " + title);
						
						// change the title
						DM_App.providerHelper.setKey("APP_NAME_KEY", title);
						
						code = 200;
						sendResponseMessage(request, code, null, null);
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_USER_INFO.ordinal()){
						
						String sUserInfo = null;
						try{
							// No current user leaves the JSON null, and a failed serialization is
							// swallowed, yet both still reply 200 with null data.
							if (DM_App.dmData.getData().currentUser != null)
								sUserInfo = mapper.writeValueAsString(DM_App.dmData.getData().currentUser);						
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						code = 200;
						sendResponseMessage(request, code, null, sUserInfo);
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_DM_INFO.ordinal()){
						
						String sDmClientInfo = null;						
						try{
							if (DM_App.dmData.getData().info != null)
								sDmClientInfo = mapper.writeValueAsString(DM_App.dmData.getData().info);						
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						code = 200;
						sendResponseMessage(request, code, null, sDmClientInfo);
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_INSTANCE_LIST.ordinal()){
						
						String sInstances = null;
						try{
							if (DM_App.dmData.getData().instances != null){
								// The list is wrapped so the JSON is an object holding
								// instanceList rather than a bare array.
								DM_InstanceArray obj = new DM_InstanceArray();
								obj.instanceList = DM_App.dmData.getData().instances;
								sInstances = mapper.writeValueAsString(obj);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						code = 200;
						sendResponseMessage(request, code, null, sInstances);
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_GOTO_LOGIN.ordinal()){

						// Opens ProfileFragment under the login title; no response message is sent
						// for this request.
						EventBus.getDefault().post(new ChangeContentEvent(new ProfileFragment(), false, 
																								context.getResources().getString(R.string.login), 
																								System.currentTimeMillis(), OnForegroundEvent.CHANGE_CONTENT));
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_TRACE_LOCATION.ordinal()){
						
						try {
							// A missing string or malformed JSON is only printed, and no reply is
							// sent either way.
							String sData = params.getString(MODULE_REQUEST_TYPES.MSG_TRACE_LOCATION.name());

							DetectedGeoPosition dp = mapper.readValue(sData, DetectedGeoPosition.class);
							DM_App.tracker.traceLocation(dp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_START_SERVICE.ordinal()){
						
						String targetServiceId = params.getString(MODULE_REQUEST_TYPES.MSG_START_SERVICE.name());
						LogUtils.wtf(TAG, "TARGET SERVICEID == " + targetServiceId);
						
						String bundleMsg = "ok";
						// Both rejection cases reply 400 with bundleMsg as the error message.
						if (targetServiceId == null){
							code = 400;
							bundleMsg = "passed service_id for target is null";
							LogUtils.wtf(TAG, bundleMsg);
						}
						else if (DM_App.dmData.getData().getServicebyId(targetServiceId) == null){
							code = 400;
							bundleMsg = "service not found";
							LogUtils.wtf(TAG, bundleMsg);
						}
						else{
							
							DM_FeedbackClick response = null;
	
							DM_Service serviceTarget = null;
							try {
								// The service is read again through DM_Helper.dmData.data, a
								// different path from the existence check just above.
								serviceTarget = DM_Helper.dmData.data.getServicebyId(targetServiceId);
								// Web-view modules open in place and their feedback is built from
								// the service id; e.g. a found service of type WEBVIEW gives code
								// 200 and message "ok".
								if (serviceTarget.getModule().getType() == MODULE_TYPES.WEBVIEW.ordinal()){
									new DM_LauncherManager(context).manageWebView(null, serviceTarget, false);
									response = new DM_FeedbackClick(serviceTarget.id);
								}
								else{
									// Other module types rely on startModule returning the
									// feedback; a null return keeps code 400 with "error on
									// launch".
									response = new DM_LauncherManager(context).startModule(serviceTarget, null, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// a web page or module that started has its response; a launch that threw has none
							if (response != null)
								code = 200;
							else
								bundleMsg = "error on launch";

							LogUtils.wtf(TAG, bundleMsg);
						}						
						sendResponseMessage(request, code, bundleMsg, null);
					}
					else if (request == MODULE_REQUEST_TYPES.MSG_QUIT_APP.ordinal()){
						 
						// the module asks to close the application
						EventBus.getDefault().post(new UiEvent(UI_EVENTS.APP_QUIT.ordinal(), null));
					}
				}
			}
		} 
		catch (RemoteException re) {
			// A failed send is only printed; the caller gets no response.
			re.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
			// Any other failure is reported as 503.
			code = 503;
			try {
				// without a messenger (no extras) no reply can be sent
				if (moduleMessenger != null)
					sendResponseMessage(request, code, null, null);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Send response message.
	 *
	 * @param request the request
	 * @param code the code
	 * @param errorMessage the error message
	 * @param json the json
	 * @throws RemoteException the remote exception
	 */
	void sendResponseMessage (int request, int code, String errorMessage, String json) throws RemoteException{
		// arg1 and arg2 echo the request and code so the receiver can read them without opening
		// the bundle.
		Message msg = new Message();
		msg.arg1 = request;
		msg.arg2 = code;
		
		addResultData(msg, request, code, errorMessage, json);
		
		// Requires moduleMessenger to be non-null; send throws RemoteException when the target is
		// unreachable.
		moduleMessenger.send(msg);
	}
	
	/**
	 * Adds the result data.
	 *
	 * @param msg the msg
	 * @param request the request
	 * @param code the code
	 * @param errorMessage the error message
	 * @param json the json
	 */
	void addResultData(Message msg, int request, int code, String errorMessage, String json){
		// The bundle repeats request and code and adds the message and JSON, either of which may
		// be null.
		Bundle bundle_data = new Bundle();
		bundle_data.putInt(DM_Constants_Shared.MODULE_REQUEST, request);
		bundle_data.putInt(DM_Constants_Shared.RESPONSE_CODE, code);
		bundle_data.putString(DM_Constants_Shared.RESPONSE_MESSAGE, errorMessage);
		bundle_data.putString(DM_Constants_Shared.RESPONSE_JSON_DATA, json);

		msg.getData().putBundle(DM_Constants_Shared.RESPONSE_BUNDLE_DATA, bundle_data);		
	}

}
