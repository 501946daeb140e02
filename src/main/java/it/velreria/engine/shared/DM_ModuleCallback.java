/*
 * Implemented by a module to handle engine replies, which DM_Module delivers on the main thread.
 */
package it.velreria.engine.shared;

import android.os.Message;

/**
 * Receives each reply message that the engine sends back to a module.
 */
public interface DM_ModuleCallback {

	void onReceive(Message msg);

}
