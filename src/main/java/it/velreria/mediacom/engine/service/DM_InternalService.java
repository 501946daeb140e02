/*
 * Runs engine operations requested by Intents, one at a time on the IntentService worker thread.
 * onHandleIntent checks that the reply messenger is present, reads the request type and params,
 * wraps them in a DM_CallbackMessage with a per-request code, and lets the matching DM_Ops method
 * complete it. The result is then sent back to the messenger and the elapsed time is logged. The
 * int constants select the switch branch, and their values are also used as indexes into the
 * operations enum for log names.
 */
package it.velreria.mediacom.engine.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import it.velreria.mediacom.engine.messaging.DM_CallbackMessage;
import it.velreria.mediacom.utils.EngineFileCache;
import it.velreria.mediacom.utils.LogUtils;
import it.velreria.mediacom.utils.TimeUtils;

/**
 * The Class DM_InternalService.
 */
public class DM_InternalService extends IntentService {

	/** The Constant TAG. */
	private static final String TAG = LogUtils.makeLogTag(DM_InternalService.class);

	/** The context. */
	Context context;

	int MY_NOTIFICATION_ID = 7;

	/** The fc. */
	EngineFileCache fc;

	/** The messenger. */
	Messenger messenger = null;

	/**
	 * Instantiates a new DM_InternalService.
	 */
	public DM_InternalService() {
		super("DM_InternalService");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Long timeStarted = System.currentTimeMillis();

		Bundle data = intent.getExtras();

		// Without a reply messenger there is nowhere to answer, so the intent is dropped before
		// any work.
		if (data == null || !data.containsKey("it.velreria.mediacom.DM_MESSSENGER")){
			LogUtils.e(TAG, "Unable to handle intent extras or BUNDLE_MESSENGER is not specified");
			return;
		}

		// Fields are reassigned for every intent; with intents handled one at a time they hold
		// only the current request's state.
		context = this;
		fc = new EngineFileCache(context);

		DM_Ops op = new DM_Ops(context);

		// get params from bundle
		int requestType = data.getInt("it.velreria.mediacom.DM_REQUEST_TYPE", -1);
		Bundle params = data.getParcelable("it.velreria.mediacom.DM_PARAMS");
		messenger = data.getParcelable("it.velreria.mediacom.DM_MESSSENGER");

		// Ensures every operation receives a non-null params bundle.
		if (params == null)
			params = new Bundle();
		
		try {

			DM_CallbackMessage response = null;

			switch (requestType) {
			case GET_UNIQUE_ID:
				// The fourth argument differs per request; DO_LOGIN and DO_FB_LOGIN share 12, and
				// CHECK_REGISTRATION and CHANGE_INSTANCE share 160.
				response = new DM_CallbackMessage(context, messenger, params, 14);
				// Each DM_Ops method takes the prepared message and returns the one to send,
				// possibly a different or null instance.
				response = op.requestUniqueID(response);
				break;

			case GET_INSTANCE_LIST:
				
				response = new DM_CallbackMessage(context, messenger, params, 165);
				response = op.getInstanceList(response);
				break;

			case CHECK_REGISTRATION:
				response = new DM_CallbackMessage(context, messenger, params, 160);
				response = op.checkRegistration(response);
				break;

			case CHECK_UPDATE:
				response = new DM_CallbackMessage(context, messenger, params, 161);
				response = op.getContents(response);
				break;

			case DO_LOGIN:
				response = new DM_CallbackMessage(context, messenger, params, 12);
				response = op.login(response);
				break;

			case DO_LOGOUT:
				response = new DM_CallbackMessage(context, messenger, params, 13);
				response = op.logout(response);
				break;

			case GET_STATUS:
				response = new DM_CallbackMessage(context, messenger, params, 4);
				response = op.getStatus(response);
				break;

			case PUSH_INIT:
				response = new DM_CallbackMessage(context, messenger, params, 9);
				response = op.pushRegistration(response);
				break;

			case PUSH_TAIL:
				response = new DM_CallbackMessage(context, messenger, params, 10);
				response = op.pushTail(response);
				break;

			case PUSH_ACK:
				response = new DM_CallbackMessage(context, messenger, params, 0);
				response = op.pushAck(response);
				break;

			case GET_RENEWALS:
				response = new DM_CallbackMessage(context, messenger, params, 2);
				response = op.getRenewalPackages(response);
				break;

			case SCRATCH_CODE_PAYMENT:
				response = new DM_CallbackMessage(context, messenger, params, 11);
				response = op.activationCode(response);
				break;

			case CHANGE_INSTANCE:
				response = new DM_CallbackMessage(context, messenger, params, 160);
				response = op.changeInstance(response);
				break;
				
			case SET_REGISTRATION_CODE:
				response = new DM_CallbackMessage(context, messenger, params, 183);
				response = op.registrationCode(response);
				break;

			case DO_FB_LOGIN:
				response = new DM_CallbackMessage(context, messenger, params, 12);
				response = op.loginWithFacebook(response);
				break;
				
			case DO_MDMENROLL:
				response = new DM_CallbackMessage(context, messenger, params, 16);
				response = op.mdmEnroll(response);
				break;
				
			case DO_MDM_RETIRE:
				response = new DM_CallbackMessage(context, messenger, params, 184);
				response = op.mdmRetire(response);
				break;
				
			// An unknown type leaves response null, so only a log line results and no reply is
			// sent.
			default:
				LogUtils.wtf(TAG, "REQUEST_TYPE UNSPECIFIED OR UNKNOWN :: " + requestType);
				break;
			}

			// print out the elapsed time
			long elapsed = System.currentTimeMillis() - timeStarted;

			String dm_operation = "???"; 
			try { 
				// The request type indexes the enum; -1 or any value above 16 throws, is ignored,
				// and "???" is logged.
				dm_operation = operations.values()[requestType].name(); 
			} catch (Exception e) {}

			// Durations under a second print raw, e.g. 250 gives "250 millis"; longer ones go
			// through TimeUtils.formatMillisIntoHumanReadable.
			LogUtils.wtf(TAG, "OPERATION: " + dm_operation + " [" + requestType + "] execute duration: " + ((elapsed < 1000) ? elapsed + " millis" : TimeUtils.formatMillisIntoHumanReadable(elapsed)));

			
			// send the final response to the module engine
			if (response != null)
				response.sendResponse();
			else
				LogUtils.wtf(TAG, "RESPONSE IS NULL");

		} catch (Exception e) {
			// Failures in an operation or in sending are only printed, and the caller receives no
			// reply.
			e.printStackTrace();
		}
	}

