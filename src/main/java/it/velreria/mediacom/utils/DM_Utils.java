/*
 * Keeps one lazily built Jackson mapper for the engine, a separate instance from the one in the
 * registration module's Utils; synchronization keeps it single.
 */
package it.velreria.mediacom.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class DM_Utils {

	private static ObjectMapper mapper;

	/** The engine's shared Jackson mapper; unknown properties are skipped. */
	public static synchronized ObjectMapper getJacksonMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return mapper;
	}
}
