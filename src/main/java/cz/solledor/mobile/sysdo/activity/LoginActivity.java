/*
 * Login screen: onCreate hands itself to ESApp.setActivity, shows the login layout and title, then
 * calls setDefaultAppSetting and ESRequest.initializeSSLContext in that order.
 */
package cz.solledor.mobile.sysdo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;
import cz.solledor.mobile.sysdo.util.ESRequest;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ESApp.setActivity(this);

        /* view setup */
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_activity);

        /* other setup */
        setDefaultAppSetting();
        // Passes this activity as the context for ESRequest's SSL setup, once per creation of the
        // login screen.
        ESRequest.initializeSSLContext(this);
    }

    private void setDefaultAppSetting() {
    }
}
