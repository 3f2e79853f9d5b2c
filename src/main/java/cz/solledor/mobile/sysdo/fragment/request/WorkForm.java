/*
 * Base fragment for a work request with one start instant and a length typed as hours and minutes.
 * onCreate chooses the start from the activity's "dateBundle" extra or the current clock.
 * onCreateView binds the buttons and text fields, shows the instant and attaches date and time
 * pickers that rewrite fromDateTime and refresh the labels. On send the note, the start in seconds
 * and the length in seconds go into a JSONObject handed to the abstract sendRequest.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog;
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener;
import cz.solledor.mobile.sysdo.component.picker.time.OnTimeSetListener;
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class WorkForm extends Fragment {

    /**
     * Distinct single-bit values, protected so subclasses can use them.
     */
    protected static final int FLAG_OVERTIME = 0x400;
    protected static final int FLAG_WORK = 0x4;
    protected static final int FLAG_COMPENSATION = 0x800;

    /**
     * Start instant in epoch milliseconds; protected so subclasses such as WorkFlexForm read and
     * replace it directly.
     */
    protected long fromDateTime;

    protected Button fromDatePicker;
    protected Button fromTimePicker;
    protected EditText hoursLength;
    protected EditText minsLength;

    protected EditText requestNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromDateTime = 0;

        // getActivity() must be attached here; with extras present but no "dateBundle" key,
        // getLong returns 0 and that 0 is what toGmtTime receives.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            fromDateTime = bundle.getLong("dateBundle");
            fromDateTime = EsDateUtil.toGmtTime(fromDateTime, TimeZone.getDefault());
        } else {
            fromDateTime = System.currentTimeMillis();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, so showDateAndTime, the listeners and getWorkLength need this
        // method to have run first.
        View view = inflater.inflate(R.layout.fragment_request_work, container, false);

        fromDatePicker = (Button) view.findViewById(R.id.request_date_picker_from);
        fromTimePicker = (Button) view.findViewById(R.id.request_time_picker_from);

        hoursLength = (EditText) view.findViewById(R.id.request_length_hours);
        minsLength = (EditText) view.findViewById(R.id.request_length_mins);

        requestNote = (EditText) view.findViewById(R.id.request_note);

        Button send = (Button) view.findViewById(R.id.request_send);

        // Sets the button labels before any picker is used, so the initial start is visible at
        // once.
        showDateAndTime();


        fromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(fromDateTime);
                datePickerFragment.show(getFragmentManager(), "fromDatePicker");
                datePickerFragment.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // The default-zone Calendar swaps only the local date; time of day,
                        // seconds and milliseconds carry over, and the month must be 0-based.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(fromDateTime);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        fromDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });

        fromTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerFragment = TimePickerDialog.getInstance(fromDateTime);
                timePickerFragment.show(getFragmentManager(), "fromTimePicker");
                timePickerFragment.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute, boolean isEnabled) {
                        // Only the hour and minute change; the date and seconds stay from the
                        // previous fromDateTime.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(fromDateTime);
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        fromDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }
                });
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new object per press, so each send reflects the current note, start and
                // length.
                JSONObject obj = new JSONObject();

                String note = requestNote.getText().toString();

                // A JSONException is printed and swallowed, and sendRequest still receives the
                // object as far as it was filled.
                try {
                    obj.put("hg", note);

                    // time is sent as local-time seconds
                    obj.put("ra", EsDateUtil.gmtToTime(fromDateTime, TimeZone.getDefault()) / 1000);
                    // Length in seconds from getWorkLength; unparsable text there throws before
                    // the object is sent.
                    obj.put("rg", getWorkLength());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendRequest(obj);
            }
        });

        return view;
    }

    private void showDateAndTime() {
        // Both formats use the default zone and locale, so the labels show local time to the
        // minute and hide any seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        this.fromDatePicker.setText(sdf.format(this.fromDateTime));

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.fromTimePicker.setText(sdfTime.format(this.fromDateTime));
    }

    // Entered work length in seconds.
    protected int getWorkLength() {
        String hours = hoursLength.getText().toString();
        String mins = minsLength.getText().toString();

        // Empty boxes count as 0: 2 hours with blank minutes gives 7200, and 2 hours 30 minutes
        // gives 2*3600 + 30*60 = 9000; text Integer.parseInt cannot read throws
        // NumberFormatException to the caller.
        int valueHours = 0;
        int valueMins = 0;
        if (!hours.equals("")) {
            valueHours = Integer.parseInt(hours);
        }

        if (!mins.equals("")) {
            valueMins = Integer.parseInt(mins);
        }

        return valueHours * 3600 + valueMins * 60;
    }

    /**
     * Invoked by the send button with the assembled object; each subclass supplies what is done
     * with it.
     */
    protected abstract void sendRequest(JSONObject obj);
}
