/*
 * Shows a user request's owner and type, and reveals only the action buttons that the request's
 * permission checks allow. Each visible button posts its target state to /mobile/requestUpdate
 * while a spinner progress dialog is shown. On a parsed response, the result message is shown as a
 * toast. Only when the result value is 1 are the new state and flag copied into the held request
 * and statusUpdateListener notified, and after that the dialog closes. newInstance stores the
 * request in the arguments, and onCreate reads it from there.
 */
package cz.solledor.mobile.sysdo.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.fragment.UserRequestsFragment;
import cz.solledor.mobile.sysdo.model.ESRequestObject;
import cz.solledor.mobile.sysdo.model.ESRequestUpdateObject;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestApproveDialog extends DialogFragment {

    private ESRequestObject requestObject;
    /**
     * Optional; the caller sets it before showing the dialog. It receives the updated request
     * object.
     */
    public UserRequestsFragment.StatusUpdateListener statusUpdateListener;
    private ProgressDialog progressDialog;

    /**
     * Result value the server returns when it has applied the update.
     */
    private static final int REQUEST_UPDATED_OK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that newInstance sets; without them, getArguments() returns null
        // here.
        requestObject = getArguments().getParcelable(ESRequestObject.BUNDLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_request_approve, container, false);
        ((TextView) view.findViewById(R.id.dialog_request_approve_name)).setText(requestObject.getUserName() + " " + requestObject.getUserSurname()
                + " - " + requestObject.getType());
        //check which buttons should be displayed
        if (requestObject.canApproveReject() || requestObject.canApproveRejected()) {
            View approveButton = view.findViewById(R.id.dialog_request_approve_button);
            approveButton.setVisibility(View.VISIBLE);
            approveButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_APPROVE));
        }
        if (requestObject.canApproveReject() || requestObject.canRejectApproved()) {
            View rejectButton = view.findViewById(R.id.dialog_request_reject_button);
            rejectButton.setVisibility(View.VISIBLE);
            rejectButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_REJECT));
        }
        if (requestObject.canRetract()) {
            View retractButton = view.findViewById(R.id.dialog_request_retract_button);
            retractButton.setVisibility(View.VISIBLE);
            retractButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_RETRACT));
        }
        if (requestObject.canStorno()) {
            View stornoButton = view.findViewById(R.id.dialog_request_storno_button);
            stornoButton.setVisibility(View.VISIBLE);
            stornoButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_STORNO));
        }
        // The storno approve and storno reject buttons share the same check, so they always appear
        // together.
        if (requestObject.canApproveRejectStorno()) {
            View approveStornoButton = view.findViewById(R.id.dialog_request_approve_storno_button);
            approveStornoButton.setVisibility(View.VISIBLE);
            approveStornoButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_RETRACT));
        }
        if (requestObject.canApproveRejectStorno()) {
            View rejectStornoButton = view.findViewById(R.id.dialog_request_reject_storno_button);
            rejectStornoButton.setVisibility(View.VISIBLE);
            rejectStornoButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_APPROVE));
        }
        if (requestObject.canSetPending()) {
            View pendingButton = view.findViewById(R.id.dialog_request_pending_button);
            pendingButton.setVisibility(View.VISIBLE);
            pendingButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_PENDING));
        }
        if (requestObject.canSetWait()) {
            View waitButton = view.findViewById(R.id.dialog_request_wait_button);
            waitButton.setVisibility(View.VISIBLE);
            waitButton.setOnClickListener(v -> updateStatus(ESRequestObject.REQUEST_STATE_WAIT));
        }
        return view;
    }

    /**
     * The dialog stays open while the request runs; it closes only once a parsed response has been
     * handled.
     */
    private void updateStatus(final int status) {
        ESRequest request = new ESRequest("/mobile/requestUpdate", true) {
            @Override
            public void onResponseSuccess(String response) {
                try {
                    ESRequestUpdateObject object = ESParserUtil.parseRequestUpdate(new JSONObject(response));
                    // The state stored in the result is the status that was requested, not a value
                    // read from the response.
                    object.setUserRequestState(status);
                    handleRequestUpdate(object);
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(String response) {
                // The failure paths close only the progress spinner and leave the dialog open for
                // another try.
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };
        // Shown before posting, so it covers the whole request.
        showProgressDialog(getActivity());
        HashMap<String, String> p = ESLoginUtil.getLoginParams();
        // "ha" carries the request id and "he" carries the requested state.
        p.put("ha", Integer.toString(requestObject.getId()));
        p.put("he", Integer.toString(status));
        request.post(p);
    }

    private void handleRequestUpdate(final ESRequestUpdateObject object) {
        // The network callback may run off the main thread, so the toast, model changes and
        // dismiss are moved onto the UI thread.
        getActivity().runOnUiThread(() -> {
            Toast.makeText(getActivity(), object.getResultMessage(), Toast.LENGTH_LONG).show();
            // For example, a result of 1 updates the model and the listener, while any other
            // value, such as 0, only shows the message and closes.
            if (object.getResultValue() == REQUEST_UPDATED_OK) {
                requestObject.setState(object.getUserRequestState());
                requestObject.setRequestFlag(object.getUserRequestFlag());
                if (statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(requestObject);
                }
            }
            // Runs in both outcomes, so a parsed response always closes the dialog.
            getDialog().dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the full screen width in pixels and lets the height follow the content.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Factory that puts the request into the arguments, so onCreate finds it when the fragment is
     * created or recreated.
     */
    public static RequestApproveDialog newInstance(ESRequestObject requestObject) {
        final Bundle args = new Bundle();
        args.putParcelable(ESRequestObject.BUNDLE, requestObject);
        final RequestApproveDialog fragment = new RequestApproveDialog();
        fragment.setArguments(args);

        return fragment;
    }

    private void showProgressDialog(Context context) {
        // A new instance is created on each call and replaces the stored reference that
        // dismissProgressDialog uses.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The default content is replaced after show(), so the custom progress layout appears on
        // the transparent window.
        progressDialog.setContentView(R.layout.progress_bar);
    }

    private void dismissProgressDialog() {
        // Null if no update has started.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
