/*
 * Device and app details plus the chosen instance code, filled by DM_DataManager.
 */
package it.velreria.mediacom.engine.model;

/**
 * What the engine tells of this client (MSG_DM_INFO, getStatus).
 */
public class DM_ClientInfo {

	public String uniqueId;
	public String deviceModel;
	public String osVersion;
	public String language;
	public String appVersion;
	public String instanceCode;

}
