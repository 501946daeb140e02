/*
 * Immutable event holding a type ordinal and an optional data bundle.
 */
package it.velreria.mediacom.event;

import android.os.Bundle;

/**
 * An event for the engine's screen; type is a DM_Constants.UI_EVENTS ordinal.
 */
public class UiEvent {

	public final int type;
	public final Bundle data;

	public UiEvent(int type, Bundle data) {
		this.type = type;
		this.data = data;
	}
}
