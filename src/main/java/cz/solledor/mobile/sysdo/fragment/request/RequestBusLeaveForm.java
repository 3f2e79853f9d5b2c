/*
 * Collects a start date and time, an end date and a note, and submits them itself through
 * UserRequestManager together with TYPE_FLAG. onCreate seeds both moments from the activity's
 * "dateBundle" extra or from the current time. Two date buttons and a single time button edit the
 * stored values in place and call showDateAndTime to redraw. Send packs the note and both moments,
 * in whole seconds, into a JSON object.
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
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog;
import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RequestBusLeaveForm extends Fragment {
    /**
     * Passed to UserRequestManager.execute together with the parameters on every send.
     */
    public static final long TYPE_FLAG = 64L;

    /**
     * Start moment in epoch milliseconds; the start-date button changes its year, month and day,
     * and the time button changes its hour and minute.
     */
    private long requestFromDateTime;
    /**
     * End moment, set equal to the start in onCreate; only its date can change, so it keeps the
     * initial time of day, e.g. a form opened at 08:00 with the start time set to 13:00 still
     * sends 08:00 on the end date.
     */
    private long requestToDate;
    private Button datePickerFrom;
    private Button datePickerTo;
    private Button timePicker;
    private EditText requestNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestFromDateTime = 0L;
        // With extras present, a missing "dateBundle" key gives getLong's 0 before toGmtTime;
        // without extras the current time is used without conversion.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            this.requestFromDateTime = extras.getLong("dateBundle");
            requestFromDateTime = EsDateUtil.toGmtTime(requestFromDateTime, TimeZone.getDefault());
        } else {
            requestFromDateTime = System.currentTimeMillis();
        }
        this.requestToDate = requestFromDateTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_date_time_note, container, false);

        datePickerFrom = view.findViewById(R.id.request_date_picker_from);
        datePickerTo = view.findViewById(R.id.request_date_picker_to);
        timePicker = view.findViewById(R.id.request_time_picker_from);
        requestNote = view.findViewById(R.id.request_note);
        Button send = view.findViewById(R.id.request_send);

        // Must come after the findViewById calls, because it writes into all three buttons.
        showDateAndTime();

        datePickerFrom.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(requestFromDateTime);
            datePickerDialog.show(getFragmentManager(), "datePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    // Uses the default zone and a zero-based MONTH, and keeps the hour, minute,
                    // second and millisecond of the start moment.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(requestFromDateTime);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    requestFromDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });

        datePickerTo.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(requestToDate);
            datePickerDialog.show(getFragmentManager(), "datePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    // Same as the start-date handler but applied to requestToDate; both date
                    // dialogs share the "datePicker" tag.
                    calendar.setTimeInMillis(requestToDate);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    requestToDate = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });

        timePicker.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = TimePickerDialog.getInstance(requestFromDateTime);
            timePickerDialog.show(getFragmentManager(), "timePicker");
            timePickerDialog.setOnTimeSetListener((hour, minute, is24HourView) -> {
                // Replaces only HOUR_OF_DAY and MINUTE, so the seconds and milliseconds carry over
                // into the sent value.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(requestFromDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                requestFromDateTime = calendar.getTimeInMillis();
                showDateAndTime();
            });
        });

        send.setOnClickListener(v -> {
            JSONObject param = new JSONObject();
            String note = requestNote.getText().toString();

            try {
                param.put("hg", note);
                // Converts with gmtToTime in the default zone, then long division by 1000
                // truncates to seconds, e.g. 1700000000999 becomes 1700000000.
                param.put("ra", EsDateUtil.gmtToTime(requestFromDateTime, TimeZone.getDefault()) / 1000);
                param.put("rb", EsDateUtil.gmtToTime(requestToDate, TimeZone.getDefault()) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when a put above threw, after the stack trace is printed; each press
            // creates a new manager for the current activity.
            new UserRequestManager(getActivity()).execute(TYPE_FLAG, param);
        });

        return view;
    }

    /**
     * Writes dates as dd.MM.yyyy on both date buttons and the time as 24-hour HH:mm for the start
     * only, since the end has no time button.
     */
    private void showDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        datePickerFrom.setText(format.format(requestFromDateTime));
        datePickerTo.setText(format.format(requestToDate));

        format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timePicker.setText(format.format(requestFromDateTime));
    }
}
