/*
 * Base form for requests that cover whole days, one half-day slot or a custom span of slots;
 * subclasses only send the result through sendRequest. onCreate reads the start date and the
 * request type from the activity extras. onCreateView binds the views, wires the mode toggles,
 * checks the first mode the request type allows and loads the slots for that mode. Slots are
 * fetched from the server for the current start date when the half-day or custom mode is entered
 * or the start date changes, and they fill spinners when the response arrives.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESVacationTimesAdapter;
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog;
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener;
import cz.solledor.mobile.sysdo.model.ESRequestType;
import cz.solledor.mobile.sysdo.model.EsVacationTime;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public abstract class RequestSickdayVacationForm extends Fragment {

	/**
	 * Mode codes. They are looked up in the request type's allowed list and written under rc in
	 * the payload.
	 */
	public static final int TYPE_BY_DAYS = 1;
	public static final int TYPE_BY_HALF_DAY = 2;
	public static final int TYPE_CUSTOM = 3;

	/**
	 * Called with the finished payload once per successful build; each subclass picks the type
	 * flag and sends it.
	 */
	protected abstract void sendRequest(JSONObject json);

	private Button datePickerFrom;
	private Button datePickerTo;
	private EditText requestNote;
	private ToggleButton wholeDay;
	private ToggleButton halfDay;
	private ToggleButton custom;
	private Spinner halfDayTimeSpinner;
	private Spinner customFromTimeSpinner;
	private Spinner customToTimeSpinner;
	private LinearLayout containerWholeDay;
	private LinearLayout containerCustom;
	private LinearLayout containerHalfDay;

	/**
	 * Start and end day in milliseconds. Only the start is sent with the slot request, and the end
	 * is sent only in whole-day mode.
	 */
	private long fromDate;
	private long toDate;

	/**
	 * Read from the extras. Its vacation types decide which mode toggles are visible and which one
	 * starts checked.
	 */
	private ESRequestType requestType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With extras, the dateBundle long is passed through EsDateUtil.toGmtTime and used for
		// both days. Without extras, both take the current time and requestType stays null.
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			fromDate = b.getLong("dateBundle");
			fromDate = EsDateUtil.toGmtTime(fromDate, TimeZone.getDefault());
			toDate = fromDate;
			requestType = b.getParcelable("requestType");
		}else{
			fromDate = System.currentTimeMillis();
			toDate = fromDate;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_request_vacation, container, false);

		halfDayTimeSpinner = (Spinner) v.findViewById(R.id.request_vacation_times);
		customFromTimeSpinner = (Spinner) v.findViewById(R.id.request_vacation_custom_from);
		customToTimeSpinner = (Spinner) v.findViewById(R.id.request_vacation_custom_to);
		datePickerFrom = (Button) v.findViewById(R.id.request_vacation_date_from);
		datePickerTo = (Button) v.findViewById(R.id.request_vacation_date_to);
		requestNote = (EditText) v.findViewById(R.id.request_note);
		wholeDay = (ToggleButton) v.findViewById(R.id.request_vacation_type_whole_days);
		custom = (ToggleButton) v.findViewById(R.id.request_vacation_type_custom);
		halfDay = (ToggleButton) v.findViewById(R.id.request_vacation_type_half_days);
		containerWholeDay = (LinearLayout) v.findViewById(R.id.request_vacation_container_date_to);
		containerHalfDay = (LinearLayout) v.findViewById(R.id.request_vacation_container_times);
		containerCustom = (LinearLayout) v.findViewById(R.id.request_vacation_container_custom);

		Button send = (Button) v.findViewById(R.id.request_send);

		// The listeners are attached first; the default mode is then set with setChecked, which
		// fires no click listener.
		initVacationTypeChange();
		// The default mode uses setChecked and triggers no click, so its slots are loaded here.
		initDefaultVacationType();
		vacationTimesDownload();

		showDateAndTime();

		// A new start date replaces year, month and day and keeps the time of day. It then redraws
		// the labels and fetches the slots again, because the slot request is keyed on the start
		// date.
		datePickerFrom.setOnClickListener(view -> {
			DatePickerDialog datePicker = DatePickerDialog.getInstance(fromDate);
			datePicker.show(getFragmentManager(), "datePicker");
			datePicker.setOnDateSetListener(new OnDateSetListener() {
				@Override
				public void onDateSet(int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(fromDate);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					fromDate = calendar.getTimeInMillis();
					showDateAndTime();
					vacationTimesDownload();
				}

				@Override
				public void onClickCancel() {
					//nothing to do...
				}
			});
		});

		// Changing the end date only redraws the labels, since the slots do not depend on it.
		datePickerTo.setOnClickListener(view -> {
			DatePickerDialog datePicker = DatePickerDialog.getInstance(toDate);
			datePicker.show(getFragmentManager(), "datePicker");
			datePicker.setOnDateSetListener(new OnDateSetListener() {
				@Override
				public void onDateSet(int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(toDate);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					toDate = calendar.getTimeInMillis();
					showDateAndTime();
				}

				@Override
				public void onClickCancel() {
					//nothing to do...
				}
			});
		});

		// The payload holds the note under hg and the start in seconds under ra, then the checked
		// mode under rc and that mode's fields. Whole days add the end under rb, half day adds the
		// slot index under rd, and custom adds the start and end slot indexes under rk and rl.
		// With no toggle checked, only the note and the start are sent. A JSONException prints its
		// trace and skips sendRequest.
		send.setOnClickListener(view -> {
			JSONObject json = new JSONObject();
			String note = requestNote.getText().toString();
			try {
				json.put("hg", note);
				json.put("ra", EsDateUtil.gmtToTime(fromDate, TimeZone.getDefault()) / 1000);

				if (wholeDay.isChecked()){
					json.put("rc", TYPE_BY_DAYS);
					json.put("rb", EsDateUtil.gmtToTime(toDate, TimeZone.getDefault()) / 1000);
				} else if (halfDay.isChecked()){
					EsVacationTime esVacationTime = (EsVacationTime) halfDayTimeSpinner.getSelectedItem();
					json.put("rc", TYPE_BY_HALF_DAY);
					json.put("rd", esVacationTime.getIndex());
				} else if (custom.isChecked()){
					EsVacationTime customFrom = (EsVacationTime) customFromTimeSpinner.getSelectedItem();
					EsVacationTime customTo = (EsVacationTime) customToTimeSpinner.getSelectedItem();
					json.put("rc", TYPE_CUSTOM);
					json.put("rk", customFrom.getIndex());
					json.put("rl", customTo.getIndex());
				}

				sendRequest(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});

		return v;
	}

	/**
	 * Only the half-day and custom modes use slots, each from its own endpoint; whole-day mode
	 * fetches nothing.
	 */
	private void vacationTimesDownload() {
		if (halfDay.isChecked()){
			vacationTimeRequest("/mobile/requestVacationTimes");
		}else if (custom.isChecked()){
			vacationTimeRequest("/mobile/requestVacationTimesByHour");
		}
	}

	/**
	 * Posts the login params plus the start in seconds under ra to the given path. The progress
	 * dialog is shown before posting and dismissed in each of the four callbacks, so every outcome
	 * closes it.
	 */
	private void vacationTimeRequest(String url) {
		ESRequest esRequest = new ESRequest(url, true) {
			@Override
			public void onResponseSuccess(String result) {
				// A body that is not a JSON array leaves the list empty, and the matching spinner
				// still gets an adapter, with no slots in it.
				ArrayList<EsVacationTime> times = new ArrayList<>();
				try {
					times.addAll(ESParserUtil.parseVacationTimes(new JSONArray(result)));
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}

				// The captured path decides which spinner to fill, so these strings must stay
				// equal to those in vacationTimesDownload.
				if (url.equals("/mobile/requestVacationTimes")){
					initHalfDayTimesSpinner(times);
				} else if (url.equals("/mobile/requestVacationTimesByHour")) {
					initCustomTimesSpinner(times);
				}
				dismissProgressDialog();
			}

			@Override
			public void onResponseFailed(String message) {
				dismissProgressDialog();
			}

			@Override
			public void onResponseProblem(String reason, int statusCode) {
				dismissProgressDialog();
			}

			@Override
			public void onError() {
				dismissProgressDialog();
			}
		};

		showProgressDialog(getActivity());
		HashMap<String, String> param = ESLoginUtil.getLoginParams();
		param.put("ra", String.valueOf(EsDateUtil.gmtToTime(fromDate, TimeZone.getDefault()) / 1000));
		esRequest.post(param);

	}

	/**
	 * Both custom spinners show the same slots through separate adapters, so the start and the end
	 * slot are chosen independently.
	 */
	private void initCustomTimesSpinner(ArrayList<EsVacationTime> times) {
		// Callbacks may arrive off the main thread, so adapters are set on the UI thread; once the
		// screen has closed the slots are dropped.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(() -> {
			customFromTimeSpinner.setAdapter(new ESVacationTimesAdapter(getActivity(), times));
		});
		getActivity().runOnUiThread(() -> {
			customToTimeSpinner.setAdapter(new ESVacationTimesAdapter(getActivity(), times));
		});
	}

	private void initHalfDayTimesSpinner(ArrayList<EsVacationTime> times) {
		if (getActivity() == null) return;
		getActivity().runOnUiThread(() -> {
			halfDayTimeSpinner.setAdapter(new ESVacationTimesAdapter(getActivity(), times));
		});
	}

	/**
	 * Shows only the toggles whose mode the request type allows and takes the first allowed one,
	 * in the order whole days, half day, custom. That toggle is checked and made non-clickable so
	 * a tap cannot uncheck it, and only its container is shown. Example: an allowed list of 2 and
	 * 3 hides the whole-days toggle and starts in half-day mode.
	 */
	private void initDefaultVacationType() {

		Integer type = null;
		if (canWholeDay()){
			wholeDay.setVisibility(View.VISIBLE);
			type = TYPE_BY_DAYS;
		}else {
			wholeDay.setVisibility(View.GONE);
		}
		if (canHalfDay()){
			halfDay.setVisibility(View.VISIBLE);
			if (type == null){
				type = TYPE_BY_HALF_DAY;
			}
		}else {
			halfDay.setVisibility(View.GONE);
		}
		if (canCustom()){
			custom.setVisibility(View.VISIBLE);
			if (type == null){
				type = TYPE_CUSTOM;
			}
		}else {
			custom.setVisibility(View.GONE);
		}

		// type holds a single value, so at most one of these three blocks runs.
		if (type == TYPE_BY_DAYS){
			wholeDay.setChecked(true);
			wholeDay.setClickable(false);
			containerWholeDay.setVisibility(View.VISIBLE);
			containerCustom.setVisibility(View.GONE);
			containerHalfDay.setVisibility(View.GONE);
		}if (type == TYPE_BY_HALF_DAY){
			halfDay.setChecked(true);
			halfDay.setClickable(false);
			containerWholeDay.setVisibility(View.GONE);
			containerCustom.setVisibility(View.GONE);
			containerHalfDay.setVisibility(View.VISIBLE);
		}if (type == TYPE_CUSTOM){
			custom.setChecked(true);
			custom.setClickable(false);
			containerWholeDay.setVisibility(View.GONE);
			containerCustom.setVisibility(View.VISIBLE);
			containerHalfDay.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the three toggles act as a radio group. A tap on an unchecked toggle checks it,
	 * unchecks and re-enables the other two, locks itself and shows only its own container.
	 * Entering half-day or custom mode also loads that mode's slot list.
	 */
	private void initVacationTypeChange() {

		halfDay.setOnClickListener(view -> {
			// The checked toggle is non-clickable, so this test passes only when the tap has just
			// turned it on.
			if (halfDay.isChecked()){
				halfDay.setClickable(false);
				custom.setClickable(true);
				wholeDay.setClickable(true);
				wholeDay.setChecked(false);
				custom.setChecked(false);
				containerWholeDay.setVisibility(View.GONE);
				containerCustom.setVisibility(View.GONE);
				containerHalfDay.setVisibility(View.VISIBLE);
				vacationTimesDownload();
			}
		});

		wholeDay.setOnClickListener(view -> {
			if (wholeDay.isChecked()){
				custom.setClickable(true);
				wholeDay.setClickable(false);
				halfDay.setClickable(true);
				halfDay.setChecked(false);
				custom.setChecked(false);
				containerWholeDay.setVisibility(View.VISIBLE);
				containerCustom.setVisibility(View.GONE);
				containerHalfDay.setVisibility(View.GONE);
			}
		});

		custom.setOnClickListener(view -> {
			if (custom.isChecked()){
				custom.setClickable(false);
				wholeDay.setClickable(true);
				halfDay.setClickable(true);
				halfDay.setChecked(false);
				wholeDay.setChecked(false);
				containerWholeDay.setVisibility(View.GONE);
				containerCustom.setVisibility(View.VISIBLE);
				containerHalfDay.setVisibility(View.GONE);
				vacationTimesDownload();
			}
		});

	}

	/**
	 * Each of these checks looks its mode code up in the request type's allowed list.
	 */
	private boolean canWholeDay(){
		return requestType.getVacationTypes().contains(TYPE_BY_DAYS);
	}

	private boolean canHalfDay(){
		return requestType.getVacationTypes().contains(TYPE_BY_HALF_DAY);
	}

	private boolean canCustom(){
		return requestType.getVacationTypes().contains(TYPE_CUSTOM);
	}

	/**
	 * Only dates are shown, as zero-padded day.month.year in the default locale and time zone.
	 */
	private void showDateAndTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		datePickerFrom.setText(dateFormat.format(fromDate));
		datePickerTo.setText(dateFormat.format(toDate));
	}

	/**
	 * Holds the dialog opened by the latest showProgressDialog call; dismissProgressDialog closes
	 * that one.
	 */
	private ProgressDialog progressDialog;

	/**
	 * A spinner-style dialog is shown, its window background is made transparent, and its content
	 * is replaced by the progress_bar layout.
	 */
	private void showProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Window window = progressDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		progressDialog.setContentView(R.layout.progress_bar);
	}

	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
