/*
 * Bridges the DM module's callback to MainActivity. The constructor creates a DM_Module with this
 * object as its callback, so module responses arrive at onReceive. onReceive parses user-info
 * responses into a DM_UserInfo with the Jackson mapper from Utils and passes a login flag, plus
 * the email when present, to MainActivity.onLoginReceived. Only a MSG_USER_INFO response with code
 * 200 and non-null JSON is acted on; other messages are ignored, and any exception is printed and
 * swallowed.
 */
package it.velreria.mediacom.logincustom.dmlibmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velreria.engine.shared.DM_Constants_Shared;
import it.velreria.engine.shared.DM_Module;
import it.velreria.engine.shared.DM_ModuleCallback;
import it.velreria.engine.shared.model.DM_UserInfo;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.utils.Utils;

/**
 * Riceve le risposte del modulo DM e notifica lo stato di login alla MainActivity.
 */
public class DMEngineInterface implements DM_ModuleCallback {
    public static final String IS_LOGGED = "isLogged";
    static final String TAG = DMEngineInterface.class.getSimpleName();
    /**
     * Static reference to the most recently constructed instance, assigned before the module is
     * built so the module gets this object as callback.
     */
    private static DMEngineInterface dmEngineInterface = null;
    private Context context;
    private DM_Module module;
    private DM_UserInfo currentUser;
    private ObjectMapper mapper;

    public DMEngineInterface(Context c, Bundle extras) {
        context = c;
        dmEngineInterface = this;
        // The module keeps this instance as its callback, so its responses come back through
        // onReceive.
        module = new DM_Module(context, extras, dmEngineInterface);
        mapper = Utils.getJacksonMapper();
    }

    public DM_Module getModule() {
        return module;
    }

    /**
     * Gestisce la risposta con le informazioni utente e comunica alla MainActivity se l'utente e' loggato.
     */
    @Override
    public void onReceive(Message msg) {
        try {
            // The response fields sit in a Bundle nested under RESPONSE_BUNDLE_DATA; if that
            // Bundle is missing, the next getInt throws and the catch below absorbs it.
            Bundle resultData = msg.getData().getParcelable(DM_Constants_Shared.RESPONSE_BUNDLE_DATA);
            int moduleResponseType = resultData.getInt(DM_Constants_Shared.MODULE_REQUEST);
            int resultCode = resultData.getInt(DM_Constants_Shared.RESPONSE_CODE);
            resultData.getString(DM_Constants_Shared.RESPONSE_MESSAGE);
            String json = resultData.getString(DM_Constants_Shared.RESPONSE_JSON_DATA);

            // The request type is compared with the enum constant's ordinal, so the sender must
            // encode the type as that same ordinal.
            if (moduleResponseType == DM_Constants_Shared.MODULE_REQUEST_TYPES.MSG_USER_INFO.ordinal() && resultCode ==
                    200 && json != null) {

                // l'utente è loggato?
                currentUser = mapper.readValue(json, DM_UserInfo.class);
                // Logged-in users produce IS_LOGGED true with KEY_EMAIL when an email exists;
                // otherwise IS_LOGGED false is sent with no email.
                if (currentUser.isLoggedIn()) {
                    if (context != null) {
                        // Notification happens only when the context is a MainActivity; any other
                        // context gets the parsed user but no callback.
                        if (context instanceof MainActivity) {
                            currentUser = mapper.readValue(json, DM_UserInfo.class);

                            Bundle b = new Bundle();
                            b.putBoolean(IS_LOGGED, Boolean.TRUE);
                            if (currentUser != null && currentUser.getEmail() != null) {
                                b.putString(MainActivity.KEY_EMAIL, currentUser.getEmail());
                            }
                            ((MainActivity) context).onLoginReceived(b);
                        }
                    }
                } else {
                    if (context != null) {
                        if (context instanceof MainActivity) {
                            Bundle b = new Bundle();
                            b.putBoolean(IS_LOGGED, Boolean.FALSE);
                            ((MainActivity) context).onLoginReceived(b);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
