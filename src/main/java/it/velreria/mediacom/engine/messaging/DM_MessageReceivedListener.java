package it.velreria.mediacom.engine.messaging;

/**
 * Receives the result of each engine operation started through DM_Bridge.
 */
public interface DM_MessageReceivedListener {

	/**
	 * @param operation the operation's code (as DM_InternalService sets it)
	 * @param resultCode an HTTP-like result code
	 * @param json the result, or null
	 */
	void onMessageReceived(int operation, int resultCode, String json);

}
