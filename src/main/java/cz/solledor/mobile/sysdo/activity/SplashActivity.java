/*
 * Launch screen that hands itself to ESApp.setActivity, starts LoginActivity, and finishes at
 * once, so Back does not return to it.
 */
package cz.solledor.mobile.sysdo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cz.solledor.mobile.sysdo.app.ESApp;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ESApp.setActivity(this);

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
