/*
 * Runs the same spinner, fetch and deliver sequence with ServerRequests.getCitta as the server
 * call. The dialog created in onPreExecute is the only state onPostExecute relies on, and
 * onPostExecute dismisses it before building the list. Delivery does not depend on the fragment
 * passed in: every result, including an empty one, goes out as a local broadcast.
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
import it.velreria.mediacom.logincustom.beans.Citta;
import it.velreria.mediacom.logincustom.server.ServerRequests;

import java.util.ArrayList;

/**
 * Loads the city list off the UI thread behind a modal spinner, prepends a selection placeholder
 * and broadcasts the list.
 */
public class CittaTask extends AsyncTask<String, Integer, ArrayList<Citta>> {

    private Dialog progressSplashDialog;
    private Context context;
    private String idProvincia;
    private Fragment fragment;
    public CittaTask(Context ctx, Fragment frag){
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
        // requestFeature has to come before setContentView, or Android throws because content was
        // already added.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressSplashDialog.setContentView(R.layout.progressbar_layout);
        progressSplashDialog.setCancelable(false);
        ProgressBar progressBar = (ProgressBar) progressSplashDialog
                .findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable();
        progressSplashDialog.show();
    }

    @Override
    protected ArrayList<Citta> doInBackground(String... args) {
        return ServerRequests.getCitta();
    }

    @Override
    protected void onPostExecute(ArrayList<Citta> result) {
        super.onPostExecute(result);
        // The dialog is dismissed only for an Activity context that is not finishing; any other
        // context leaves it showing.
        if(context != null && context instanceof Activity && !((Activity)context).isFinishing()){
            if(progressSplashDialog != null && progressSplashDialog.isShowing()){
                progressSplashDialog.dismiss();
            }
        }
        // A null fetch becomes an empty list so the placeholder can still be added, and receivers
        // always see at least one entry.
        if(result == null){
            result = new ArrayList<Citta>();
        }
        Citta cittaDefault = new Citta(-1,context.getString(R.string.comuneSelection));
        // Index 0 holds the -1 placeholder, so [X, Y] from the server arrives as [placeholder, X,
        // Y].
        result.add(0,cittaDefault);

        // The list goes to its receivers as the local broadcast "refreshSettingsCitta", under "citta".
        Intent citta = new Intent("refreshSettingsCitta");
        // An ArrayList binds to the Serializable overload of putExtra, so receivers read it back
        // with getSerializableExtra.
        citta.putExtra("citta", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(citta);
    }

}
