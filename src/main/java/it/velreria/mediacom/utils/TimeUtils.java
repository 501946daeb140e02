/*
 * Formats a duration in milliseconds as hours, minutes and seconds.
 */
package it.velreria.mediacom.utils;

import java.util.Locale;

public class TimeUtils {

	/** For example 3725000 gives "1h 2m 5s" and 65000 gives "1m 5s". */
	public static String formatMillisIntoHumanReadable(long millis) {
		// Division truncates, so 59999 gives 59 seconds and prints "0m 59s"; hours appear only
		// when nonzero.
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		if (hours > 0)
			return String.format(Locale.US, "%dh %dm %ds", hours, minutes, seconds);
		return String.format(Locale.US, "%dm %ds", minutes, seconds);
	}
}
