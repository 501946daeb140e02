package it.velreria.mediacom.utils;

import android.content.Context;

import java.io.File;

/**
 * The engine's folder in the app's cache.
 */
public class EngineFileCache {

	private File folder;

	public EngineFileCache(Context context) {
		folder = new File(context.getCacheDir(), "engine");
		folder.mkdirs();
	}
}
