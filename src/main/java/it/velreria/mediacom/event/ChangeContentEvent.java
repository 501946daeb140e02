/*
 * Immutable request to change the engine screen's content: the fragment, whether to add it to the
 * back stack, a title, a time stamp and the event's kind.
 */
package it.velreria.mediacom.event;

import android.support.v4.app.Fragment;

/**
 * Asks the engine's screen to show a fragment under a title.
 */
public class ChangeContentEvent {

	public final Fragment fragment;
	public final boolean addToBackStack;
	public final String title;
	public final long time;
	public final OnForegroundEvent type;

	public ChangeContentEvent(Fragment fragment, boolean addToBackStack, String title, long time, OnForegroundEvent type) {
		this.fragment = fragment;
		this.addToBackStack = addToBackStack;
		this.title = title;
		this.time = time;
		this.type = type;
	}
}
