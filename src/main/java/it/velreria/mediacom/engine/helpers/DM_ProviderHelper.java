/*
 * Stores string values in a private preferences file named dm_provider.
 */
package it.velreria.mediacom.engine.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The engine's key/value store, kept in the app's preferences.
 */
public class DM_ProviderHelper {

	public static final String PREFERENCES = "dm_provider";

	private SharedPreferences preferences;

	public DM_ProviderHelper(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setKey(String key, String value) {
		// commit writes synchronously, so the value is on disk when setKey returns.
		preferences.edit().putString(key, value).commit();
	}
}
