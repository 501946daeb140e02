/*
 * Lets an implementer receive the parsed list of chains and a disclaimer text, each through its
 * own method.
 */
package it.velreria.mediacom.logincustom.interfaces;

import it.velreria.mediacom.logincustom.beans.Catena;

import java.util.ArrayList;

public interface FragmentCallback {

	void onCatenaReceived(ArrayList<Catena> catene);
	void onDisclaimerReceived(String disclaimer);
	
}
