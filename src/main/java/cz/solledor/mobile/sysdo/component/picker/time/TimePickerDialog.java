/*
 * Shows the platform time picker in 24-hour mode inside a DialogFragment, opening at the hour and
 * minute of a moment given in epoch milliseconds. getInstance stores the time under "dateBundle"
 * in the arguments, onCreateDialog reads it back through a Calendar, and onTimeSet relays the
 * choice to an OnTimeSetListener if one is set.
 */
package cz.solledor.mobile.sysdo.component.picker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    private OnTimeSetListener timeSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long dateMillis = args.getLong("dateBundle");

        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTimeInMillis(dateMillis);
        // The hour runs from 0 to 23, matching the 24-hour picker; for 14:05 the dialog opens at
        // hour 14, minute 5.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return new android.app.TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    public void setOnTimeSetListener(OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The listener is not kept across recreation; a recreated picker reports to no one.
        if (timeSetListener != null) timeSetListener.onTimeSet(hourOfDay, minute, true);
    }

    public static TimePickerDialog getInstance(long dateMillis) {
        TimePickerDialog timePicker = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putLong("dateBundle", dateMillis);
        timePicker.setArguments(args);

        return timePicker;
    }
}
