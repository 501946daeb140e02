/*
 * Fetches the Catena list through ServerRequests on a background thread while a non-cancelable
 * spinner dialog is shown, then delivers the list on the UI thread with a placeholder entry in
 * front. onPreExecute builds and shows the dialog. doInBackground makes the server call.
 * onPostExecute dismisses the dialog and hands the list on. The fragment given to the constructor
 * picks the receiver: RegisterFragment and RegisterDeviceFragment get a direct onCatenaReceived
 * call, and anything else, null included, gets a local broadcast.
 */
package it.velreria.mediacom.logincustom.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.beans.Catena;
import it.velreria.mediacom.logincustom.commons.Constants;
import it.velreria.mediacom.logincustom.fragments.RegisterDeviceFragment;
import it.velreria.mediacom.logincustom.fragments.RegisterFragment;
import it.velreria.mediacom.logincustom.server.ServerRequests;

import java.util.ArrayList;

public class CateneTask extends AsyncTask<String, Integer, ArrayList<Catena>> {

    private Dialog progressSplashDialog;
    private Context context;
    private Fragment fragment;
    public CateneTask(Context ctx, Fragment frag){
        this.context = ctx;
        this.fragment = frag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressSplashDialog = new Dialog(context);
        Window w = progressSplashDialog.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must run before setContentView on the lines below, because Android
        // rejects window features requested after content is set.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressSplashDialog.setContentView(R.layout.progressbar_layout);
        // With cancel disabled, back presses and outside touches leave the spinner up, so only
        // onPostExecute removes it.
        progressSplashDialog.setCancelable(false);
        ProgressBar progressBar = (ProgressBar) progressSplashDialog
                .findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable();
        progressSplashDialog.show();
    }

    @Override
    protected ArrayList<Catena> doInBackground(String... arg0) {
        return ServerRequests.getCatene();
    }

    @Override
    protected void onPostExecute(ArrayList<Catena> result) {
        super.onPostExecute(result);
        try {
            // The dialog is dismissed only when the context is an Activity that is not finishing.
            // The try block keeps a failed dismiss from stopping delivery of the list.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()){
                if(progressSplashDialog != null && progressSplashDialog.isShowing()){
                    progressSplashDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed fetch still yields a list, so receivers always get at least the placeholder.
        if (result == null) {
            result = new ArrayList<Catena>();
        }
        Catena catenaDefault = new Catena(-1,
                context.getString(R.string.catenaSelection));
        // The id -1 placeholder goes first. A server list [A, B] becomes [placeholder, A, B], and
        // a null result becomes [placeholder].
        result.add(0, catenaDefault);

        if(fragment instanceof RegisterFragment){
            ((RegisterFragment)fragment).onCatenaReceived(result);
        }else if(fragment instanceof RegisterDeviceFragment){
            ((RegisterDeviceFragment)fragment).onCatenaReceived(result);
        }else{
            // Receivers registered for this action with LocalBroadcastManager read the list as a
            // parcelable array list extra.
            Intent cooperative = new Intent(Constants.INTENT_FILTER_SETTINGS_REFRESH_COOPERATIVE);
            cooperative.putParcelableArrayListExtra(Constants.SETTINGS_REFRESH_COOPERATIVE, result);
            LocalBroadcastManager.getInstance(context).sendBroadcast(cooperative);
        }
    }

}
