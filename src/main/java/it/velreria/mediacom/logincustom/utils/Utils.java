/*
 * Gathers small helpers for the registration module: URL joining, device identifiers read through
 * system services, one shared Jackson mapper, a check for text worth sending, and the alert for a
 * bad form field. The device readers catch every exception and return null, so callers must cope
 * with a missing value.
 */
package it.velreria.mediacom.logincustom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.dialogs.QustomDialogBuilder;

public class Utils {

    /**
     * Built on first use by getJacksonMapper and then shared by every caller.
     */
    private static ObjectMapper mapper;

    /** The URL with a trailing "/", so that base and path join; null gives "". */
    public static String terminatorUrl(String url) {
        if (url == null) return "";
        // For example "base" becomes "base/", while "base/" is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    /** The Wi-Fi MAC address, or null when the device won't tell. */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** The IMEI, or null when the device won't tell. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a mapper; unknown JSON
     * properties are skipped instead of failing the read.
     */
    public static synchronized ObjectMapper getJacksonMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    /** Whether a value is worth sending: not null, not blank and not the text "null". */
    public static boolean isValidValue(String value) {
        // Trims before both checks, so "  " and " NULL " are rejected while "0" passes.
        return value != null && !"".equals(value.trim()) && !"null".equalsIgnoreCase(value.trim());
    }

    /**
     * The alert for an invalid field: the field's name (the view's tag) with the message, or with
     * "required" when there is no message.
     */
    public static void alertDialogForm(Activity activity, String field, String message) {
        QustomDialogBuilder dialog = new QustomDialogBuilder(activity);
        dialog.setTitle(activity.getString(R.string.titleDialogForm));
        // With no message, the field name is the format argument of the fieldRequired string;
        // otherwise the text is the field, a colon and the message.
        dialog.setMessage(message == null ? activity.getString(R.string.fieldRequired, field) : field + ": " + message);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
