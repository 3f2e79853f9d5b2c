/*
 * Collects a date range and a note and hands them to a subclass as JSON, offering date pickers
 * only. onCreate seeds both dates from the activity's "dateBundle" extra and reads an optional
 * requestType. onCreateView lists that type's fund entries and wires two date buttons that edit
 * the stored values and redraw them. Send packs the note and both dates for sendRequest.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog;
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener;
import cz.solledor.mobile.sysdo.model.ESRequestType;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class FromToNoteForm extends Fragment {
    /**
     * Start date in epoch milliseconds; only its year, month and day ever change, so its time of
     * day stays what onCreate gave it and is sent along.
     */
    private long fromDate;
    private long toDate;

    private EditText requestNote;
    private Button datePickerFrom;
    private Button datePickerTo;
    /**
     * Stays null without extras, or when the extras carry no "requestType" parcelable; in that
     * case no fund list is shown.
     */
    private ESRequestType requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getActivity().getIntent().getExtras();
        // With extras present, a missing "dateBundle" key yields 0 from getLong before toGmtTime;
        // without extras the current time is used without conversion.
        if (extras != null) {
            this.fromDate = extras.getLong("dateBundle");
            fromDate = EsDateUtil.toGmtTime(fromDate, TimeZone.getDefault());
            this.toDate = fromDate;
            requestType = extras.getParcelable("requestType");
        } else {
            fromDate = System.currentTimeMillis();
            toDate = fromDate;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_from_to, container, false);
        datePickerFrom = view.findViewById(R.id.request_sickens_date_from);
        datePickerTo = view.findViewById(R.id.request_sickens_date_to);
        requestNote = view.findViewById(R.id.request_note);
        Button send = view.findViewById(R.id.request_send);
        // The fund TextView appears only for a non-empty list, and each entry is appended with a
        // trailing newline, so entries A and B add "A\nB\n" after any text the layout gives it.
        if (requestType != null && requestType.getFund() != null && !requestType.getFund().isEmpty()) {
            TextView fund = view.findViewById(R.id.request_from_to_fund);
            fund.setVisibility(View.VISIBLE);
            for (String f : requestType.getFund()) {
                fund.append(f + "\n");
            }
        }
        // Must follow the findViewById calls, because it writes into both date buttons.
        showDateAndTime();

        datePickerFrom.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(fromDate);
            datePickerDialog.show(getFragmentManager(), "datePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    // Uses the default zone and a zero-based MONTH and keeps the time of day; both
                    // date buttons register their dialog under the same "datePicker" tag.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(fromDate);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    fromDate = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });

        datePickerTo.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = DatePickerDialog.getInstance(toDate);
            datePickerDialog.show(getFragmentManager(), "datePicker");
            datePickerDialog.setOnDateSetListener(new OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(toDate);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    toDate = calendar.getTimeInMillis();
                    showDateAndTime();
                }

                @Override
                public void onClickCancel() {
                    // not used
                }
            });
        });
        send.setOnClickListener(v -> {
            JSONObject param = new JSONObject();
            String note = requestNote.getText().toString();
            try {
                param.put("hg", note);
                // Converts with gmtToTime in the default zone and then divides by 1000 down to
                // whole seconds; on a JSONException the partly filled object is still sent.
                param.put("ra", EsDateUtil.gmtToTime(fromDate, TimeZone.getDefault()) / 1000);
                param.put("rb", EsDateUtil.gmtToTime(toDate, TimeZone.getDefault()) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest(param);
        });

        return view;
    }

    /**
     * Shows dates only, as dd.MM.yyyy; the time part held in both fields is never displayed.
     */
    private void showDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        datePickerFrom.setText(format.format(fromDate));
        datePickerTo.setText(format.format(toDate));
    }

    /**
     * Receives the object holding "hg", "ra" and "rb"; each subclass decides where it goes.
     */
    public abstract void sendRequest(JSONObject param);
}
