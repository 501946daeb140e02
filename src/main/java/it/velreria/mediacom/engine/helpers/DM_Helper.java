package it.velreria.mediacom.engine.helpers;

/**
 * Static access to the engine's data; DM_App sets it to the same object as DM_App.dmData.
 */
public class DM_Helper {

	public static DM_DataManager dmData;

}
