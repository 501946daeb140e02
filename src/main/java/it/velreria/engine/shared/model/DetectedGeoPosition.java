/*
 * Coordinates, accuracy and time of one traced position, read from JSON with unknown fields
 * ignored.
 */
package it.velreria.engine.shared.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A position traced by a module (MSG_TRACE_LOCATION).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetectedGeoPosition {

	public double latitude;
	public double longitude;
	public float accuracy;
	public long time;

}
