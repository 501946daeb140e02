/*
 * STAND-IN: the engine's server side (device-management server, sign-in, push, billing) is not in
 * this code base. These operations answer plainly from their params and the engine's data
 * (DM_App.dmData) and keep their own state in this process. Billing always answers unpaid.
 */
package it.velreria.mediacom.engine.service;

import android.content.Context;
import android.os.Bundle;

import it.velreria.engine.shared.model.DM_Instance;
import it.velreria.engine.shared.model.DM_InstanceArray;
import it.velreria.engine.shared.model.DM_UserInfo;
import it.velreria.mediacom.DM_App;
import it.velreria.mediacom.engine.messaging.DM_CallbackMessage;
import it.velreria.mediacom.engine.model.DM_Data;
import it.velreria.mediacom.utils.DM_Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DM_Ops {

	static String registrationCode;
	static String pushProvider;
	static String pushToken;
	static final List<String> pushAcks = new ArrayList<String>();
	static String mdmTicket;

	public DM_Ops(Context context) {
	}

	private static DM_Data data() {
		return DM_App.dmData.getData();
	}

	/** {key1: value1, key2: value2, ...} as JSON. */
	private static String json(Object... keysAndValues) throws Exception {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return DM_Utils.getJacksonMapper().writeValueAsString(map);
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	public DM_CallbackMessage requestUniqueID(DM_CallbackMessage response) throws Exception {
		return response.setResult(200, json("uniqueId", data().info.uniqueId));
	}

	public DM_CallbackMessage getStatus(DM_CallbackMessage response) throws Exception {
		return response.setResult(200, DM_Utils.getJacksonMapper().writeValueAsString(data().info));
	}

	public DM_CallbackMessage getInstanceList(DM_CallbackMessage response) throws Exception {
		DM_InstanceArray array = new DM_InstanceArray();
		array.instanceList = data().instances;
		return response.setResult(200, DM_Utils.getJacksonMapper().writeValueAsString(array));
	}

	public DM_CallbackMessage changeInstance(DM_CallbackMessage response) throws Exception {
		String code = response.getParams().getString("INSTANCE_CODE");
		if (data().instances != null)
			for (DM_Instance instance : data().instances)
				if (instance.code.equals(code)) {
					data().info.instanceCode = code;
					return response.setResult(200, json("instanceCode", code));
				}
		return response.setResult(404, json("error", "unknown instance " + code));
	}

	public DM_CallbackMessage checkRegistration(DM_CallbackMessage response) throws Exception {
		Bundle params = response.getParams();
		String code = params.getString("REGISTRATION_CODE");
		if (params.getBoolean("REGISTRATION_MODE") && !empty(code))
			registrationCode = code;
		return response.setResult(200, json("registered", registrationCode != null, "registrationCode", registrationCode));
	}

	public DM_CallbackMessage registrationCode(DM_CallbackMessage response) throws Exception {
		String code = response.getParams().getString("REGISTRATION_CODE");
		if (empty(code))
			return response.setResult(400, json("error", "missing registration code"));
		registrationCode = code;
		return response.setResult(200, json("registrationCode", code));
	}

	public DM_CallbackMessage getContents(DM_CallbackMessage response) throws Exception {
		DM_App.dmData.loadContents();
		return response.setResult(200, json("services", data().services.size(),
				"forced", response.getParams().getBoolean("msg_force_update")));
	}

	public DM_CallbackMessage login(DM_CallbackMessage response) throws Exception {
		String user = response.getParams().getString("USERNAME");
		if (empty(user) || empty(response.getParams().getString("PASSWORD")))
			return response.setResult(401, json("error", "username and password are required"));
		return logIn(response, user);
	}

	public DM_CallbackMessage loginWithFacebook(DM_CallbackMessage response) throws Exception {
		if (empty(response.getParams().getString("ACCESS_TOKEN")))
			return response.setResult(401, json("error", "access token is required"));
		return logIn(response, null);
	}

	private DM_CallbackMessage logIn(DM_CallbackMessage response, String email) throws Exception {
		data().currentUser = new DM_UserInfo(true, email);
		return response.setResult(200, DM_Utils.getJacksonMapper().writeValueAsString(data().currentUser));
	}

	public DM_CallbackMessage logout(DM_CallbackMessage response) throws Exception {
		data().currentUser = new DM_UserInfo(false, null);
		return response.setResult(200, DM_Utils.getJacksonMapper().writeValueAsString(data().currentUser));
	}

	public DM_CallbackMessage pushRegistration(DM_CallbackMessage response) throws Exception {
		String token = response.getParams().getString("PUSH_TOKEN");
		if (empty(token))
			return response.setResult(400, json("error", "missing push token"));
		pushProvider = response.getParams().getString("PUSH_ACTION");
		pushToken = token;
		return response.setResult(200, json("provider", pushProvider, "token", pushToken));
	}

	public DM_CallbackMessage pushAck(DM_CallbackMessage response) throws Exception {
		String messageId = response.getParams().getString("MESSAGE_ID");
		if (empty(messageId))
			return response.setResult(400, json("error", "missing message id"));
		synchronized (pushAcks) {
			pushAcks.add(messageId + ":" + response.getParams().getString("ACK_TYPE"));
		}
		return response.setResult(200, json("messageId", messageId));
	}

	public DM_CallbackMessage pushTail(DM_CallbackMessage response) throws Exception {
		synchronized (pushAcks) {
			return response.setResult(200, json("token", pushToken, "acks", new ArrayList<String>(pushAcks)));
		}
	}

	public DM_CallbackMessage getRenewalPackages(DM_CallbackMessage response) throws Exception {
		return response.setResult(200, json("serviceId", response.getParams().getString("SERVICE_ID"),
				"packages", new ArrayList<String>(), "paid", false));
	}

	public DM_CallbackMessage activationCode(DM_CallbackMessage response) throws Exception {
		return response.setResult(402, json("renewalId", response.getParams().getString("RENEWAL_ID"),
				"paid", false, "error", "activation code refused"));
	}

	public DM_CallbackMessage mdmEnroll(DM_CallbackMessage response) throws Exception {
		String ticket = response.getParams().getString("TICKET");
		if (empty(ticket))
			return response.setResult(400, json("enrolled", mdmTicket != null, "error", "missing ticket"));
		mdmTicket = ticket;
		return response.setResult(200, json("enrolled", true, "ticket", ticket));
	}

	public DM_CallbackMessage mdmRetire(DM_CallbackMessage response) throws Exception {
		boolean wasEnrolled = mdmTicket != null;
		mdmTicket = null;
		return response.setResult(wasEnrolled ? 200 : 404, json("enrolled", false));
	}
}
