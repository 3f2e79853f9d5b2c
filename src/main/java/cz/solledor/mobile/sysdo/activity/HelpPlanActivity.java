/*
 * A one-screen help page shown as a plain Activity; its OK button records that the first run is
 * over and closes the page.
 */
package cz.solledor.mobile.sysdo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;

public class HelpPlanActivity extends Activity {
    /**
     * Key in the default shared preferences; the OK button stores false under it, so a later check
     * of this key sees that the help was dismissed.
     */
    public static final String FIRST_RUN = "first_run";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ESApp.setActivity(this);
        setContentView(R.layout.activity_help_plan);
        Button ok = findViewById(R.id.help_plan_fragment_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit().putBoolean(FIRST_RUN, false).apply();
                finish();
            }
        });
    }
}
