/*
 * A module's type and activity class name, read from JSON with unknown fields ignored.
 */
package it.velreria.mediacom.engine.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How a service runs: the activity of a native module, or a web page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DM_Module {

	public static enum MODULE_TYPES {
		/**
		 * type stores ordinals, so NATIVE is 0 and WEBVIEW is 1; reordering the enum changes what
		 * stored values mean.
		 */
		NATIVE,
		WEBVIEW
	}

	/** A MODULE_TYPES ordinal. */
	public int type;
	public String activity;

	public int getType() {
		return type;
	}
}
