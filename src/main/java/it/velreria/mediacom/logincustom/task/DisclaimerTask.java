/*
 * Downloads the disclaimer text for the id passed as the first execute argument, with a
 * non-cancelable spinner shown until the reply arrives. onPostExecute dismisses the spinner. When
 * text came back, it passes that text to onDisclaimerReceived on the RegisterFragment or
 * RegisterDeviceFragment given to the constructor.
 */
package it.velreria.mediacom.logincustom.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.fragments.RegisterDeviceFragment;
import it.velreria.mediacom.logincustom.fragments.RegisterFragment;
import it.velreria.mediacom.logincustom.server.ServerRequests;

public class DisclaimerTask extends AsyncTask<String, Integer, String> {

    private Dialog progressSplashDialog;
    private Context context;
    private String id;
    private Fragment fragment;

    public DisclaimerTask(Context ctx, Fragment frag) {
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
        // This is requested before setContentView, as Android requires for window features.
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
    protected String doInBackground(String... args) {
        try {
            // With no arguments this read throws, the exception is ignored, and id stays null,
            // which is then passed to getDisclaimer as it is.
            this.id = args[0];

        } catch (Exception e) {

        }
        return ServerRequests.getDisclaimer(id);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The spinner is dismissed only for an Activity context that is not finishing.
        if (context != null && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            if (progressSplashDialog != null && progressSplashDialog.isShowing()) {
                progressSplashDialog.dismiss();
            }
        }
        // Null or empty text is dropped with no callback. Text is also dropped when the fragment
        // is of any other type, so the caller hears nothing.
        if(result != null && !"".equalsIgnoreCase(result)){
            if (fragment instanceof RegisterFragment) {
                ((RegisterFragment) fragment).onDisclaimerReceived(result);
            } else if (fragment instanceof RegisterDeviceFragment) {
                ((RegisterDeviceFragment) fragment).onDisclaimerReceived(result);
            }
        }
    }

}
