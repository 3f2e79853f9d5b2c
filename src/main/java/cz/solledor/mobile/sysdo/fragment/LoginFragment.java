/*
 * Handles sign-in. On creation it shows a toast when the activity was started with the
 * force_logout extra, prefills the saved user name and password, and then either opens
 * MainActivity at once when an API key is stored or starts a login when both credentials are
 * saved. Every login path, whether the button, the demo button or that automatic start, first
 * posts to /mobile/version. Only when the server's version is not newer than
 * BuildConfig.APP_VERSION does it go on to /mobile/login or /mobile/demo. A success stores the
 * returned API key, synchronizes configuration and opens MainActivity. The progress dialog helpers
 * come from ProgressDialogFragment.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cz.solledor.mobile.sysdo.BuildConfig;
import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.ActualizationActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.dialog.ForgottenPasswordDialog;
import cz.solledor.mobile.sysdo.service.MyFirebaseMessagingService;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESRequest;
import cz.solledor.mobile.sysdo.util.ESSynchronization;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends ProgressDialogFragment {

    /**
     * A boolean intent extra read by checkForceLogout. When it is true, the screen shows the
     * login_repeat message.
     */
    public static final String BUNDLE_FORCE_LOGOUT = "force_logout";

    /**
     * Used to post the follow-up login request and the wrong-credentials toast from request
     * callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_login, container, false);

        checkForceLogout();

        final EditText edtUserName = (EditText) view.findViewById(R.id.login_user_name);
        final EditText edtPassword = (EditText) view.findViewById(R.id.login_password);

        // The values are read with empty-string defaults, so a missing entry counts as absent in
        // the checks below.
        String userName = ESConfiguration.getString("user_name", "");
        String password = ESConfiguration.getString("password", "");
        String key = ESConfiguration.getString("user_api_key", "");

        edtUserName.setText(userName);
        edtPassword.setText(password);

        // A stored API key skips login entirely, and MainActivity is started while this view is
        // still being built. An automatic login is tried only when there is no key and both fields
        // are non-empty.
        if (!key.equals(""))
            startActivity(new Intent(getActivity(), MainActivity.class));
        else if (userName.length() > 0 && password.length() > 0)
            controlVersion(edtUserName, edtPassword, false);

        view.findViewById(R.id.login_login).setOnClickListener(v -> controlVersion(edtUserName, edtPassword, false));
        view.findViewById(R.id.login_demo).setOnClickListener(v -> controlVersion(null, null, true));
        view.findViewById(R.id.login_forgot_password).setOnClickListener(v -> forgottenPassword());

        // versionName is only displayed here. The number compared with the server is
        // BuildConfig.APP_VERSION.
        try {
            String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            TextView txvAppVersion = (TextView) view.findViewById(R.id.login_app_version);
            txvAppVersion.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ESSynchronization.controlVersion(getActivity(), handler);
        return view;
    }

    private void checkForceLogout() {
        final Activity activity = getActivity();
        if (activity != null && activity.getIntent().getBooleanExtra(BUNDLE_FORCE_LOGOUT, false)) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.login_repeat, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Reads both fields when it runs, which is after the version check has passed. On success it
     * stores only the user name and the returned key.
     */
    private void login(final EditText edtUserName, EditText edtPassword) {
        final String userName = edtUserName.getText().toString();
        String password = edtPassword.getText().toString();

        ESRequest loginRequest = new ESRequest("/mobile/login", true) {
            @Override
            public void onResponseSuccess(String response) {
                // The key is stored first, then configuration is synchronized and MainActivity is
                // started.
                ESConfiguration.set("user_name", userName);
                ESConfiguration.set("user_api_key", response);
                ESSynchronization.synchronizeConfig(getActivity(), true);
                startActivity(new Intent(getActivity(), MainActivity.class));
                dismissProgressDialog();

                // A previously stored Firebase token is sent only after a successful login.
                // Without a stored token, nothing is sent.
                String token = ESConfiguration.getString("firebase_token", null);
                if(token != null) {
                    MyFirebaseMessagingService.sendTokenToServer(token, getActivity());
                }
            }

            @Override
            public void onResponseFailed(String response) {
                handler.post(() -> {
                    // Nothing to tell once the login screen has closed.
                    if (getActivity() == null) return;
                    final Toast toast = Toast.makeText(getActivity(), R.string.login_wrong_user_name_or_pass, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                });
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                dismissProgressDialog();
                if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
            }
        };

        // The device UUID defaults to an empty string when none is stored.
        String uuid = ESConfiguration.getString("device_uuid", "");

        HashMap<String, String> params = new HashMap<>();
        // BuildConfig.APP_VERSION is the app build number, and it must match appVersion in
        // controlVersion.
        params.put("ec", String.valueOf(BuildConfig.APP_VERSION));
        params.put("ac", userName);
        params.put("ad", password);
        params.put("__uuid", uuid);

        loginRequest.post(params);
        showProgressDialog(getActivity());
    }

    /**
     * Works like login but sends only the build number and device UUID, and stores no user name.
     * Its failure callbacks only close the dialog and show no message.
     */
    private void demoLogin() {
        ESRequest demoRequest = new ESRequest("/mobile/demo", true) {
            @Override
            public void onResponseSuccess(String response) {
                ESConfiguration.set("user_api_key", response);
                ESSynchronization.synchronizeConfig(getActivity(), true);
                startActivity(new Intent(getActivity(), MainActivity.class));
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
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

        String uuid = ESConfiguration.getString("device_uuid", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("ec", String.valueOf(BuildConfig.APP_VERSION));
        params.put("__uuid", uuid);

        demoRequest.post(params);
        showProgressDialog(getActivity());
    }

    /**
     * The gate in front of both login paths. edtUserName and edtPassword may be null when
     * demoLogin is true, because only login reads them.
     */
    private void controlVersion(final EditText edtUserName, final EditText edtPassword, boolean demoLogin) {
        ESRequest versionRequest = new ESRequest("/mobile/version", true) {
            @Override
            public void onResponseSuccess(String response) {
                try {
                    JSONObject version = new JSONObject(response);
                    // The server version is read from key eb. For example, app 11 against server
                    // 12 opens ActualizationActivity and finishes this activity, while app 11
                    // against server 11 or 10 goes on to log in.
                    int serverVersion = version.getInt("eb");
                    int appVersion = BuildConfig.APP_VERSION;

                    if (appVersion < serverVersion) {
                        FragmentActivity activity = getActivity();
                        startActivity(new Intent(activity, ActualizationActivity.class));
                        activity.finish();
                    } else {
                        // The follow-up request runs later through handler, and it shows its own
                        // progress dialog when it starts.
                        handler.post(new Runnable() {
                            public void run() {
                                if (demoLogin) {
                                    demoLogin();
                                } else {
                                    login(edtUserName, edtPassword);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable reply is reported like a failed one.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
                }
                // Runs even on parse errors, so the dialog always closes.
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
                dismissProgressDialog();
                if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                dismissProgressDialog();
                if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show());
            }
        };

        // The version check sends no parameters. The dialog is shown after the request has been
        // started.
        versionRequest.post();
        showProgressDialog(getActivity());
    }

    /**
     * The dialog is shown through the child fragment manager under the given tag, so it is tied to
     * this fragment.
     */
    private void forgottenPassword() {
        ForgottenPasswordDialog forgottenPassword = new ForgottenPasswordDialog();
        forgottenPassword.show(getChildFragmentManager(), "ForgottenPasswordDialog");
    }
}
