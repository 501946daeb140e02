/*
 * Gives callers one method per engine operation; each builds an Intent for DM_InternalService
 * carrying a request-type constant, an optional parameter Bundle and the in-messenger of a
 * DM_MessagesHandler made once in the constructor. Every method starts the service and returns at
 * once; results arrive later through that handler, which was given the DM_MessageReceivedListener.
 * Parameter keys are plain strings that the service passes on unchanged inside DM_CallbackMessage.
 */
package it.velreria.mediacom.engine.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.velreria.mediacom.engine.messaging.DM_MessageReceivedListener;
import it.velreria.mediacom.engine.messaging.DM_MessagesHandler;

/**
 * The Class DM_Bridge.
 */
public class DM_Bridge{
	
	/** The context. */
	Context context;

	/** The handler. */
	DM_MessagesHandler handler;


	/**
	 * Instantiates a new DM_Bridge.
	 *
	 * @param ctx the ctx
	 * @param dmListener the dm listener
	 */
	public DM_Bridge (Context ctx, DM_MessageReceivedListener dmListener){
		this.context = ctx;
		// One handler, and so one reply messenger, is shared by all requests from this bridge.
		handler = new DM_MessagesHandler(context, dmListener);
	}

	
	/**
	 * Gets the service intent.
	 *
	 * @param requestType the request type
	 * @param params the params
	 * @return the service intent
	 */
	private Intent getServiceIntent(int requestType, Bundle params){
		
		Intent intent = new Intent(context, DM_InternalService.class);
		// The key, spelled with three S, must match the one DM_InternalService checks; without it
		// the service drops the request.
		intent.putExtra("it.velreria.mediacom.DM_MESSSENGER", handler.getInMessenger());
		intent.putExtra("it.velreria.mediacom.DM_REQUEST_TYPE", requestType);
		
		// A missing params extra is replaced by an empty bundle on the service side.
		if (params != null)
			intent.putExtra("it.velreria.mediacom.DM_PARAMS", params);
		
		return intent;
	}
	
	/**
	 * Request unique id.
	 */
	public void requestUniqueID (){
		Intent i = getServiceIntent(DM_InternalService.GET_UNIQUE_ID, null);
		// startService returns immediately; the result comes back asynchronously through the
		// handler.
		context.startService(i);
	}

	/**
	 * Check registration.
	 *
	 * @param registrationMode the registration mode
	 * @param registrationCode the registration code
	 */
	public void checkRegistration (boolean registrationMode, String registrationCode){
		Bundle params = new Bundle();
		params.putBoolean("REGISTRATION_MODE", registrationMode);
		params.putString("REGISTRATION_CODE", registrationCode);
		
		// CHECK_REGISTRATION and CHANGE_INSTANCE are answered under the same callback code by the
		// service.
		Intent i = getServiceIntent(DM_InternalService.CHECK_REGISTRATION, params);
	
		context.startService(i);
	}

	/**
	 * Check update.
	 *
	 * @param showResult the show result
	 * @param forceUpdate the force update
	 */
	public void checkUpdate (boolean showResult, boolean forceUpdate){
		Bundle params = new Bundle();
		params.putBoolean("msg_show_result", showResult);
		params.putBoolean("msg_force_update", forceUpdate);
	
		// CHECK_UPDATE runs the service's getContents operation with these two flags.
		Intent i = getServiceIntent(DM_InternalService.CHECK_UPDATE, params);
		context.startService(i);
	}

	/**
	 * Requests the instance list.
	 */
	public void getInstanceList (){
		Intent i = getServiceIntent(DM_InternalService.GET_INSTANCE_LIST, null);
		context.startService(i);
	}

	/**
	 * Change instance.
	 *
	 * @param instanceCode the instance code
	 */
	public void changeInstance (String instanceCode){

		Bundle params = new Bundle();
		params.putString("INSTANCE_CODE", instanceCode);
		
		Intent i = getServiceIntent(DM_InternalService.CHANGE_INSTANCE, params);
		context.startService(i);
	}
	
	/**
	 * Sets the registration code.
	 *
	 * @param registrationCode the new registration code
	 */
	public void setRegistrationCode (String registrationCode){

		Bundle params = new Bundle();
		params.putString("REGISTRATION_CODE", registrationCode);
		
		Intent i = getServiceIntent(DM_InternalService.SET_REGISTRATION_CODE, params);
		context.startService(i);
	}

