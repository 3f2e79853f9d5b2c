/*
 * Tracks the session through the API key kept in ESConfiguration: a non-empty key means logged in.
 * getLoginParams turns that key and the stored user name into the ah, ec and __login parameters
 * that portal requests send. Logout runs in a fixed order. First a logout request is posted with
 * the current key, then stored credentials and Realm activity records are deleted, and finally
 * LoginActivity replaces the current task.
 */
package cz.solledor.mobile.sysdo.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cz.solledor.mobile.sysdo.BuildConfig;
import cz.solledor.mobile.sysdo.activity.LoginActivity;
import cz.solledor.mobile.sysdo.app.ESApp;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.model.ESActivityData;

import io.realm.Realm;

import java.util.HashMap;

public class ESLoginUtil {

    public static HashMap<String, String> getLoginParams() {
        String apiKey = ESConfiguration.getString(ESConfiguration.BUNDLE_USER_API_KEY ,"");
        String login = ESConfiguration.getString(ESConfiguration.BUNDLE_USER_NAME, "");
        HashMap<String, String> params = new HashMap<>();

        // Without a key, the user is logged out and an empty map is returned. Callers still get a
        // non-null map they can add to, but it carries no credentials.
        if (apiKey.equals("")) {
            ESLoginUtil.logout(true);
        } else {
            params.put("ah", apiKey);
            // ec carries the build's APP_VERSION.
            params.put("ec", String.valueOf(BuildConfig.APP_VERSION));
            params.put("__login", login);
        }

        return params;
    }

    /**
     * Logout user from any active session
     */
    public static void logout(boolean forceLogout) {
        // logoutRequest must run first because clearData removes the API key it reads. The request
        // runs on its own thread, so clearing does not wait for the reply.
        logoutRequest();
        clearData();
        startLoginActivity(forceLogout);
    }

    /**
     * Check if user is login
     *
     * @return is user login
     */
    public static boolean isUserLogin() {
        String hash = ESConfiguration.getString(ESConfiguration.BUNDLE_USER_API_KEY, null);

        // A missing key and an empty key both count as logged out.
        return !(hash == null || hash.length() == 0);
    }

    private static void logoutRequest() {
        String apiKey = ESConfiguration.getString(ESConfiguration.BUNDLE_USER_API_KEY, "");
        String login = ESConfiguration.getString(ESConfiguration.BUNDLE_USER_NAME, "");
        // With no stored key, no logout request is sent.
        if (!apiKey.isEmpty()) {
            // These callbacks only log, so the server's reply does not change what logout does
            // locally.
            ESRequest request = new ESRequest("/mobile/logout", true) {
                @Override
                public void onResponseSuccess(String result) {
                    Log.e("logoutRequest", "onResponseSuccess()");
                }

                @Override
                public void onResponseFailed(String result) {
                    Log.e("logoutRequest", "onResponseFailed()");
                }

                @Override
                public void onResponseProblem(String result, int code) {
                    Log.e("logoutRequest", "onResponseProblem()");
                }

                @Override
                public void onError() {
                    Log.e("logoutRequest", "onError()");
                }
            };

            HashMap<String, String> params = new HashMap<>();
            params.put("ah", apiKey);
            params.put("ec", String.valueOf(BuildConfig.APP_VERSION));
            params.put("__login", login);

            request.post(params);
        }
    }

    /**
     * Clear all user data
     */
    private static void clearData() {
        ESConfiguration.remove(ESConfiguration.BUNDLE_USER_NAME);
        ESConfiguration.remove(ESConfiguration.BUNDLE_PASSWORD);
        ESConfiguration.remove(ESConfiguration.BUNDLE_USER_API_KEY);
        ESConfiguration.remove(ESConfiguration.BUNDLE_PATTERN);
        ESConfiguration.remove(ESConfiguration.BUNDLE_CONFIG);

        // Delete stored activities from Realm
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.where(ESActivity.class).findAll().deleteAllFromRealm();
            realm.where(ESActivityData.class).findAll().deleteAllFromRealm();
        });
    }

    private static void startLoginActivity(boolean forceLogout) {
        Context context = ESApp.getContext();
        Intent intent = new Intent(ESApp.getContext(), LoginActivity.class);
        // NEW_TASK is required because the start uses the application context. CLEAR_TASK with
        // CLEAR_TOP removes every activity already in the task, so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes forceLogout on to LoginActivity under the force_logout extra.
        intent.putExtra("force_logout", forceLogout);
        context.startActivity(intent);
    }
}
