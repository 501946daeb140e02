/*
 * Creates the engine folder under the app's cache directory when constructed; a folder that
 * already exists is left as it is.
 */
package it.velreria.mediacom.utils;

import android.content.Context;

import java.io.File;

/**
 * The engine's folder in the app's cache.
 */
public class EngineFileCache {

	public EngineFileCache(Context context) {
		new File(context.getCacheDir(), "engine").mkdirs();
	}
}
