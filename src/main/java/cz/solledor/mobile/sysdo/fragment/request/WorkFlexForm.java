/*
 * Extends the single-start work request form with three more editable instants, toDateTime,
 * fromToDateTime and toToDateTime, all held as epoch milliseconds next to the inherited
 * fromDateTime. onCreate seeds all four from one starting instant. onCreateView inflates the flex
 * layout, binds eight date and time buttons plus the inherited length and note fields, and
 * attaches a picker to each button. Each picker callback rewrites one field through a Calendar and
 * then calls showDateAndTime, so the button labels follow the fields. The send button packs the
 * four instants, the note and the length into a JSONObject and passes it to sendRequest.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * Stays abstract because it inherits sendRequest without implementing it, so a concrete subclass
 * decides what happens to the assembled JSON.
 */
public abstract class WorkFlexForm extends WorkForm {

    /**
     * Single bit 0x20000, which shares no bit with the base class values 0x4, 0x400 and 0x800.
     */
    protected static final int FLAG_FLEX = 0x20000;

    /**
     * Each of these starts equal to fromDateTime in onCreate and afterwards changes only through
     * its own date and time buttons.
     */
    private long toDateTime;
    private long fromToDateTime;
    private long toToDateTime;

    /**
     * Assigned in onCreateView and read by showDateAndTime, so that method can only run after the
     * layout has been inflated.
     */
    private Button fromToDatePicker;
    private Button fromToTimePicker;
    private Button toDatePicker;
    private Button toTimePicker;
    private Button toToDatePicker;
    private Button toToTimePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start comes from the "dateBundle" extra, passed through EsDateUtil.toGmtTime with
        // the device zone, or from the current clock when the activity has no extras; this repeats
        // the derivation super.onCreate performs.
        fromDateTime = 0;
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            fromDateTime = bundle.getLong("dateBundle");
            fromDateTime = EsDateUtil.toGmtTime(fromDateTime, TimeZone.getDefault());
        } else {
            fromDateTime = System.currentTimeMillis();
        }

        // All three extra instants copy the start, so a fresh form shows the same date and time on
        // all eight buttons until the user edits one.
        toDateTime = fromDateTime;
        fromToDateTime = fromDateTime;
        toToDateTime = fromDateTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called, so the base layout and its listeners are never built
        // here; this method must itself bind every inherited view field that getWorkLength and the
        // send handler read.
        View view = inflater.inflate(R.layout.fragment_request_work_flex, container, false);

        fromDatePicker = (Button) view.findViewById(R.id.request_date_picker_from);
        fromTimePicker = (Button) view.findViewById(R.id.request_time_picker_from);
        fromToDatePicker = (Button) view.findViewById(R.id.request_date_picker_from_to);
        fromToTimePicker = (Button) view.findViewById(R.id.request_time_picker_from_to);
        toDatePicker = (Button) view.findViewById(R.id.request_date_picker_to);
        toTimePicker = (Button) view.findViewById(R.id.request_time_picker_to);
        toToDatePicker = (Button) view.findViewById(R.id.request_date_picker_to_to);
        toToTimePicker = (Button) view.findViewById(R.id.request_time_picker_to_to);

        hoursLength = (EditText) view.findViewById(R.id.request_length_hours);
        minsLength = (EditText) view.findViewById(R.id.request_length_mins);

        requestNote = (EditText) view.findViewById(R.id.request_note);

        Button send = (Button) view.findViewById(R.id.request_send);

        // Runs only after every button has been found, because showDateAndTime writes to all eight
        // of them.
        showDateAndTime();


        fromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(fromDateTime);
                datePickerFragment.show(getFragmentManager(), "fromDatePicker");
                datePickerFragment.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Calendar.getInstance uses the default zone, so only the local year,
                        // month and day change while the local time of day, seconds and
                        // milliseconds carry over; Calendar.MONTH counts from 0, so the picker
                        // must report January as 0.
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
                        // Only the local hour and minute are replaced, so the date, seconds and
                        // milliseconds stay; a value at 08:15:42 set to 17:30 becomes 17:30:42 on
                        // the same day.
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
        // Same date-then-refresh sequence as for the start, but applied to toDateTime; the dialog
        // reuses the tag "fromDatePicker".
        toDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(toDateTime);
                datePickerFragment.show(getFragmentManager(), "fromDatePicker");
                datePickerFragment.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(toDateTime);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        toDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });

        // Replaces only the hour and minute of toDateTime, keeping its date and seconds.
        toTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerFragment = TimePickerDialog.getInstance(toDateTime);
                timePickerFragment.show(getFragmentManager(), "fromTimePicker");
                timePickerFragment.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute, boolean isEnabled) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(toDateTime);
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        toDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }
                });
            }
        });

        // Edits fromToDateTime's date independently of fromDateTime, so no ordering between the
        // instants is enforced here.
        fromToDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(fromToDateTime);
                datePickerFragment.show(getFragmentManager(), "fromDatePicker");
                datePickerFragment.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(fromToDateTime);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        fromToDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });

        // Hour and minute for fromToDateTime, with the same carry-over of date and seconds as the
        // other time pickers.
        fromToTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerFragment = TimePickerDialog.getInstance(fromToDateTime);
                timePickerFragment.show(getFragmentManager(), "fromTimePicker");
                timePickerFragment.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute, boolean isEnabled) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(fromToDateTime);
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        fromToDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }
                });
            }
        });

        // Date for toToDateTime; like the others it refreshes all eight labels afterwards.
        toToDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFragment = DatePickerDialog.getInstance(toToDateTime);
                datePickerFragment.show(getFragmentManager(), "fromDatePicker");
                datePickerFragment.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(toToDateTime);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        toToDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });

        // Hour and minute for toToDateTime; the last of the four time pickers, all built the same
        // way.
        toToTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerFragment = TimePickerDialog.getInstance(toToDateTime);
                timePickerFragment.show(getFragmentManager(), "fromTimePicker");
                timePickerFragment.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute, boolean isEnabled) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(toToDateTime);
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        toToDateTime = cal.getTimeInMillis();
                        showDateAndTime();
                    }
                });
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built fresh on each press from the current fields, so repeated presses send
                // whatever the pickers and text boxes hold at that moment.
                JSONObject obj = new JSONObject();

                String note = requestNote.getText().toString();

                // If a put throws JSONException the trace is printed and sendRequest still runs
                // with only the keys added before the failure.
                try {
                    obj.put("hg", note);

                    // times are sent as local-time seconds
                    obj.put("ra", EsDateUtil.gmtToTime(fromDateTime, TimeZone.getDefault()) / 1000);
                    // Each instant gets the same conversion followed by integer division by 1000,
                    // which drops leftover milliseconds; "ra", "rh", "rb" and "ri" carry
                    // fromDateTime, fromToDateTime, toDateTime and toToDateTime in that order.
                    obj.put("rh", EsDateUtil.gmtToTime(fromToDateTime, TimeZone.getDefault()) / 1000);
                    obj.put("rb", EsDateUtil.gmtToTime(toDateTime, TimeZone.getDefault()) / 1000);
                    obj.put("ri", EsDateUtil.gmtToTime(toToDateTime, TimeZone.getDefault()) / 1000);
                    // getWorkLength reads the hours and minutes boxes and returns seconds; it can
                    // throw on unparsable text before sendRequest is reached.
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

        // This private method does not override the base method of the same name; it formats all
        // four instants in the default zone as day.month.year and 24-hour hour:minute, so stored
        // seconds never show.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        this.fromDatePicker.setText(sdf.format(this.fromDateTime));
        this.fromToDatePicker.setText(sdf.format(this.fromToDateTime));
        this.toDatePicker.setText(sdf.format(this.toDateTime));
        this.toToDatePicker.setText(sdf.format(this.toToDateTime));

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.fromTimePicker.setText(sdfTime.format(this.fromDateTime));
        this.fromToTimePicker.setText(sdfTime.format(this.fromToDateTime));
        this.toTimePicker.setText(sdfTime.format(this.toDateTime));
        this.toToTimePicker.setText(sdfTime.format(this.toToDateTime));
    }

}
