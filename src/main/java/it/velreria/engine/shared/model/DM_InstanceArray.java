/*
 * Holds the instance list as one field, instanceList, of a JSON object.
 */
package it.velreria.engine.shared.model;

import java.util.ArrayList;

/**
 * The reply to MSG_INSTANCE_LIST.
 */
public class DM_InstanceArray {

	public ArrayList<DM_Instance> instanceList;

}
