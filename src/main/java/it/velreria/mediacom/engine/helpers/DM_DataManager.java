/*
 * Builds the engine's data when created: a logged-out user, client info copied from DeviceData,
 * and the instances and services read from a raw JSON resource. A failed read is only printed and
 * leaves instances and services null. loadContents can be called again to reload and keeps an
 * instance code already chosen.
 */
package it.velreria.mediacom.engine.helpers;

import android.content.Context;

import it.velreria.catalogue.connections.DeviceData;
import it.velreria.engine.shared.model.DM_UserInfo;
import it.velreria.mediacom.R;
import it.velreria.mediacom.engine.model.DM_ClientInfo;
import it.velreria.mediacom.engine.model.DM_Data;
import it.velreria.mediacom.utils.DM_Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the engine's data: the current user (not logged in until a login), the client info, the
 * instances and the services of the engine's contents (res/raw/dm_contents.json).
 */
public class DM_DataManager {

	public DM_Data data = new DM_Data();
	private Context context;

	public DM_DataManager(Context context) {
		// The application context keeps this manager, which DM_App holds statically, from holding
		// a short-lived context.
		this.context = context.getApplicationContext();
		data.currentUser = new DM_UserInfo(false, null);
		DeviceData.init(this.context);
		data.info = new DM_ClientInfo();
		data.info.uniqueId = DeviceData.deviceId;
		data.info.deviceModel = DeviceData.deviceModel;
		data.info.osVersion = DeviceData.osVersion;
		data.info.language = DeviceData.language;
		data.info.appVersion = DeviceData.appVersion;
		try {
			loadContents();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DM_Data getData() {
		return data;
	}

	/** Reads the instances and services of the engine's contents; the first instance is current. */
	public synchronized void loadContents() throws IOException {
		InputStream in = context.getResources().openRawResource(R.raw.dm_contents);
		try {
			DM_Data contents = DM_Utils.getJacksonMapper().readValue(in, DM_Data.class);
			data.instances = contents.instances;
			data.services = contents.services;
			// Sets an instance only when none is chosen yet: with instances [A, B] and none set,
			// A's code becomes current, and a later reload keeps it.
			if (data.info.instanceCode == null && data.instances != null && !data.instances.isEmpty())
				data.info.instanceCode = data.instances.get(0).code;
		} finally {
			in.close();
		}
	}
}
