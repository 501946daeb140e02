/*
 * Sends a device registration, with an optional photo file, to the server in the background behind
 * a non-cancelable spinner, then reports the outcome on the UI thread. doInBackground unpacks ten
 * positional string arguments and calls ServerRequests.registrazioneDispositivo; any exception
 * there ends with a null response. onPostExecute dismisses the spinner and picks one of three
 * outcomes. A status return code of 0 shows a confirmation dialog. Any other code shows a toast
 * with the server's own message. A missing response or status shows a generic server-problem
 * toast.
 */
package it.velreria.mediacom.logincustom.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.velreria.icoop.logincustom.R;
import it.velreria.mediacom.logincustom.activities.MainActivity;
import it.velreria.mediacom.logincustom.beans.ResponseDevice;
import it.velreria.mediacom.logincustom.dialogs.QustomDialogBuilder;
import it.velreria.mediacom.logincustom.server.ServerRequests;

import java.io.File;

public class RegistrazioneDispositivoTask extends AsyncTask<String, Integer, ResponseDevice> {
    private Dialog progressSplashDialog;
    private Context context;

    public RegistrazioneDispositivoTask(Context ctx){
        this.context = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressSplashDialog = new Dialog(context);
        Window w = progressSplashDialog.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressSplashDialog.setContentView(R.layout.progressbar_layout);
        // Cancel is off, so the spinner stays until onPostExecute removes it.
        progressSplashDialog.setCancelable(false);
        ProgressBar progressBar = (ProgressBar) progressSplashDialog
                .findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable();
        progressSplashDialog.show();
    }

    @Override
    protected ResponseDevice doInBackground(String... params) {
        ResponseDevice response = null;
        try {
            // Argument order is fixed and must match the caller. Fewer than ten arguments throw,
            // the exception is printed, and the result is null.
            String dataAcquisto = params[0];
            String citta = params[1];
            String catena = params[2];
            String tipologiaDispositivo = params[3];
            String privacy1Status = params[4];
            String privacy2Status = params[5];
            String dmId = params[6];
            String macAddress = params[7];
            String imei = params[8];
            String pathPhoto = params[9];
            File photo = null;
            // A null path means registrazioneDispositivo receives a null File; a non-null path is
            // wrapped as given.
            if(pathPhoto != null){
                photo = new File(pathPhoto);
            }
            response = ServerRequests.registrazioneDispositivo(dataAcquisto, citta, catena, tipologiaDispositivo, privacy1Status, privacy2Status, dmId, macAddress, imei, photo);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseDevice result) {
        super.onPostExecute(result);
        // The spinner is dismissed only for an Activity context that is not finishing.
        if (context != null && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            if (progressSplashDialog != null && progressSplashDialog.isShowing()) {
                progressSplashDialog.dismiss();
            }
        }
        if(result != null){
            // Return code 0 means success. A status with code 3, for example, skips the dialog and
            // shows that status's return message instead.
            if(result.getStatus() != null && result.getStatus().getReturnCode() == 0){
                QustomDialogBuilder dialog = new QustomDialogBuilder(context);
                dialog.setTitle(context.getString(R.string.registrationTitle));
                dialog.setMessage(context.getString(R.string.registrationDeviceOK));
                dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pressing OK closes the dialog and, when the context is MainActivity,
                        // finishes that activity as well.
                        if(context instanceof MainActivity){
                            ((MainActivity)context).finish();
                        }
                    }
                });
                dialog.show();
            }else if(result.getStatus() != null){
                Toast.makeText(context, result.getStatus().getReturnMessage(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, context.getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
            }
        }else{
            // A null response comes either from an exception caught in doInBackground or from a
            // null return by the server call.
            Toast.makeText(context, context.getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
        }

    }

}
