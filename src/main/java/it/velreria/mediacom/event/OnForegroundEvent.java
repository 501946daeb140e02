/*
 * Kinds of content change; CHANGE_CONTENT is the only one.
 */
package it.velreria.mediacom.event;

/**
 * What a content change is for.
 */
public enum OnForegroundEvent {
	CHANGE_CONTENT
}
