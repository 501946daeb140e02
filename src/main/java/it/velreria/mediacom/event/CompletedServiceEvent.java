/*
 * Immutable record of which caller and service completed, with the parameters sent.
 */
package it.velreria.mediacom.event;

import android.os.Bundle;

/**
 * A module told the engine that its service completed.
 */
public class CompletedServiceEvent {

	public final String caller;
	public final String serviceId;
	public final Bundle params;

	public CompletedServiceEvent(String caller, String serviceId, Bundle params) {
		this.caller = caller;
		this.serviceId = serviceId;
		this.params = params;
	}
}
