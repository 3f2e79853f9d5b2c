/*
 * Main tabbed screen. onCreate hands itself to ESApp, starts a version check and a repeating
 * synchronization loop on one shared Handler, builds the tab pager, and may open a dialog to
 * create a lock pattern. The synchronize Runnable reposts itself while a user is logged in;
 * onResume restarts it, while onPause and onDestroy remove it. createPageAdapter wires an
 * ESPageAdapter into the ViewPager and TabLayout, picks the selected tab, and then sets the tab
 * icons.
 */
package cz.solledor.mobile.sysdo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESPageAdapter;
import cz.solledor.mobile.sysdo.app.ESApp;
import cz.solledor.mobile.sysdo.base.Configuration;
import cz.solledor.mobile.sysdo.dialog.LockPatternDialog;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESSettingUtil;
import cz.solledor.mobile.sysdo.util.ESSynchronization;

import java.util.Objects;

public class MainActivity extends ToolbarActivity {

    public static final String BUNDLE_SHOW_PLAN_TAB = "bundleShowPlanTab";

    /**
     * Created on the main thread's looper during construction; shared by the sync loop and
     * controlVersion.
     */
    private final Handler handler = new Handler();
    /**
     * Runs one synchronization and schedules itself 60000 ms later; once no user is logged in, it
     * removes pending posts and the loop stays stopped until posted again.
     */
    private final Runnable synchronize = new Runnable() {
        @Override
        public void run() {
            if (ESLoginUtil.isUserLogin()) {
                ESSynchronization.synchronize(MainActivity.this.getActivity());
                handler.postDelayed(synchronize, 60000);
            } else {
                handler.removeCallbacks(synchronize);
            }
        }
    };

    private ESPageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ESApp.setActivity(this);
        setContentView(R.layout.activity_main);

        ESSynchronization.controlVersion(this, handler);
        handler.post(synchronize);

        createPageAdapter(false);

        // pattern_validation defaults to off and reader to false, so with no stored settings no
        // dialog is shown.
        boolean reader = ESConfiguration.getBoolean("reader", false);
        int pattern_validation = ESConfiguration.getInt("pattern_validation", ESSettingUtil.PATTERN_VALIDATION_OFF);
        String pattern = Configuration.getString("pattern", null);

        // Ask for a lock pattern when one is required but none is stored yet
        if (pattern_validation == ESSettingUtil.PATTERN_VALIDATION_ON && pattern == null && reader) {
            LockPatternDialog.newInstance(LockPatternDialog.ACTION_CREATE_PATTERN).show(getSupportFragmentManager(), "LockPatternDialog");
        }
    }

    /**
     * Tab i gets icon i; icons beyond the tab count are skipped because getTabAt returns null
     * there.
     */
    private void setupTabIcons(ESPageAdapter pageAdapter) {
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        Drawable[] tabIcons = pageAdapter.getTabIcons();
        for (int i = 0; i < tabIcons.length; i++) {
            if (tabLayout.getTabAt(i) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(i)).setIcon(tabIcons[i]);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the sync loop again after a pause; the removal keeps a single loop running.
        handler.removeCallbacks(synchronize);
        handler.post(synchronize);
    }

    @Override
    protected void onPause() {
        Log.e("MainActivity", "onPause()");
        super.onPause();
        // Stops the sync loop while paused; onResume posts it again.
        handler.removeCallbacks(synchronize);
    }

    @Override
    protected void onDestroy() {
        Log.e("MainActivity", "onDestroy()");
        super.onDestroy();
        handler.removeCallbacks(synchronize);
    }

    /**
     * With fragmentsRecreated true, the selected tab is kept, so for example tab 2 stays selected
     * after the rebuild; with false, the plan tab is chosen when the launch intent carries
     * BUNDLE_SHOW_PLAN_TAB true, else the info tab.
     */
    public void createPageAdapter(boolean fragmentsRecreated) {
        boolean showPlanTab = false;
        if (getIntent().getExtras() != null) {
            showPlanTab = getIntent().getExtras().getBoolean(BUNDLE_SHOW_PLAN_TAB, false);
        }
        int currentItem = 0;
        // The selection is read here, before the tabs are rebuilt below.
        if (fragmentsRecreated) {
            TabLayout tabs = findViewById(R.id.main_tabs);
            if (tabs != null && tabs.getSelectedTabPosition() != -1)
                currentItem = tabs.getSelectedTabPosition();
        }
        pageAdapter = new ESPageAdapter(this, getSupportFragmentManager());

        ViewPager mViewPager = findViewById(R.id.main_viewpager);
        mViewPager.setAdapter(pageAdapter);
        // A limit of 999 keeps the pages' fragments alive once created instead of destroying the
        // off-screen ones.
        mViewPager.setOffscreenPageLimit(999);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // Replaces the tabs with one per adapter page, which is why the selection and icons are
        // applied afterwards.
        tabLayout.setupWithViewPager(mViewPager);

        if (fragmentsRecreated) {
            TabLayout.Tab tab = tabLayout.getTabAt(currentItem);
            if (tab != null) tab.select();
        } else {
            if (showPlanTab)
                tabLayout.getTabAt(pageAdapter.getPlanIndex()).select();
            else
                tabLayout.getTabAt(pageAdapter.getInfoIndex()).select();
        }
        setupTabIcons(pageAdapter);
    }

}
