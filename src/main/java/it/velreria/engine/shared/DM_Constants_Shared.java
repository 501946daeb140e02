/*
 * Shared constants for the engine layer: intent extra keys, keys for the pending-intent exchange
 * between the UI layer and the data engine, and an enum of message and service request types.
 */
package it.velreria.engine.shared;

public class DM_Constants_Shared {
	
	/**
	 * Not final, so it can be switched at run time; it starts as false.
	 */
	public static boolean debug = false;
	
	public static final String PKG = "it.velreria";
	
	//extra keys //**** non metto PKG prima delle stringhe X lo stesso prefix fatto sopra! */
	public static final String EXTRA_INSTANCE_CODE = "instance_code";
	public static final String EXTRA_TECHNOLOGY  = "technology";
	public static final String EXTRA_MAGIC = "magic";
	public static final String EXTRA_SERVICE_ID = "service_id";
	public static final String EXTRA_SERVICE_TITLE = "srvice_title";
	public static final String EXTRA_GROUP_CODE = "group_code";
	
	/**
	 * Plain key "dm_base_url", without the PKG prefix, like the extra keys above it.
	 */
	public static final String EXTRA_DM_BASE_URL = "dm_base_url";
	/**
	 * Unlike the keys above, this one is prefixed, giving
	 * "it.velreria.EXTRA_DM_UNIQUE_DEVICE_ID".
	 */
	public static final String EXTRA_DM_UNIQUE_DEVICE_ID = PKG + ".EXTRA_DM_UNIQUE_DEVICE_ID";
	
	/* Keywords for pending intent session between layer & data engine */
	public static final String SERVICE_PENDING_INTENT_KEYWORD = PKG + ".SPI_KEYWORD";
	/**
	 * Each key here is PKG plus a suffix, so this one is "it.velreria.BPI_KEYWORD".
	 */
	public static final String BROADCAST_PENDING_INTENT_KEYWORD = PKG + ".BPI_KEYWORD";
	/**
	 * Unlike its neighbours this one has no suffix and equals PKG itself.
	 */
	public static final String PENDING_INTENT_CALLER_PACKAGE = PKG;
	public static final String PENDING_INTENT_BUNDLE = PKG + ".PI_PARAMS";
	public static final String PENDING_INTENT_NOTIFY_COMPLETION = PKG + ".PI_NOTIFY_COMPLETED";
	public static final String RESPONSE_MESSAGE  = PKG + ".PI_MSG";
	public static final String RESPONSE_CODE  = PKG + ".PI_CODE";	
	public static final String RESPONSE_JSON_DATA = PKG + ".PI_JSON_DATA";
	public static final String RESPONSE_BUNDLE_DATA = PKG + ".PI_BUNDLE_DATA";
	public static final String PENDING_INTENT_SERVICE_ID = PKG + ".PI_SERVICE_ID";
	public static final String MODULE_REQUEST = PKG +".PI_REQUEST_TYPE";
	
	public static final String AUTHORITY_KEYWORD = PKG + ".AUTHORITY_KEYWORD";
	public static final String MODULE_MESSENGER = PKG + ".BUNDLE_MESSENGER";

	/**
	 * Ordinals follow declaration order, with the nine MSG_ values at 0 to 8, so inserting or
	 * reordering constants shifts the ordinal() and values() index of every later one.
	 */
	public static enum MODULE_REQUEST_TYPES 
    {
		MSG_GOTO_LOGIN,
		MSG_USER_INFO,
		MSG_EVENT_COMPLETE,
		MSG_DM_INFO,
		MSG_TRACE_LOCATION,
		MSG_START_SERVICE,
		MSG_INSTANCE_LIST,
		MSG_APP_TITLE,
		MSG_QUIT_APP,
		
		/**
		 * The SERVICE_ group starts here at ordinal 9 and ends with SERVICE_DO_FBLOGIN at 13.
		 */
		SERVICE_DO_LOGIN,
		SERVICE_DO_LOGOUT,
		SERVICE_DO_AUTO_LOGIN,
		SERVICE_DO_CHANGE_INSTANCE,
		SERVICE_DO_FBLOGIN
    };
	
}
