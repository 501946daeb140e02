/*
 * Engine data read from JSON, with unknown fields ignored; getServicebyId scans the services in
 * list order.
 */
package it.velreria.mediacom.engine.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.velreria.engine.shared.model.DM_Instance;
import it.velreria.engine.shared.model.DM_UserInfo;

import java.util.ArrayList;

/**
 * The engine's data: user, client info, instances and services.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DM_Data {

	public DM_UserInfo currentUser;
	public DM_ClientInfo info;
	public ArrayList<DM_Instance> instances;
	public ArrayList<DM_Service> services;

	/** The service with that id, or null. */
	public DM_Service getServicebyId(String serviceId) {
		// Null services or a null id give null; with duplicate ids, the first in the list wins.
		if (services != null && serviceId != null)
			for (DM_Service service : services)
				if (serviceId.equals(service.id))
					return service;
		return null;
	}
}