	/**
	 * Login.
	 *
	 * @param userName the user name
	 * @param password the password
	 */
	public void login (String userName, String password){

		Bundle params = new Bundle();
		// Null credentials are sent as empty strings so the bundle never holds null for them.
		params.putString("USERNAME", (userName != null)? userName : "");
		params.putString("PASSWORD", (password != null)? password : "");
		
		Intent i = getServiceIntent(DM_InternalService.DO_LOGIN, params);
		context.startService(i);
	}

	
	/**
	 * Mdm enroll.
	 *
	 * @param ticket the ticket
	 */
	public void mdmEnroll (String ticket){

		Bundle params = new Bundle();
		// A null ticket becomes an empty string, as with the login credentials.
		params.putString("TICKET", (ticket != null)? ticket : "");
		
		Intent i = getServiceIntent(DM_InternalService.DO_MDMENROLL, params);
		context.startService(i);
	}

	/**
	 * Mdm retire.
	 */
	public void mdmRetire () {

		// The empty bundle behaves the same as passing null, since the service substitutes an
		// empty bundle anyway.
		Bundle params = new Bundle();
		
		Intent i = getServiceIntent(DM_InternalService.DO_MDM_RETIRE, params);
		context.startService(i);
	}

	/**
	 * Login with facebook.
	 *
	 * @param accessToken the access token
	 */
	public void loginWithFacebbok (String accessToken){

		Bundle params = new Bundle();
		// Unlike login, a null token is stored as null.
		params.putString("ACCESS_TOKEN", accessToken);
		
		Intent i = getServiceIntent(DM_InternalService.DO_FB_LOGIN, params);
		context.startService(i);
	}

	/**
	 * Logout.
	 */
	public void logout (){
		
		Intent i = getServiceIntent(DM_InternalService.DO_LOGOUT, null);

		context.startService(i);
	}

	/**
	 * Requests the status.
	 */
	public void getStatus (){
		
		Intent i = getServiceIntent(DM_InternalService.GET_STATUS, null);
		context.startService(i);
	}
	

	/**
	 * Push registration.
	 *
	 * @param provider the push action
	 * @param token the token
	 */
	public void pushRegistration (String provider, String token){

		Bundle params = new Bundle();
		// The provider is stored under the PUSH_ACTION key.
		params.putString("PUSH_ACTION", provider);
		params.putString("PUSH_TOKEN", token);
		
		Intent i = getServiceIntent(DM_InternalService.PUSH_INIT, params);
		context.startService(i);
	}

	/**
	 * Push ack.
	 */
	public void pushAck (String messageId, String status){

		Bundle params = new Bundle();
		params.putString("MESSAGE_ID", messageId);
		// The status is stored under the ACK_TYPE key.
		params.putString("ACK_TYPE", status);
		
		Intent i = getServiceIntent(DM_InternalService.PUSH_ACK, params);
		context.startService(i);
	}


	/**
	 * Push tail.
	 */
	public void pushTail (){
		
		Intent i = getServiceIntent(DM_InternalService.PUSH_TAIL, null);
		context.startService(i);
	}

	/**
	 * Requests the renewal packages.
	 *
	 * @param serviceId the service id
	 */
	public void getRenewalPackages (String serviceId){
		
		Bundle params = new Bundle();
		params.putString("SERVICE_ID", serviceId);
		
		Intent i = getServiceIntent(DM_InternalService.GET_RENEWALS, params);
		context.startService(i);
	}

	/**
	 * Activation code.
	 *
	 * @param renewalId the renewal id
	 * @param promoCode the promo code
	 */
	public void activationCode (String renewalId, String promoCode){
		
		Bundle params = new Bundle();
		params.putString("RENEWAL_ID", renewalId);
		// The promo code travels under ACTIVATION_CODE and is handled by the SCRATCH_CODE_PAYMENT
		// request.
		params.putString("ACTIVATION_CODE", promoCode);
		
		Intent i = getServiceIntent(DM_InternalService.SCRATCH_CODE_PAYMENT, params);
		context.startService(i);
	}
}