	/** The Constant GET_UNIQUE_ID. */
	public static final int GET_UNIQUE_ID = 0;

	/** The Constant GET_INSTANCE_LIST. */
	public static final int GET_INSTANCE_LIST = 1;

	/** The Constant CHECK_REGISTRATION. */
	public static final int CHECK_REGISTRATION = 2;

	/** The Constant CHECK_UPDATE. */
	public static final int CHECK_UPDATE = 3;

	/** The Constant DO_LOGIN. */
	public static final int DO_LOGIN = 4;

	/** The Constant DO_LOGOUT. */
	public static final int DO_LOGOUT = 5;

	/** The Constant GET_STATUS. */
	public static final int GET_STATUS = 6;

	/** The Constant PUSH_INIT. */
	public static final int PUSH_INIT= 7;

	/** The Constant PUSH_TAIL. */
	public static final int PUSH_TAIL= 8;

	/** The Constant PUSH_ACK. */
	public static final int PUSH_ACK= 9;

	/** The Constant GET_RENEWALS. */
	public static final int GET_RENEWALS= 10;

	/** The Constant SCRATCH_CODE_PAYMENT. */
	public static final int SCRATCH_CODE_PAYMENT = 11;

	/** The Constant CHANGE_INSTANCE. */
	public static final int CHANGE_INSTANCE = 12;

	/** The Constant SET_REGISTRATION_CODE. */
	public static final int SET_REGISTRATION_CODE = 13;

	/** The Constant DO_FB_LOGIN. */
	public static final int DO_FB_LOGIN = 14;

	/** The Constant DO_MDMENROLL. */
	public static final int DO_MDMENROLL = 15;

	/** The Constant DO_MDM_RETIRE. */
	public static final int DO_MDM_RETIRE = 16;

	/**
	 * The Enum operations, indexed by request type.
	 */
	enum operations{
    	/**
    	 * Each ordinal must equal the request-type constant of the same position so the logged
    	 * name matches the request.
    	 */
    	GET_UNIQUE_ID, 
	    GET_INSTANCE_LIST,
	    CHECK_REGISTRATION,
	    CHECK_UPDATE,
	    DO_LOGIN,
	    DO_LOGOUT,
	    GET_STATUS,
	    PUSH_INIT,
	    PUSH_TAIL,
	    PUSH_ACK,
	    GET_RENEWALS,
	    SCRATCH_CODE_PAYMENT,
	    CHANGE_INSTANCE,
	    SET_REGISTRATION_CODE,
	    DO_FB_LOGIN,
	    DO_MDMENROLL,
	    /**
	     * Ordinal 16, logged for DO_MDM_RETIRE requests under this shorter name.
	     */
	    MDM_RETIRE
	};

}
