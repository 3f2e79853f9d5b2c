/*
 * Creates a server-side request by posting login parameters, the request system id and a JSON
 * payload to "/mobile/requestCreate", with a spinner dialog shown while the call is pending. The
 * anonymous ESRequest callbacks share the progressDialog field with showProgressDialog and
 * dismissProgressDialog, and each callback dismisses the dialog. On success the response is parsed
 * on the UI thread, its message is toasted, and a state of 1 opens MainActivity and finishes the
 * calling activity. Each failure callback shows the same localized error toast instead. execute
 * calls post before it calls showProgressDialog.
 */
package cz.solledor.mobile.sysdo.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Toast;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class UserRequestManager {

    /**
     * Value of the response "hi" field that triggers navigation to MainActivity after a successful
     * create.
     */
    private static final int REQUEST_UPDATED_OK = 1;

    private final Activity activity;
    /**
     * Stays null until showProgressDialog first runs, so dismissProgressDialog checks it for null.
     */
    private ProgressDialog progressDialog;

    public UserRequestManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Widens the int id to long and delegates, so both overloads send the same "rf" text.
     */
    public void execute(int requestSystemId, JSONObject parameters) {
        execute((long) requestSystemId, parameters);
    }

    public void execute(long requestSystemId, JSONObject parameters) {
        ESRequest request = new ESRequest("/mobile/requestCreate", true) {
            @Override
            public void onResponseSuccess(final String response) {
                activity.runOnUiThread(new Runnable() {
                    // Starts at 0, so if the JSON cannot be parsed or has no "hi" field, the
                    // navigation branch is skipped.
                    private int state = 0;

                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The state is kept even if reading "hj" then fails. For example,
                            // {"hi":1} with no "hj" skips the toast but still navigates.
                            state = jsonObject.getInt("hi");
                            String message = jsonObject.getString("hj");
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (state == REQUEST_UPDATED_OK) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            // Adds a boolean extra set to true under the key "bundleShowPlanTab"
                            // for MainActivity to read.
                            intent.putExtra("bundleShowPlanTab", true);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });
                // Runs on the callback's own thread, outside the posted runnable, so the dialog
                // may close before the runnable parses the response.
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
                dismissProgressDialog();
                showErrorToast();
            }

            @Override
            public void onResponseProblem(String response, int error) {
                dismissProgressDialog();
                showErrorToast();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                showErrorToast();
            }
        };

        // Starts from the map returned by ESLoginUtil.getLoginParams and adds two entries: "rf"
        // holds the id as decimal text and "data" holds the serialized JSON payload.
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("rf", Long.toString(requestSystemId));
        params.put("data", parameters.toString());

        request.post(params);
        showProgressDialog(activity);
    }

    /**
     * Shows the toast through runOnUiThread, which lets all three failure callbacks call it from
     * any thread.
     */
    private void showErrorToast() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sendErrorMessage = activity.getResources().getString(R.string.request_send_error);
                Toast.makeText(activity, sendErrorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showProgressDialog(Context context) {
        // Each call replaces the field with a new dialog, so dismissProgressDialog only reaches
        // the most recently created one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window != null) {
            // Clears the default dialog frame so that only the custom progress layout is visible.
            // The window can be null, hence the check.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Called after show(), replacing the dialog's default content with the progress_bar
        // layout.
        progressDialog.setContentView(R.layout.progress_bar);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
