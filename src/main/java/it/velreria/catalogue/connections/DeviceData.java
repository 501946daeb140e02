/*
 * Collects device and app identity into public static fields that the rest of the program reads
 * directly. init(Context) fills them in a fixed order: the device id first, then model and OS
 * release, then language, app name and version, and last technology, which is built from model and
 * OS release and so must come after them. Each step sits in its own try block, so a caught failure
 * leaves only that field unset and the later steps still run. init does not touch currentUsername,
 * currentPassword, cache or currentSSSOToken, and toString reports the static values whatever
 * instance it is called on.
 */
package it.velreria.catalogue.connections;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import it.velreria.catalogue.R;

public class DeviceData {
	private static final String TAG = DeviceData.class.getSimpleName();
	
	public static String currentUsername;
	public static String currentPassword;
	
	/**
	 * All null until init runs; language and language_content always receive the same trimmed
	 * locale.
	 */
	public static String appName, appVersion, osVersion, deviceModel, technology, language, language_content, deviceId;
	public static String cache = "0";
	public static String currentSSSOToken = null;
	
	/**
	 * Names the id source tried last: "ANDROID ID", "IMEI" or "GEN". It stays as it was if
	 * deviceId was already set before init.
	 */
	public static String type = "";
	
	public static void init(Context context) {

		try {
			// Each id step runs only while deviceId is still null, so a source that yields null
			// falls through to the next one, and a repeated init keeps the first id found.
			if (DeviceData.deviceId==null) {
				type = "ANDROID ID";
				DeviceData.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			}
		} catch (Exception e) {
			Log.e(TAG, "DEVICE ID: " + e.getMessage());
		}
		try {
			if (DeviceData.deviceId==null) {
				type = "IMEI";
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);	
				DeviceData.deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.e(TAG, "DEVICE ID: " + e.getMessage());
		}
		try {
			if (DeviceData.deviceId==null) {
				type = "GEN";
				// Appends 13 digits to "35", one per Build field, each being that field's length
				// mod 10; a 7-character BOARD adds "7" and a 12-character MODEL adds "2".
				DeviceData.deviceId = "35" +
						Build.BOARD.length()%10 +
						Build.BRAND.length()%10 +
						Build.CPU_ABI.length()%10 +
						Build.DEVICE.length()%10 +
						Build.DISPLAY.length()%10 +
						Build.HOST.length()%10 +
						Build.ID.length()%10 +
						Build.MANUFACTURER.length()%10 +
						Build.MODEL.length()%10 +
						Build.PRODUCT.length()%10 +
						Build.TAGS.length()%10 +
						Build.TYPE.length()%10 +
						Build.USER.length()%10; //13 digits
			}
		} catch (Exception e) {
			Log.e(TAG, ""+e.getMessage());
		}
	
		
		try {
			DeviceData.deviceModel = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			DeviceData.osVersion = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			Log.e(TAG, "OS VERSION: " + e.getMessage());
		}
		try {
			String locale =	context.getResources().getConfiguration().locale.toString();
			// Keeps only the part before the first underscore, so "it_IT" becomes "it"; a value
			// without an underscore, such as "it", is kept whole.
			if(locale.indexOf("_")>0){
				locale = locale.substring(0, locale.indexOf("_"));
			}
			Log.e(TAG, "LOCALCE : " + locale);
			
			DeviceData.language_content = locale;
			DeviceData.language = locale;
		} catch (Exception e) {
			Log.e(TAG, "lang: " + e.getMessage());
		}
		
		
		try {
			DeviceData.appName = context.getResources().getString(R.string.app_name);
		} catch (Exception e) {
			Log.e(TAG, "app name: " + e.getMessage());
		}
		
		try {
			DeviceData.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "app version: " + e.getMessage());
		}
		try {
			// With a model of "Nexus 5" and release "4.4" this gives "Nexus 54.4", with no
			// separator between the two.
			DeviceData.technology = DeviceData.deviceModel+DeviceData.osVersion;
		} catch (Exception e) {
			Log.e(TAG, "tech: " + e.getMessage());
		}
		try {
			Log.i(TAG, "deviceId: " + DeviceData.deviceId);
			Log.i(TAG, "technology: " + DeviceData.technology);
			Log.i(TAG, "appName: " + DeviceData.appName);
			Log.i(TAG, "appVersion: " + DeviceData.appVersion);
			Log.i(TAG, "language: " + DeviceData.language);
			Log.i(TAG, "user: " + DeviceData.currentUsername);	//TODO remove on PROD
		} catch (Exception e) {
			Log.e(TAG, ""+e.getMessage());
		}
	}

	@Override
	public String toString() {
		return 	"deviceId: " + DeviceData.deviceId + 
				"\ntechnology: " + DeviceData.technology + 
				"\nappName: " + DeviceData.appName + 
				"\nappVersion: " + DeviceData.appVersion +
				"\nuser: " + DeviceData.currentUsername + 
				"\nlanguage: " + DeviceData.language;
	}
	
}
