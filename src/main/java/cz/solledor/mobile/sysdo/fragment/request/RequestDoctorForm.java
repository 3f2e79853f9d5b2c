/*
 * Lets the user pick a start date and time, and for from–to request types an end date and time,
 * then sends them with a note through UserRequestManager. onCreate takes the initial instant and
 * the request type from the hosting activity's intent extras. onCreateView binds the buttons and
 * wires pickers that each overwrite part of one millisecond field. After every change,
 * showDateAndTime repaints all four buttons from the two fields, and the send button posts those
 * same fields.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog;
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener;
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog;
import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import cz.solledor.mobile.sysdo.model.ESRequestType;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RequestDoctorForm extends Fragment {

    /**
     * Passed as the first argument of UserRequestManager.execute when this form sends.
     */
    public static final long TYPE_FLAG = 0x10;
    private Button fromDatePicker;
    private Button fromTimePicker;
    private Button toDatePicker;
    private Button toTimePicker;
    /**
     * Start and end as epoch milliseconds; the pickers replace only some calendar fields, so the
     * rest carry over from the previous value.
     */
    private long requestFromDateTime;
    private long requestToDateTime;
    private ESRequestType requestType;
    private EditText requestNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFromDateTime = 0l;
        // Read from the activity's launching intent rather than from fragment arguments; a missing
        // dateBundle key gives 0 from Bundle.getLong.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            requestFromDateTime = bundle.getLong("dateBundle");
            // Passed through EsDateUtil.toGmtTime with the device zone; the send handler passes
            // the fields through gmtToTime with the same zone.
            requestFromDateTime = EsDateUtil.toGmtTime(requestFromDateTime, TimeZone.getDefault());
            // The end starts equal to the start until the user edits it.
            requestToDateTime = requestFromDateTime;
            requestType = bundle.getParcelable("requestType");
        } else {
            requestFromDateTime = System.currentTimeMillis();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_request_from_time_to_time, container, false);
        fromDatePicker = view.findViewById(R.id.request_date_picker_from);
        fromTimePicker = view.findViewById(R.id.request_time_picker_from);
        toDatePicker = view.findViewById(R.id.request_date_picker_to);
        toTimePicker = view.findViewById(R.id.request_time_picker_to);
        requestNote = view.findViewById(R.id.request_note);

        LinearLayout toTimeTypeLayout = view.findViewById(R.id.request_to_time_container);
        // The same isDoctorFromTo check later decides whether rb is sent, so a hidden end time is
        // never posted.
        if (requestType.isDoctorFromTo()) {
            toTimeTypeLayout.setVisibility(View.VISIBLE);
        } else {
            toTimeTypeLayout.setVisibility(View.GONE);
        }

        Button requestButton = view.findViewById(R.id.request_send);

        // Each fund entry is appended after any text the view already holds, followed by a
        // newline, so entries A and B add A, a newline, B and a newline.
        if (!requestType.getFund().isEmpty()) {

            TextView fundsTextView = view.findViewById(R.id.request_from_to_fund);
            fundsTextView.setVisibility(View.VISIBLE);
            for (String item : requestType.getFund()) {
                fundsTextView.append(item + "\n");
            }
        }

        // Runs after the views are bound; onCreate runs earlier and has already set both fields.
        showDateAndTime();

        fromDatePicker.setOnClickListener(v -> {
            DatePickerDialog fromDatePickerDialog = DatePickerDialog.getInstance(requestFromDateTime);
            fromDatePickerDialog.show(getFragmentManager(), "datePicker");

            fromDatePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int monatOfYear, int dayOfMonth) {
                    // Only year, month and day change, so the chosen hour and minute survive. All
                    // three are set before getTimeInMillis recomputes, so the new day is checked
                    // against the new month. Calendar.MONTH is zero-based, and monatOfYear is
                    // stored as given.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(requestFromDateTime);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monatOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    requestFromDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {

                }
            });
        });

        fromTimePicker.setOnClickListener(v -> {

            TimePickerDialog fromTimePickerDialog = TimePickerDialog.getInstance(requestFromDateTime);
            fromTimePickerDialog.show(getFragmentManager(), "timePicker");

            fromTimePickerDialog.setOnTimeSetListener((hourOfDay, minute, isSelected) -> {
                // Only hour and minute are replaced. Seconds and milliseconds carry over from the
                // previous value, and the picker's boolean argument is ignored.
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(requestFromDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                requestFromDateTime = calendar.getTimeInMillis();
                showDateAndTime();
            });
        });

        toDatePicker.setOnClickListener(v -> {


            // Same steps as the start date, applied to requestToDateTime only; the start is not
            // moved to match.
            DatePickerDialog toDatePickerDialog = DatePickerDialog.getInstance(requestToDateTime);
            toDatePickerDialog.show(getFragmentManager(), "datePicker");


            toDatePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int monatOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(requestToDateTime);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monatOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    requestToDateTime = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {

                }
            });


        });

        toTimePicker.setOnClickListener(v -> {
            TimePickerDialog toTimePickerDialog = TimePickerDialog.getInstance(requestToDateTime);
            toTimePickerDialog.show(getFragmentManager(), "timePicker");

            // Replaces hour and minute of the end value, as the start-time handler does for the
            // start.
            toTimePickerDialog.setOnTimeSetListener((hourOfDay, minute, isSelected) -> {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(requestToDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                requestToDateTime = calendar.getTimeInMillis();
                showDateAndTime();
            });
        });

        requestButton.setOnClickListener(v -> {
            // The note goes under hg, and the start, passed through gmtToTime and divided by 1000,
            // goes under ra; a from–to type adds the end under rb the same way. If a put throws,
            // the trace is printed and the send still runs with the keys added so far.
            JSONObject params = new JSONObject();
            String note = requestNote.getText().toString();

            try {
                params.put("hg", note);
                params.put("ra", EsDateUtil.gmtToTime(requestFromDateTime, TimeZone.getDefault()) / 1000);
                if (requestType.isDoctorFromTo()) {
                    params.put("rb", EsDateUtil.gmtToTime(requestToDateTime, TimeZone.getDefault()) / 1000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new UserRequestManager is made on each tap, so every tap calls execute again with
            // the current values.
            UserRequestManager userRequestManager = new UserRequestManager(getActivity());
            userRequestManager.execute(TYPE_FLAG, params);

        });
        return view;
    }

    private void showDateAndTime() {
        // Dates print as day.month.year and times as 24-hour hour:minute in the default locale and
        // time zone; seconds and milliseconds held in the fields are not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        fromDatePicker.setText(sdf.format(requestFromDateTime));
        toDatePicker.setText(sdf.format(requestToDateTime));
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        fromTimePicker.setText(sdf.format(requestFromDateTime));
        toTimePicker.setText(sdf.format(requestToDateTime));
    }

}
