/*
 * STAND-IN for Flurry analytics (no served version has onPageView()): counts page views in memory.
 */
package com.flurry.android;

public class FlurryAgent {

	public static int pageViews;

	public static synchronized void onPageView() {
		// Only counts here, while Flurry itself reports each page view to its service.
		pageViews++;
	}
}
