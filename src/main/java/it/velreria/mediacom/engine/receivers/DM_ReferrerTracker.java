/*
 * Logs the action and every extra key and value of each received broadcast between two banner
 * lines, and does nothing else with the data.
 */
package it.velreria.mediacom.engine.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The Class DM_ReferrerTracker.
 */
public class DM_ReferrerTracker extends BroadcastReceiver{
	
	/** The Constant TAG. */
	private static final String TAG = "DM_" + DM_ReferrerTracker.class.getSimpleName();
	
	/** The args. */
	private Bundle args = null;
	

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(TAG, "-----------REFERRER TRACKER-----------------");
		
		try {
			// Any exception while reading or printing is caught below, so the closing banner is
			// always logged.
			String action = intent.getAction();
			
			// get arguments from the intent
			args = intent.getExtras();
			Log.i(TAG, "ACTION = " + action);
			if (args != null){
				// Each extra is printed through Bundle.get, so values of any type appear via their
				// string form.
				for (String k : args.keySet()){
					Log.i(TAG, " . ");
					Log.i(TAG, " KEY = " + k);
					Log.i(TAG, " VALUE= " + args.get(k));
				}
			}
			else
				Log.i(TAG, "- NO EXTRAs -");

				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "----------------------------------------------");	
	}
}
