/*
 * Builds and starts intents for services. startModule targets the module's activity in this app by
 * class name and adds the service id, title, device id and the service's own string extras.
 * manageWebView opens the service's URL with ACTION_VIEW. Both go through launch, which adds the
 * caller's extras and flags.
 */
package it.velreria.mediacom.engine.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.mediacom.engine.model.DM_FeedbackClick;
import it.velreria.mediacom.engine.model.DM_Service;

import java.util.Map;

/**
 * Starts services: a module's activity with its launch extras, or a web page.
 */
public class DM_LauncherManager {

	private Context context;

	public DM_LauncherManager(Context context) {
		this.context = context;
	}

	public DM_FeedbackClick startModule(DM_Service service, Bundle extraParams, boolean clearTop) {
		Intent intent = new Intent();
		// The service must have a module whose activity names a class in this package.
		intent.setClassName(context.getPackageName(), service.getModule().activity);
		intent.putExtra(DM_Constants_Shared.EXTRA_SERVICE_ID, service.id);
		intent.putExtra(DM_Constants_Shared.EXTRA_SERVICE_TITLE, service.title);
		intent.putExtra(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID, DM_Helper.dmData.getData().info.uniqueId);
		if (service.extras != null)
			for (Map.Entry<String, String> extra : service.extras.entrySet())
				intent.putExtra(extra.getKey(), extra.getValue());
		launch(intent, extraParams, clearTop);
		return new DM_FeedbackClick(service.id);
	}

	public void manageWebView(Bundle extraParams, DM_Service service, boolean clearTop) {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(service.url)), extraParams, clearTop);
	}

	private void launch(Intent intent, Bundle extraParams, boolean clearTop) {
		// The caller's extras go in last, so they overwrite extras of the same name set from the
		// service.
		if (extraParams != null)
			intent.putExtras(extraParams);
		// Starting an activity from a non-activity context, such as the application, needs a new
		// task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (clearTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
