/*
 * Shows the enroll layout, hands itself to ESApp.setActivity, and makes its tool_bar the support
 * action bar with a logo and an empty title.
 */
package cz.solledor.mobile.sysdo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;

public class EnrollActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ESApp.setActivity(this);
        setContentView(R.layout.activity_enroll);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The logo takes the navigation icon slot, where a back arrow usually sits.
        toolbar.setNavigationIcon(R.drawable.logo);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
