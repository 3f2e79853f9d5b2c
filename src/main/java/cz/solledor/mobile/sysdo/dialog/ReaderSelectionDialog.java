/*
 * Lets the user pick a reader that supports the requested enrollment type, then asks the server to
 * start enrollment for a user on that reader. onCreateView reads the enroll flag and user id from
 * the arguments, makes the spinner track selectedReaderId, and starts loading the readers. Select
 * posts the start request, and each of its callbacks dismisses the dialog. onDismiss then passes
 * selectedReaderId, wasCancelled and responseCode to the listener. responseCode starts as
 * RESPONSE_ERROR and changes to RESPONSE_OK only when the server answers exactly "0".
 */
package cz.solledor.mobile.sysdo.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESReaderAdapter;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaderSelectionDialog extends DialogFragment {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ERROR = 1;

    /**
     * Bound to the Looper of the thread that constructs the fragment. Request callbacks post
     * through it, so spinner updates and dismiss run on that thread.
     */
    private final Handler handler = new Handler();
    private Spinner spinReader;
    /**
     * Bit mask taken from the "enroll_flag" argument. If it stays 0, every reader passes the
     * filter, because x & 0 == 0.
     */
    private int enrollFlag = 0;
    private int userId = 0;
    /**
     * 0 is the id of the placeholder entry at position 0. The value is sent as "fb" and reported
     * to the listener.
     */
    private int selectedReaderId = 0;
    private boolean wasCancelled = false;
    /**
     * Starts as an error, so the failure paths and the cancel path all report RESPONSE_ERROR.
     */
    private int responseCode = RESPONSE_ERROR;
    private OnDialogDismissedListener listener;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reader_selection, container, false);

        Button selectButton = view.findViewById(R.id.select_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);

        // Without arguments, enrollFlag and userId both stay 0.
        if (getArguments() != null) {
            enrollFlag = getArguments().getInt("enroll_flag");
            userId = getArguments().getInt("user_id");
        }

        spinReader = view.findViewById(R.id.reader_spinner);
        spinReader.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding ESEnrollReader items, which includes the
                // placeholder.
                ESEnrollReader reader = (ESEnrollReader) parent.getItemAtPosition(position);
                selectedReaderId = reader.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Asynchronous: the spinner has no adapter until the reader list arrives.
        loadReaders();

        cancelButton.setOnClickListener(v -> {
            // Set before dismiss() so that onDismiss reports the cancellation.
            wasCancelled = true;
            dismiss();
        });

        // The dialog is dismissed once the start request answers, so the listener sees its result.
        selectButton.setOnClickListener(v -> enroll(enrollFlag));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either the dialog or its window may be absent. When both exist, the dialog spans the
        // full width.
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void loadReaders() {
        ESRequest request = new ESRequest("/mobile/enroll/readers", true) {
            @Override
            public void onResponseFailed(String response) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onResponseProblem(String response, int responseCode) {

            }

            @Override
            public void onResponseSuccess(final String response) {
                // Parsing, filtering and setAdapter are posted through the handler instead of
                // running on the request's callback thread.
                ReaderSelectionDialog.this.handler.post(() -> {
                    try {
                        JSONArray jArr = new JSONArray(response);
                        ArrayList<ESEnrollReader> readers = ESParserUtil.parseEnrollReader(jArr);
                        Iterator<ESEnrollReader> it = readers.iterator();
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while filtering.
                        while (it.hasNext()) {
                            ESEnrollReader reader = it.next();
                            if (!doesReaderSupportEnroll(reader)) it.remove();
                        }
                        // The placeholder is added after filtering, so the filter can never drop
                        // it and it always sits at index 0.
                        addDefaultReader(readers);
                        spinReader.setAdapter(new ESReaderAdapter(getActivity(), readers));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        };

        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        // "fz" carries the configured group id, or 0 if none is set.
        params.put("fz", ESConfiguration.getInt("group_id", 0).toString());
        request.post(params);
    }

    private void addDefaultReader(ArrayList<ESEnrollReader> readers) {
        ESEnrollReader defaultReader = new ESEnrollReader();
        defaultReader.setId(0);
        defaultReader.setTitle("Vyberte Čtečku");
        readers.add(0, defaultReader);
    }

    private boolean doesReaderSupportEnroll(ESEnrollReader reader) {
        // Every bit of enrollFlag must be set in the reader's mask. With mask 0b0110 and flag
        // 0b0010, 0b0110 & 0b0010 = 0b0010, so the reader is kept. With flag 0b0011, the result is
        // 0b0010, which differs from the flag, so the reader is removed.
        return (reader.getEnrollMask() & enrollFlag) == enrollFlag;
    }

    /**
     * The parameter shadows the field; the Select button passes in the field's value.
     */
    private void enroll(final int enrollFlag) {
        ESRequest request = new ESRequest("/mobile/enroll/start", true) {
            @Override
            public void onResponseFailed(String response) {
                // The failure callbacks only dismiss, so responseCode stays RESPONSE_ERROR.
                handler.post(ReaderSelectionDialog.this::dismiss);
            }

            @Override
            public void onError() {
                handler.post(ReaderSelectionDialog.this::dismiss);
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                handler.post(ReaderSelectionDialog.this::dismiss);
            }

            @Override
            public void onResponseSuccess(String response) {
                //Register process started successfully
                if (response.equals(Integer.toString(RESPONSE_OK))) ReaderSelectionDialog.this.responseCode = RESPONSE_OK;
                handler.post(ReaderSelectionDialog.this::dismiss);
            }
        };
        HashMap<String, String> p = ESLoginUtil.getLoginParams();
        p.put("fa", Integer.toString(userId)); //user id
        // Sent exactly as selected; this is 0 if the placeholder is still chosen.
        p.put("fb", Integer.toString(selectedReaderId)); //reader id
        p.put("fc", Integer.toString(enrollFlag)); //enroll flag
        request.post(p);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every close path (cancel, back press, request result), so the listener is
        // notified once per dismissal.
        if (listener != null) listener.onDialogDismissed(selectedReaderId, wasCancelled, responseCode);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel by back press or an outside touch runs before the dialog's dismissal, so the
        // onDismiss that follows reports wasCancelled as true.
        wasCancelled = true;
    }

    public void setOnDialogDismissedListener(OnDialogDismissedListener listener) {
        this.listener = listener;
    }

    public interface OnDialogDismissedListener {
        void onDialogDismissed(int readerId, boolean wasCancelled, int responseCode);
    }
}
