/*
 * Lets a user request a password reset for an e-mail address. The confirm button trims the input
 * and checks it against a regular expression. If it passes, the address is posted to
 * /mobile/forgottenPassword while a spinner dialog covers the screen; if not, the field shows an
 * inline error and nothing is sent. An anonymous ESRequest handles the reply. Success shows one of
 * two toasts chosen by the JSON code, and each callback ends in dismissProgressDialog, which
 * closes both the spinner and this dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenPasswordDialog extends DialogFragment {

    /**
     * Set by showProgressDialog on a valid submit. dismissProgressDialog does nothing while it is
     * still null.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_forgotten_password, container, false);

        Button confirmButton = v.findViewById(R.id.confirm_button);
        Button cancelButton = v.findViewById(R.id.cancel_button);
        EditText emailEdittext = v.findViewById(R.id.forgot_password_edittext);

        confirmButton.setOnClickListener(clickedView -> {
            // Trimming lets leading or trailing spaces pass the check; an empty field fails the
            // regular expression.
            String email = emailEdittext.getText().toString().trim();
            if (isEmail(email)) {
                ESRequest request = new ESRequest("/mobile/forgottenPassword", true) {
                    @Override
                    public void onResponseSuccess(final String response) {
                        // The callback may arrive off the main thread, so Toasts go through the UI
                        // thread; getActivity() is null if the fragment has been detached by then,
                        // and the reply is dropped.
                        if (getActivity() != null) getActivity().runOnUiThread(() -> {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt throws JSONException if code is missing or not numeric.
                                // Then no toast appears, but the catch falls through to
                                // dismissProgressDialog, so both dialogs still close.
                                int code = jsonObject.getInt("code");
                                // Only code 1 counts as success; any other number shows the
                                // not-found message.
                                if (code == 1) {
                                    Toast.makeText(getActivity(), R.string.dialog_forgotten_password_confirm, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.dialog_forgotten_password_not_found, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dismissProgressDialog();
                        });
                    }

                    @Override
                    public void onResponseFailed(String errorMessage) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponseProblem(String responseText, int statusCode) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                    }
                };
                // Shown before post, so the spinner is already up when any callback calls
                // dismissProgressDialog.
                showProgressDialog(getActivity());
                HashMap<String, String> params = new HashMap<>();
                // The only parameter sent is the trimmed e-mail; no login parameters are added.
                params.put("email", email);
                request.post(params);
            } else {
                // Sets an error on the field instead of sending a request; the dialog stays open
                // for correction.
                emailEdittext.setError(getString(R.string.dialog_forgotten_password_wrong_email));
            }
        });

        cancelButton.setOnClickListener(clickedView -> {
            dismiss();
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after the dialog is shown and stretches its window to full width. Both the dialog
        // and its window are null-checked first.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private boolean isEmail(String email) {
        String regex = "^(?!\\.)[A-Za-z0-9+_.-]+@([A-Za-z0-9]+[A-Za-z0-9.-]*)\\.[A-Za-z]+$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    private void showProgressDialog(Context context) {
        // A new spinner replaces the reference on each call. The transparent background and the
        // progress_bar content leave only the spinner visible.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_bar);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Also dismisses this dialog, so the form closes on failures and errors as well as on
            // success.
            dismiss();
        }
    }
}
