/*
 * STAND-IN for Google Analytics v2 (not served by any registry here): hands out the one Tracker,
 * which keeps the hits it is told in memory instead of sending them.
 */
package com.google.analytics.tracking.android;

public class EasyTracker {

	private static final Tracker tracker = new Tracker();

	public static Tracker getTracker() {
		return tracker;
	}
}
