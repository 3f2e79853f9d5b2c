/*
 * Lets the user send a request with a note in either a by-day mode or a custom mode with start and
 * end times. Both modes edit the same two millisecond fields: the by-day and custom date buttons
 * share one pair of date handlers, and showDateAndTime writes the fields to both sets of buttons.
 * Two toggles act as exclusive choices. Choosing the wholeDay toggle snaps the range to the start
 * day from 00:00 to 23:59, and the checked toggle decides the hm value sent.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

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

public class RequestHomeOfficeForm extends Fragment {

    /**
     * Passed as the first argument of UserRequestManager.execute when this form sends.
     */
    public static final long TYPE_FLAG = 0x20000000;
    /**
     * Sent under hm when the wholeDay toggle is unchecked; TYPE_BY_DAYS is sent when it is
     * checked.
     */
    public static final int TYPE_CUSTOM = 3;
    public static final int TYPE_BY_DAYS = 1;
    /**
     * Start and end as epoch milliseconds, shared by both modes; the pickers and initFromToTimes
     * write here and then repaint through showDateAndTime.
     */
    private long fromDate;
    private long toDate;
    private Button byDayDateFrom;
    private Button byDayDateTo;
    private Button customTimeFrom;
    private Button customTimeTo;
    private Button customDateFrom;
    private Button customDateTo;
    private EditText requestNote;
    /**
     * The click handlers in initHomeOfficeTypeChange leave exactly one of these two toggles
     * checked after each click on either.
     */
    private ToggleButton wholeDay;
    private ToggleButton custom;
    private LinearLayout byDayContainer;
    private LinearLayout customContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come from the hosting activity's intent; a missing dateBundle key gives 0 from
        // Bundle.getLong.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            fromDate = bundle.getLong("dateBundle");
            // Passed through EsDateUtil.toGmtTime with the device zone; the send handler applies
            // gmtToTime with the same zone.
            fromDate = EsDateUtil.toGmtTime(fromDate, TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(fromDate);

            // The end is placed on the start's day at 23:59:00, and milliseconds are not reset, so
            // a start of 08:15:30.250 gives an end of 23:59:00.250. The start keeps its own time
            // here, unlike in initFromToTimes, which moves it to midnight.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 0);

            toDate = calendar.getTimeInMillis();
        } else {
            fromDate = System.currentTimeMillis();
            toDate = fromDate;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_request_home_office, container, false);
        byDayDateFrom = view.findViewById(R.id.home_office_by_day_date_from);
        byDayDateTo = view.findViewById(R.id.home_office_by_day_date_to);
        byDayContainer = view.findViewById(R.id.request_home_office_by_day_container);
        customDateFrom = view.findViewById(R.id.home_office_custom_date_from);
        customDateTo = view.findViewById(R.id.home_office_custom_date_to);
        customTimeFrom = view.findViewById(R.id.home_office_custom_time_from);
        customTimeTo = view.findViewById(R.id.home_office_custom_time_to);
        customContainer = view.findViewById(R.id.request_home_office_custom_container);
        requestNote = view.findViewById(R.id.request_note);
        wholeDay = view.findViewById(R.id.request_home_office_type_whole_days);
        custom = view.findViewById(R.id.request_home_office_type_half_days);
        Button requestButton = view.findViewById(R.id.request_send);

        // Only registers click handlers; the toggle states and container visibility before the
        // first click come from the layout.
        initHomeOfficeTypeChange();

        showDateAndTime();

        // By-day and custom date buttons share the same handlers, so both sets edit the same
        // fields.
        byDayDateFrom.setOnClickListener(v -> onClickDateFrom());
        byDayDateTo.setOnClickListener(v -> onClickDateTo());
        customDateFrom.setOnClickListener(v -> onClickDateFrom());
        customDateTo.setOnClickListener(v -> onClickDateTo());
        customTimeTo.setOnClickListener(v -> onClickTimeTo());
        customTimeFrom.setOnClickListener(v -> onClickTimeFrom());

        requestButton.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            String note = requestNote.getText().toString();

            try {
                params.put("hg", note);
                // ra and rb carry the start and end, each passed through gmtToTime and divided by
                // 1000. hm carries TYPE_BY_DAYS when wholeDay is checked, otherwise TYPE_CUSTOM.
                // Both ends are sent in either mode, and if a put throws, the trace is printed and
                // the send still runs.
                params.put("ra", EsDateUtil.gmtToTime(fromDate, TimeZone.getDefault()) / 1000);
                params.put("rb", EsDateUtil.gmtToTime(toDate, TimeZone.getDefault()) / 1000);
                if (wholeDay.isChecked()) {
                    params.put("hm", TYPE_BY_DAYS);
                } else {
                    params.put("hm", TYPE_CUSTOM);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new UserRequestManager is made per tap, so each tap calls execute with the current
            // values.
            UserRequestManager userRequestManager = new UserRequestManager(getActivity());
            userRequestManager.execute(TYPE_FLAG, params);

        });
        return view;
    }

    private void onClickDateFrom() {

        DatePickerDialog fromDatePickerDialog = DatePickerDialog.getInstance(fromDate);
        fromDatePickerDialog.show(getFragmentManager(), "datePicker");

        fromDatePickerDialog.setOnDateSetListener(new OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monatOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so a whole-day range keeps its 00:00
                // start and 23:59 end when the date changes. All three are set before
                // getTimeInMillis recomputes, and since Calendar.MONTH is zero-based, monatOfYear
                // is stored as given.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(fromDate);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monatOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromDate = calendar.getTimeInMillis();
                showDateAndTime();
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    private void onClickDateTo() {
        DatePickerDialog toDatePickerDialog = DatePickerDialog.getInstance(toDate);
        toDatePickerDialog.show(getFragmentManager(), "datePicker");

        toDatePickerDialog.setOnDateSetListener(new OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monatOfYear, int dayOfMonth) {
                // Same steps for toDate only; fromDate is not moved, so the two dates change
                // independently.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(toDate);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monatOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toDate = calendar.getTimeInMillis();
                showDateAndTime();
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    private void onClickTimeTo() {
        TimePickerDialog toTimePickerDialog = TimePickerDialog.getInstance(toDate);
        toTimePickerDialog.show(getFragmentManager(), "timePicker");

        toTimePickerDialog.setOnTimeSetListener((hourOfDay, minute, isSelected) -> {
            // As in the start-time handler below, only hour and minute of toDate change.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(toDate);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            toDate = calendar.getTimeInMillis();
            showDateAndTime();
        });
    }

    private void onClickTimeFrom() {
        TimePickerDialog fromTimePickerDialog = TimePickerDialog.getInstance(fromDate);
        fromTimePickerDialog.show(getFragmentManager(), "timePicker");

        fromTimePickerDialog.setOnTimeSetListener((hourOfDay, minute, isSelected) -> {
            // Hour and minute of fromDate are replaced; the date, seconds and milliseconds are
            // kept, and isSelected is not read.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(fromDate);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            fromDate = calendar.getTimeInMillis();
            showDateAndTime();
        });
    }

    private void initHomeOfficeTypeChange() {
        // Unchecking custom checks wholeDay and snaps the range, while checking it only swaps
        // containers, so custom mode starts from the times the range already had. The wholeDay
        // handler mirrors this, so either toggle leads to the same two states.
        custom.setOnClickListener(v -> {
            if (custom.isChecked()) {
                wholeDay.setChecked(false);
                byDayContainer.setVisibility(View.GONE);
                customContainer.setVisibility(View.VISIBLE);
            } else {
                wholeDay.setChecked(true);
                byDayContainer.setVisibility(View.VISIBLE);
                customContainer.setVisibility(View.GONE);
                initFromToTimes();
            }
        });

        wholeDay.setOnClickListener(v -> {
            if (wholeDay.isChecked()) {
                custom.setChecked(false);
                byDayContainer.setVisibility(View.VISIBLE);
                customContainer.setVisibility(View.GONE);
                initFromToTimes();
            } else {
                custom.setChecked(true);
                byDayContainer.setVisibility(View.GONE);
                customContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initFromToTimes() {
        // Both ends are built on fromDate's day, the start at 00:00:00 and the end at 23:59:00,
        // with milliseconds kept from fromDate. A later end day is dropped, so a range from day 3
        // 09:40 to day 5 17:00 becomes day 3 00:00 to day 3 23:59.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fromDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        fromDate = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);
        toDate = calendar.getTimeInMillis();

        showDateAndTime();
    }

    private void showDateAndTime() {
        // Writes each field to both the by-day and the custom date buttons, so switching modes
        // shows the same dates; only the custom buttons get the 24-hour hour:minute times.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        byDayDateFrom.setText(sdf.format(fromDate));
        customDateFrom.setText(sdf.format(fromDate));
        byDayDateTo.setText(sdf.format(toDate));
        customDateTo.setText(sdf.format(toDate));
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        customTimeFrom.setText(sdf.format(fromDate));
        customTimeTo.setText(sdf.format(toDate));
    }
}
