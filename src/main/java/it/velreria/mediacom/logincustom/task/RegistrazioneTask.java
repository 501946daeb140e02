/*
 * Registers a user account on the server in the background, with an optional photo, while a
 * non-cancelable spinner is shown, and reports the result on the UI thread. doInBackground reads
 * fourteen positional string arguments: password, nome, cognome and email, then the same ten
 * fields in the same order that RegistrazioneDispositivoTask takes. onPostExecute dismisses the
 * spinner. It then shows a confirmation dialog on return code 0, the server's message on any other
 * code, or a generic server-problem toast when no response or status came back.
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
import it.velreria.mediacom.logincustom.beans.Response;
import it.velreria.mediacom.logincustom.dialogs.QustomDialogBuilder;
import it.velreria.mediacom.logincustom.server.ServerRequests;

import java.io.File;

public class RegistrazioneTask extends AsyncTask<String, Integer, Response> {
    private Dialog progressSplashDialog;
    private Context context;

    public RegistrazioneTask(Context ctx){
        this.context = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressSplashDialog = new Dialog(context);
        Window w = progressSplashDialog.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This must come before setContentView, since Android refuses window features once content
        // is set.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressSplashDialog.setContentView(R.layout.progressbar_layout);
        // Because the dialog is non-cancelable, only onPostExecute takes the spinner down.
        progressSplashDialog.setCancelable(false);
        ProgressBar progressBar = (ProgressBar) progressSplashDialog
                .findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable();
        progressSplashDialog.show();
    }

    @Override
    protected Response doInBackground(String... params) {
        Response response = null;
        try{
            // Arguments are positional, and the caller must pass them in exactly this order;
            // swapping two shifts every field sent to registrazione.
            String password = params[0];
            String nome = params[1];
            String cognome = params[2];
            String email = params[3];
            String dataAcquisto = params[4];
            String citta = params[5];
            String catena = params[6];
            String tipologiaDispositivo = params[7];
            String privacy1Status = params[8];
            String privacy2Status = params[9];
            String dmId = params[10];
            String macAddress = params[11];
            String imei = params[12];
            // Fewer than fourteen arguments throw at one of these reads, the exception is
            // printed, and the result stays null.
            String pathPhoto = params[13];
            File photo = null;
            // A null path means registrazione gets a null File; a non-null path is wrapped as
            // given.
            if(pathPhoto != null){
                photo = new File(pathPhoto);
            }
            response = ServerRequests.registrazione(password, nome, cognome, email, dataAcquisto, citta, catena, tipologiaDispositivo, privacy1Status, privacy2Status, dmId, macAddress, imei, photo);            
        }catch (Exception e){            
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
        // The spinner is dismissed only for an Activity context that is not finishing.
        if (context != null && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            if (progressSplashDialog != null && progressSplashDialog.isShowing()) {
                progressSplashDialog.dismiss();
            }
        }
        if(result != null){
            // Success is return code 0. A status with any other code, for example 2, shows its
            // return message in a long toast instead.
            if(result.getStatus() != null && result.getStatus().getReturnCode() == 0){
                QustomDialogBuilder dialog = new QustomDialogBuilder(context);
                dialog.setTitle(context.getString(R.string.registrationTitle));
                dialog.setMessage(context.getString(R.string.registrationUserOK));
                dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK dismisses the dialog and, if the context is MainActivity, finishes
                        // that activity.
                        if(context != null && context instanceof MainActivity){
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
            // This branch is reached when doInBackground caught an exception or the server call
            // returned null.
            Toast.makeText(context, context.getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
        }
    }

}
