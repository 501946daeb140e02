/*
 * Engine constants; UI_EVENTS values travel as ordinals, so their order matters.
 */
package it.velreria.mediacom.engine;

/**
 * The engine's own constants.
 */
public class DM_Constants {

	/** Types of UiEvent; ordinal() is the value sent. */
	public static enum UI_EVENTS {
		APP_QUIT
	}
}
