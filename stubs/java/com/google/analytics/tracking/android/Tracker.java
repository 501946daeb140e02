/*
 * STAND-IN for Google Analytics v2's Tracker: keeps each hit as a line of text in memory.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	/** The hits so far, e.g. "view Home Screen" or "event ui_action/button_press/play_button". */
	public final List<String> hits = new ArrayList<String>();

	public synchronized void trackView(String screen) {
		hits.add("view " + screen);
	}

	public synchronized void trackEvent(String category, String action, String label, Long value) {
		// The value argument is dropped here, while Google Analytics sends it along with the
		// event.
		hits.add("event " + category + "/" + action + "/" + label);
	}

	public synchronized void trackException(String description, boolean fatal) {
		hits.add("exception " + description + (fatal ? " (fatal)" : ""));
	}
}
