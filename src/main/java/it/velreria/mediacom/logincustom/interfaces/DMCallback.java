/*
 * Lets an implementer receive a login result delivered as an Android Bundle.
 */
package it.velreria.mediacom.logincustom.interfaces;

import android.os.Bundle;

public interface DMCallback {
	
	void onLoginReceived(Bundle results);

}
