/*
 * Collects the positions that modules trace, in arrival order, in a list that only grows; null
 * positions are skipped.
 */
package it.velreria.mediacom.engine.helpers;

import it.velreria.engine.shared.model.DetectedGeoPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the positions that modules trace.
 */
public class DM_LocationTracker {

	public final List<DetectedGeoPosition> positions = new ArrayList<DetectedGeoPosition>();

	public synchronized void traceLocation(DetectedGeoPosition position) {
		if (position != null)
			positions.add(position);
	}
}
