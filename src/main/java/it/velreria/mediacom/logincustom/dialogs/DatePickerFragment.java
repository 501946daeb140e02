/*
 * Opens a date dialog over an EditText and writes the chosen date back into it. The same
 * Constants.DATE_FORMAT pattern reads the field's current text and writes the result, so a date
 * written here parses again on the next opening.
 */
package it.velreria.mediacom.logincustom.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import it.velreria.mediacom.logincustom.commons.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, starting from the one in the field (or today), and writes it into the field in
 * Constants.DATE_FORMAT.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private EditText target;

    public DatePickerFragment(EditText target) {
        this.target = target;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.getDefault());
        // Strict parsing rejects text such as a 32nd day instead of rolling it into the next
        // month, so the dialog falls back to today.
        format.setLenient(false);
        try {
            c.setTime(format.parse(target.getText().toString()));
        } catch (Exception e) {
            // empty or unreadable: start from today
        }
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        target.setText(new SimpleDateFormat(Constants.DATE_FORMAT, Locale.getDefault()).format(c.getTime()));
    }
}
