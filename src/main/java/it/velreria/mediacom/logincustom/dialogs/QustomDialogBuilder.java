/*
 * Adds nothing to AlertDialog.Builder, so callers get the platform builder's behaviour under the
 * module's own type.
 */
package it.velreria.mediacom.logincustom.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The module's dialog builder.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

    public QustomDialogBuilder(Context context) {
        super(context);
    }
}
