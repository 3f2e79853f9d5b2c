/*
 * Collects a start moment and an end moment, each with its own date button and time button, plus a
 * free-text note, and hands them to a subclass as a JSON object. Both moments are seeded in
 * onCreate from the hosting activity's "dateBundle" extra, or from the current time. The picker
 * callbacks then edit them in place, and showDateAndTime redraws all four buttons after every
 * change. Pressing send converts both moments and packs them with the note, and sendRequest
 * decides where that object goes.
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

public abstract class FromTimeToTimeForm extends Fragment {
    /**
     * Start moment in epoch milliseconds; the date pickers overwrite only its year, month and day
     * and the time pickers only its hour and minute, so the other part survives each edit.
     */
    private long fromDateTime;
    /**
     * End moment, set equal to fromDateTime in onCreate and edited separately afterwards; nothing
     * here keeps it at or after fromDateTime.
     */
    private long toDateTime;

    private EditText requestNote;
    private Button fromDatePicker;
    private Button fromTimePicker;
    private Button toDatePicker;
    private Button toTimePicker;

    /**
     * Runs before onCreateView, so both moments hold values before showDateAndTime first reads
     * them; it needs an attached activity, because it reads that activity's intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fromDateTime = 0L;
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, so extras without "dateBundle" give
            // toGmtTime(0, default zone) rather than the current time.
            this.fromDateTime = extras.getLong("dateBundle");
            fromDateTime = EsDateUtil.toGmtTime(fromDateTime, TimeZone.getDefault());
        } else {
            // Without extras the form opens at the current instant, which skips the toGmtTime step
            // applied to the extra.
            fromDateTime = System.currentTimeMillis();
        }
        this.toDateTime = fromDateTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_from_time_to_time, container, false);

        fromDatePicker = view.findViewById(R.id.request_date_picker_from);
        toDatePicker = view.findViewById(R.id.request_date_picker_to);

        fromTimePicker = view.findViewById(R.id.request_time_picker_from);
        toTimePicker = view.findViewById(R.id.request_time_picker_to);

        requestNote = view.findViewById(R.id.request_note);
        Button send = view.findViewById(R.id.request_send);

        // showDateAndTime dereferences all four buttons, so it must run only after the
        // findViewById calls above; calling it earlier would throw a NullPointerException.
        showDateAndTime();

        fromDatePicker.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(fromDateTime);
            datePickerDialog.show(getFragmentManager(), "fromDatePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    // Calendar works in the default zone and keeps MONTH zero-based; the hour,
                    // minute, second and millisecond of fromDateTime are kept, so a 09:15:42 start
                    // moved to another day is still 09:15:42.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(fromDateTime);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    fromDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });

        fromTimePicker.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = TimePickerDialog.getInstance(fromDateTime);
            timePickerDialog.show(getFragmentManager(), "fromTimePicker");

            timePickerDialog.setOnTimeSetListener(new OnTimeSetListener() {
                @Override
                public void onTimeSet(int hour, int minute, boolean is24HourView) {
                    // Only HOUR_OF_DAY and MINUTE are replaced, so 09:15:42.500 set to 14:30
                    // becomes 14:30:42.500, and those seconds reach the sent value.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(fromDateTime);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    fromDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }
            });
        });

        // Mirrors the start-date handler but edits toDateTime, and it registers its dialog under a
        // different tag.
        toDatePicker.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(toDateTime);
            datePickerDialog.show(getFragmentManager(), "datePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(toDateTime);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    toDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });

        toTimePicker.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = TimePickerDialog.getInstance(toDateTime);
            timePickerDialog.show(getFragmentManager(), "timePicker");

            timePickerDialog.setOnTimeSetListener((hour, minute, is24HourView) -> {
                // The locale argument affects only the calendar system; the zone is still the
                // default one, so this behaves like the start-time handler.
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(toDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, hour );
                calendar.set(Calendar.MINUTE, minute );
                toDateTime = calendar.getTimeInMillis();
                showDateAndTime();
            });
        });

        send.setOnClickListener(v -> {
            JSONObject param = new JSONObject();
            String note = requestNote.getText().toString();
            try {
                param.put("hg", note);
                // Each moment goes through gmtToTime with the default zone and then long division
                // by 1000, which truncates to whole seconds, e.g. 1700000000999 becomes
                // 1700000000.
                param.put("ra", EsDateUtil.gmtToTime(fromDateTime, TimeZone.getDefault()) / 1000);
                param.put("rb", EsDateUtil.gmtToTime(toDateTime, TimeZone.getDefault()) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest(param);
        });

        return view;
    }

    /**
     * Builds new formatters on each call and writes dates as dd.MM.yyyy and times as 24-hour HH:mm
     * with zero padding, so 9:05 shows as "09:05".
     */
    private void showDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        fromDatePicker.setText(format.format(fromDateTime));
        toDatePicker.setText(format.format(toDateTime));
        format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        fromTimePicker.setText(format.format(fromDateTime));
        toTimePicker.setText(format.format(toDateTime));
    }

    /**
     * Receives the finished object holding the keys "hg", "ra" and "rb"; each subclass decides
     * where it goes.
     */
    protected abstract void sendRequest(JSONObject param);
}
