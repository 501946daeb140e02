/*
 * Builds the engine's shared singletons once per process, when the application starts and before
 * any activity, service or receiver runs; the static fields are null until then.
 */
package it.velreria.mediacom;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.velreria.mediacom.engine.helpers.DM_DataManager;
import it.velreria.mediacom.engine.helpers.DM_Helper;
import it.velreria.mediacom.engine.helpers.DM_LocationTracker;
import it.velreria.mediacom.engine.helpers.DM_ProviderHelper;

/**
 * The app's Application: it sets up the engine's data, key/value store and location tracker that
 * the engine's receivers and services reach through these statics.
 */
public class DM_App extends Application {

	public static DM_ProviderHelper providerHelper;
	public static DM_DataManager dmData;
	public static DM_LocationTracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader must be initialised before any cover view loads an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		providerHelper = new DM_ProviderHelper(this);
		dmData = new DM_DataManager(this);
		// DM_Helper gets the same data manager, so both ways of reaching it see the same data.
		DM_Helper.dmData = dmData;
		tracker = new DM_LocationTracker();
	}
}
