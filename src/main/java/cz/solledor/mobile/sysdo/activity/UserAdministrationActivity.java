/*
 * Hosts the user administration screen with the logo toolbar, and changes Back so it undoes
 * fragment back-stack entries before it leaves the activity.
 */
package cz.solledor.mobile.sysdo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;

public class UserAdministrationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ESApp.setActivity(this);
        setContentView(R.layout.activity_user_administration);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.logo);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * When the back stack has entries, Back pops the top one, then shows the last fragment in the
     * manager's list in a new transaction. When the stack is empty, Back takes the default path
     * and leaves the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            Fragment lastFragment = fm.getFragments().get(fm.getFragments().size() - 1);
            fm.beginTransaction().show(lastFragment).commit();
        } else {
            super.onBackPressed();
        }
    }
}
