/*
 * Configures a login and registration screen from the launching intent, then decides which step to
 * show. onCreate copies any server URLs and privacy settings found in the extras into the static
 * fields of Constants, and stores a device type in the same extras bundle. It then sets up the
 * action bar and asks the lib module for user info. onLoginReceived, the DMCallback entry, reads
 * the IS_LOGGED flag. A user who is not logged in gets RegisterFragment, a logged-in user on a
 * phonepad or smartpad device gets RegisterDeviceFragment, and any other logged-in device runs
 * RegistrazioneDispositivoTask directly.
 */
package it.velreria.mediacom.logincustom.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.dmlibmodule.DMEngineInterface;
import it.velreria.mediacom.logincustom.fragments.RegisterDeviceFragment;
import it.velreria.mediacom.logincustom.fragments.RegisterFragment;
import it.velreria.mediacom.logincustom.interfaces.DMCallback;
import it.velreria.mediacom.logincustom.task.RegistrazioneDispositivoTask;
import it.velreria.mediacom.logincustom.utils.Utils;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements DMCallback {

    public static final String KEY_TYPE = "device_type";
    public static final String KEY_EMAIL = "email";

    private  String type;
    /**
     * Launch extras, later extended with device_type and, on one path, email; this same object is
     * handed to whichever fragment is shown, so those keys reach it. Null when the intent had no
     * extras.
     */
    private Bundle extras;
    private Context context;
    private DMEngineInterface libModule;

    public Bundle getExtras() {
        return extras;
    }

    public DMEngineInterface getLibModule() {
        return libModule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        String serviceLabel = null;
        extras = getIntent().getExtras();
        // Built before the null check below, so the lib module receives the extras even when they
        // are null.
        libModule = new DMEngineInterface(context,extras);

        // Each key is applied only when present; an absent key leaves the static value in
        // Constants as it was, which may be a value set by an earlier launch in the same process.
        if(extras!=null){
            if (extras.containsKey(Constants.KEY_SERVER_URL_BASE)) {
                Constants.URL_BASE = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_BASE));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_BASE_STAGE)) {
                Constants.URL_BASE_STAGE = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_BASE_STAGE));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_DEVICE_REGISTRATION)) {
                Constants.URL_DEVICE_REGISTRATION = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_DEVICE_REGISTRATION));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_USER_REGISTRATION)) {
                Constants.URL_USER_REGISTRATION = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_USER_REGISTRATION));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_CITTA)) {
                Constants.URL_GET_CITTA = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_CITTA));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_CATENA)) {
                Constants.URL_GET_CATENA = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_CATENA));
            }
            if (extras.containsKey(Constants.KEY_SERVER_URL_DISCLAIMER)) {
                Constants.URL_GET_DISCLAIMER = Utils.terminatorUrl(extras.getString(Constants.KEY_SERVER_URL_DISCLAIMER));
            }
            if (extras.containsKey(Constants.PRIVACY1_LABEL)) {
                Constants.privacy1Label = extras.getString(Constants.PRIVACY1_LABEL);
            }
            if (extras.containsKey(Constants.PRIVACY2_LABEL)) {
                Constants.privacy2Label = extras.getString(Constants.PRIVACY2_LABEL);
            }
            if (extras.containsKey(Constants.PRIVACY1_ID_SERVICE)) {
                Constants.privacy1 = extras.getString(Constants.PRIVACY1_ID_SERVICE);
            }
            if (extras.containsKey(Constants.PRIVACY2_ID_SERVICE)) {
                Constants.privacy2 = extras.getString(Constants.PRIVACY2_ID_SERVICE);
            }
            // The service title stays local and is used only for the action bar title.
            if (extras.containsKey(DM_Constants_Shared.EXTRA_SERVICE_TITLE)) {
                serviceLabel = extras.getString(DM_Constants_Shared.EXTRA_SERVICE_TITLE);
            }
        }
        setContentView(R.layout.init);

        // Matching is case-insensitive because the name is lowercased first, but type keeps the
        // original case: a device named SmartPad10 matches "smartpad" and type becomes
        // "SmartPad10", while a name containing neither word gives "other".
        if (Build.DEVICE.toLowerCase(Locale.getDefault()).contains("phonepad")||Build.DEVICE.toLowerCase(Locale.getDefault()).contains("smartpad")) {
            type = Build.DEVICE;
        } else {
            type = "other";
        }
        // Without extras no device_type is stored anywhere, and the fragments later get null
        // arguments.
        if (extras != null) {
            extras.putString(KEY_TYPE,type);
        }


        /* Setting up the actionbar */
        setupActionBar(serviceLabel);

        /* Request libModule user info */
        libModule.getModule().requestUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar behaves like the back key; every other item is
        // left to the default handling.
        if (id == android.R.id.home) {

            onBackPressed();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void setupActionBar(String serviceLabel) {
        // A null or empty label falls back to the title_section_warranty string resource.
        if (serviceLabel != null && !"".equalsIgnoreCase(serviceLabel)) {
            getSupportActionBar().setTitle(serviceLabel);
        }else {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_section_warranty));
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onLoginReceived(Bundle bundle) {
        // A null bundle, or one without IS_LOGGED, leaves the screen unchanged.
        if (bundle != null && bundle.containsKey(DMEngineInterface.IS_LOGGED)) {
            if (!bundle.getBoolean(DMEngineInterface.IS_LOGGED)) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                RegisterFragment registerAllFragment = new RegisterFragment();
                registerAllFragment.setArguments(this.extras);
                // replace swaps out whatever fragment occupies content_frame.
                // commitAllowingStateLoss lets the commit run even after the activity state has
                // been saved, but the change is then not restored if the system recreates the
                // activity.
                ft.replace(R.id.content_frame, registerAllFragment, MainActivity.class.getSimpleName());
                ft.commitAllowingStateLoss();
            } else {
                // Same device check as onCreate, so type ends up with the same value set there.
                if (Build.DEVICE.toLowerCase(Locale.getDefault()).contains("phonepad")||Build.DEVICE.toLowerCase(Locale.getDefault()).contains("smartpad")) {

                    type = Build.DEVICE;

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    RegisterDeviceFragment registerDeviceFragment = new RegisterDeviceFragment();

                    // The email is written into the activity's own extras, not a copy, and stays
                    // there afterwards.
                    if (extras != null && bundle.containsKey(KEY_EMAIL) && bundle.getString(KEY_EMAIL) != null) {
                        extras.putString(KEY_EMAIL,bundle.getString(KEY_EMAIL));
                    }

                    registerDeviceFragment.setArguments(this.extras);
                    ft.replace(R.id.content_frame, registerDeviceFragment, MainActivity.class.getSimpleName());
                    ft.commitAllowingStateLoss();

                } else {
                    // Reached only on devices that are not phonepad or smartpad, so type is
                    // "other" here. Without a unique device id in the extras, nothing is shown and
                    // no request is made.
                    if(extras!=null && extras.containsKey(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID)){
                        String mDMId = extras.getString(DM_Constants_Shared.EXTRA_DM_UNIQUE_DEVICE_ID);
                        RegistrazioneDispositivoTask registrazioneDispositivoTask = new RegistrazioneDispositivoTask(this);
                        // The ten arguments are positional: index 3 holds type, 6 the unique
                        // device id, 7 the MAC address and 8 the IMEI, and every other slot is
                        // null.
                        registrazioneDispositivoTask.execute(new String[]{null, null, null, type, null, null, mDMId, Utils.getMacAddress(this), Utils.getImei(this),null});
                    }
                }
            }
        }
    }    

}
