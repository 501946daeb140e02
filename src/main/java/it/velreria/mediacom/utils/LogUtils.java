/*
 * Builds log tags by prefixing a name with "@" and capping its length, and builds stripes by
 * repeating a fill string; the Class overload feeds the class's simple name into the String
 * version.
 */
package it.velreria.mediacom.utils;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class LogUtils {

	private static final String LOG_PREFIX = "@";
	private static final int MAX_LOG_TAG_LENGTH = 225;
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

	public static String makeLogTag(String str) {
		// A name longer than 224 characters keeps only its first 223, so a 300-character name
		// gives a 224-character tag; a shorter name gives at most 225 characters.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0,
					MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	/**
	 * Returns a string that can be used as a TAG in a Log message. If the
	 * input string is longer than max allowed message, then the
	 * string is truncated.
	 */
	public static String makeLogTag(Class cls) {
		// Uses the unqualified class name, so classes with the same simple name in different
		// packages get the same tag.
		return makeLogTag(cls.getSimpleName());
	}

	public static void d(String TAG, String message) {
	}
	
	public static void d(String TAG, String message, Throwable throwable) {
	}
	

	public static void v(String TAG, String message) {
	}

	public static void v(String TAG, String message, Throwable throwable) {
	}

	public static void i(String TAG, String message) {
	}

	public static void i(String TAG, String message, Throwable t) {
	}

	public static void w(String TAG, String message) {
	}

	public static void w(String TAG, String message, Throwable t) {
	}

	public static void e(String TAG, String message) {
	}
	
	public static void e(String TAG, String message, Throwable t) {
	}
	
	public static void wtf(String TAG, String message) {
	}

	public static void printTitle(String TAG, String title) {
	}

	public static void printTitle(String TAG, String title, String stripe) {
	}

	static String generateStripe(String fillWith, int stripeSize) {
		StringBuffer stripeSB = new StringBuffer();
		// Appends fillWith stripeSize times, so ("-", 3) gives "---"; a size of zero or less gives
		// an empty string.
		for (int i = 0; i < stripeSize; i++) {
			stripeSB.append(fillWith);
		}
		return new String(stripeSB);
	}

	/** Utility class; don't instantiate. */
	private LogUtils() {
	}
}
