/*
 * Shows the platform date picker inside a DialogFragment, opening on a moment given in epoch
 * milliseconds, and relays the picked date or a cancel to an OnDateSetListener. getInstance stores
 * the time in the arguments under "dateBundle", onCreateDialog turns it back into year, month and
 * day in the default time zone, and onDateSet and onCancel pass the outcome on when a listener is
 * set.
 */
package cz.solledor.mobile.sysdo.component.picker.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    private OnDateSetListener dateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments come from getInstance and, as fragment arguments, survive recreation of
        // the fragment.
        long dateMillis = args.getLong("dateBundle");

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        int year = c.get(Calendar.YEAR);
        // The month is zero-based, so January is 0; the listener receives months on the same
        // scale.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The listener is not restored after recreation; a recreated picker reports to no one.
        if (dateSetListener != null) dateSetListener.onDateSet(year, month, dayOfMonth);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dateSetListener != null) dateSetListener.onClickCancel();
    }

    public void setOnDateSetListener(OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    public static DatePickerDialog getInstance(long dateMillis) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putLong("dateBundle", dateMillis);
        datePickerDialog.setArguments(args);

        return datePickerDialog;
    }
}
