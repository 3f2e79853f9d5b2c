/*
 * Shows a form for a leave request with a start and an end, each picked as a date and a time in
 * separate picker dialogs. Both moments are held as millisecond fields. onCreate seeds them, the
 * picker callbacks change them, and showDateAndTime writes them onto the four picker buttons after
 * each change. The send button packs them with the note text into a JSONObject and passes it with
 * TYPE_FLAG to UserRequestManager.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog;
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener;
import cz.solledor.mobile.sysdo.component.picker.time.OnTimeSetListener;
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog;
import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RequestPrivateLeaveForm extends Fragment {

	/**
	 * Request type code with only bit 21 set; every request this form sends carries it.
	 */
	public static final long TYPE_FLAG = 1 << 21; // 2097152

	private Button fromTimePicker;
	private Button fromDatePicker;
	private Button toTimePicker;
	private Button toDatePicker;
	private EditText requestNote;

	/**
	 * Start and end in milliseconds. The pickers open on them and write back to them, and
	 * showDateAndTime and the send handler read them.
	 */
	private long fromDateTime;
	private long toDateTime;

	/**
	 * Seeds both moments before any view exists, because onCreateView formats them at once. With
	 * extras, the start is the long under dateBundle (Bundle.getLong gives 0 if absent) passed
	 * through EsDateUtil.toGmtTime, and the end starts equal to it. Without extras, both take the
	 * current time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromDateTime = 0;
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			fromDateTime = b.getLong("dateBundle");
			fromDateTime = EsDateUtil.toGmtTime(fromDateTime, TimeZone.getDefault());
			toDateTime = fromDateTime;
		}else{
			fromDateTime = System.currentTimeMillis();
			toDateTime = System.currentTimeMillis();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_request_private_leave, container, false);

		fromDatePicker = (Button) v.findViewById(R.id.request_date_picker_from);
		fromTimePicker = (Button) v.findViewById(R.id.request_time_picker_from);
		toDatePicker = (Button) v.findViewById(R.id.request_date_picker_to);
		toTimePicker = (Button) v.findViewById(R.id.request_time_picker_to);
		requestNote = (EditText) v.findViewById(R.id.request_note);
		Button send = (Button) v.findViewById(R.id.request_send);

		showDateAndTime();

		fromDatePicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirmation only year, month and day are replaced, so the hour, minute,
				// seconds and milliseconds of the start are kept.
				DatePickerDialog datePicker = DatePickerDialog.getInstance(fromDateTime);
				datePicker.show(getFragmentManager(), "fromDatePicker");
				datePicker.setOnDateSetListener(new OnDateSetListener() {
					@Override
					public void onDateSet(int year, int month, int day) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(fromDateTime);
						calendar.set(Calendar.YEAR, year);
						// Calendar.MONTH counts from 0, so the month the picker reports is stored
						// as it is.
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						fromDateTime = calendar.getTimeInMillis();
						showDateAndTime();
					}

					@Override
					public void onClickCancel() {
						// nothing to do...
					}
				});
			}
		});
		fromTimePicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback replaces only hour and minute and keeps the date; the is24HourView
				// flag is not used.
				TimePickerDialog fragment = TimePickerDialog.getInstance(fromDateTime);
				fragment.show(getFragmentManager(), "fromTimePicker");
				fragment.setOnTimeSetListener(new OnTimeSetListener() {
					@Override
					public void onTimeSet(int hourOfDay, int minute, boolean is24HourView) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(fromDateTime);
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						fromDateTime = calendar.getTimeInMillis();
						showDateAndTime();
					}
				});
			}
		});

		// The end pickers work like the start pickers but read and write toDateTime.
		toDatePicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = DatePickerDialog.getInstance(toDateTime);
				datePicker.show(getFragmentManager(), "fromDatePicker");
				datePicker.setOnDateSetListener(new OnDateSetListener() {
					@Override
					public void onDateSet(int year, int month, int day) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(toDateTime);
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						toDateTime = calendar.getTimeInMillis();
						showDateAndTime();
					}

					@Override
					public void onClickCancel() {
						// nothing to do...
					}
				});
			}
		});
		toTimePicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog fragment = TimePickerDialog.getInstance(toDateTime);
				fragment.show(getFragmentManager(), "fromTimePicker");
				fragment.setOnTimeSetListener(new OnTimeSetListener() {
					@Override
					public void onTimeSet(int hourOfDay, int minute, boolean is24HourView) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(toDateTime);
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						toDateTime = calendar.getTimeInMillis();
						showDateAndTime();
					}
				});
			}
		});

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the payload from the note and both moments. If a put throws, the trace is
				// printed and the request is still sent with the keys added so far.
				JSONObject json = new JSONObject();
				String note = requestNote.getText().toString();
				try {
					json.put("hg", note);
					// Each moment is converted back by EsDateUtil.gmtToTime and divided by 1000,
					// so whole seconds are sent; long division truncates, e.g. 90500 ms becomes
					// 90.
					json.put("ra", EsDateUtil.gmtToTime(fromDateTime, TimeZone.getDefault()) / 1000);
					json.put("rb", EsDateUtil.gmtToTime(toDateTime, TimeZone.getDefault()) / 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendRequest(json);
			}
		});
		return v;
	}

	/**
	 * Dates show as zero-padded day.month.year and times as 24-hour hours:minutes, in the default
	 * locale and time zone.
	 */
	private void showDateAndTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		fromDatePicker.setText(dateFormat.format(fromDateTime));
		toDatePicker.setText(dateFormat.format(toDateTime));

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		fromTimePicker.setText(timeFormat.format(fromDateTime));
		toTimePicker.setText(timeFormat.format(toDateTime));
	}

	/**
	 * Each send creates a new UserRequestManager for the host activity and gives it TYPE_FLAG and
	 * the payload.
	 */
	private void sendRequest(JSONObject json) {
		UserRequestManager req = new UserRequestManager(getActivity());
		req.execute(TYPE_FLAG, json);
	}
}
