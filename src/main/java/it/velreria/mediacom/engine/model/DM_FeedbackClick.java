/*
 * Records which service was launched and when, in milliseconds since the epoch, set at
 * construction.
 */
package it.velreria.mediacom.engine.model;

/**
 * The outcome of a service launch.
 */
public class DM_FeedbackClick {

	public final String serviceId;
	public final long launchTime;

	public DM_FeedbackClick(String serviceId) {
		this.serviceId = serviceId;
		this.launchTime = System.currentTimeMillis();
	}
}
