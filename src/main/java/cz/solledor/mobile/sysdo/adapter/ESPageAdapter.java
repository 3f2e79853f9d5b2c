/*
 * Builds the fixed set of pager tabs once, in the constructor, from ESConfiguration flags and the
 * JSON stored under "config". Pages are added in a set order: info, reader, plan, then one access
 * tab per "md" entry and one presence tab per "aj" entry. Three parallel arrays hold each page's
 * fragment, title and icon at the same index. The pager reads them through getItem, getCount and
 * getPageTitle, and callers read getTabIcons and the info and plan indexes.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.fragment.AccessTabFragment;
import cz.solledor.mobile.sysdo.fragment.InfoFragment;
import cz.solledor.mobile.sysdo.fragment.PermissionErrorFragment;
import cz.solledor.mobile.sysdo.fragment.PlanFragment;
import cz.solledor.mobile.sysdo.fragment.PresenceTabFragment;
import cz.solledor.mobile.sysdo.fragment.VirtualTerminalFragment;
import cz.solledor.mobile.sysdo.model.ESTab;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESParserUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents adapter for pager.
 */

public class ESPageAdapter extends FragmentPagerAdapter {

    /**
     * Argument keys read by the tab fragments: every access and presence tab gets its id, and
     * presence tabs also get their presence configuration.
     */
    public static final String BUNDLE_ARGS_ID = "args_id";
    public static final String BUNDLE_ARGS_CONFIG = "args_config";

    /**
     * Pre-built pages indexed by position; instantiateItem may replace an entry with the fragment
     * the manager restores.
     */
    private Fragment[] fragments;
    private String[] tabTitles;
    private Drawable[] tabIcons;
    private final int infoIndex;
    /**
     * Set only when the plan tab is added; otherwise it keeps Java's default 0, which is the info
     * tab's position.
     */
    private int planIndex;

    public ESPageAdapter(Context context, FragmentManager fm) {
        // With this behavior only the visible page's fragment reaches the resumed state, and the
        // others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        Boolean showReader = ESConfiguration.getBoolean("reader", false);
        Boolean showPresenceManager = ESConfiguration.getBoolean("presence_manager", false);
        // The int mode is compared as text, and only mode 2 enables the plan tab; the default -1
        // leaves it off.
        String attendanceModeValue = String.valueOf(ESConfiguration.getInt("attendance_mode", -1));
        Boolean showAccessTabs = ESConfiguration.getBoolean("access_tabs", false);

        Boolean showAttendanceFull = attendanceModeValue.equals("2");

        ArrayList<Fragment> fragmentsArray = new ArrayList<>();
        ArrayList<String> titlesArray = new ArrayList<>();
        ArrayList<Drawable> iconsArray = new ArrayList<>();
        String config = ESConfiguration.getString("config", "");

        fragmentsArray.add(new InfoFragment());
        titlesArray.add(context.getString(R.string.tab_info));
        iconsArray.add(ContextCompat.getDrawable(context, R.drawable.infoicon));
        // Info is always added first, so this index is 0.
        infoIndex = titlesArray.size() - 1;

        if (showReader) {
            fragmentsArray.add(new VirtualTerminalFragment());
            titlesArray.add(context.getString(R.string.tab_reader));
            iconsArray.add(ContextCompat.getDrawable(context, R.drawable.virtualterminal));
        }

        if (showAttendanceFull) {
            fragmentsArray.add(new PlanFragment());
            titlesArray.add(context.getString(R.string.tab_plan));
            iconsArray.add(ContextCompat.getDrawable(context, R.drawable.plan));
            planIndex = titlesArray.size() - 1;
        }

        // Access tabs come from the "md" part of the config, one fragment per tab, and each
        // fragment receives its tab id through arguments. A JSONException while parsing skips
        // every access tab but leaves the other groups in place.
        if (showAccessTabs) {
            try {
                ArrayList<ESTab> mdTabs = ESParserUtil.parseTab(new JSONObject(config), "md");
                for (ESTab mdTab : mdTabs) {
                    AccessTabFragment accessTabFragment = new AccessTabFragment();
                    Bundle bundle = new Bundle(1);
                    bundle.putInt(BUNDLE_ARGS_ID, mdTab.getId());
                    accessTabFragment.setArguments(bundle);
                    fragmentsArray.add(accessTabFragment);
                    titlesArray.add(mdTab.getTitle());
                    iconsArray.add(ContextCompat.getDrawable(context, R.drawable.presencemanager));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (showPresenceManager) {
            try {
                // Presence tabs come from "aj", and each carries both its id and the tab's
                // presence config as a Parcelable. A parse failure drops only this group.
                ArrayList<ESTab> ajTabs = ESParserUtil.parseTab(new JSONObject(config), "aj");
                for (ESTab ajTab : ajTabs) {
                    PresenceTabFragment presenceTabFragment = new PresenceTabFragment();
                    Bundle bundle = new Bundle(2);
                    bundle.putInt(BUNDLE_ARGS_ID, ajTab.getId());
                    bundle.putParcelable(BUNDLE_ARGS_CONFIG, ajTab.getPresenceConfig());
                    presenceTabFragment.setArguments(bundle);
                    fragmentsArray.add(presenceTabFragment);
                    titlesArray.add(ajTab.getTitle());
                    iconsArray.add(ContextCompat.getDrawable(context, R.drawable.presencemanager));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (fragmentsArray.isEmpty()) {
            fragmentsArray.add(new PermissionErrorFragment());
            titlesArray.add(context.getString(R.string.tab_permission_error));
            iconsArray.add(ContextCompat.getDrawable(context, R.drawable.virtualterminal));
        }

        // The lists are copied into arrays of matching size, keeping fragment, title and icon at
        // the same index.
        fragments = new Fragment[fragmentsArray.size()];
        fragments = fragmentsArray.toArray(fragments);
        tabTitles = new String[titlesArray.size()];
        tabTitles = titlesArray.toArray(tabTitles);
        tabIcons = new Drawable[iconsArray.size()];
        tabIcons = iconsArray.toArray(tabIcons);
    }

    /**
     * Icons in page order, at the same positions as the titles from getPageTitle.
     */
    public Drawable[] getTabIcons() {
        return tabIcons;
    }

    public int getPlanIndex() {
        return planIndex;
    }

    public int getInfoIndex() {
        return infoIndex;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built fragment rather than creating a new one; the base class calls this
        // only when no fragment with the page's tag exists yet.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The super call attaches the page. It hands back the fragment the manager already holds
        // under the page's tag after a recreation, so that one takes the pre-built entry's place.
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // The page fragment is removed, not just detached, and the removal is committed at once,
        // so its state is discarded. If the page returns, the base class finds no tagged fragment
        // and re-adds the instance still stored in fragments.
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (fragmentManager != null)
            fragmentManager.beginTransaction().remove(fragment).commitNow();
        super.destroyItem(container, position, object);
    }
}
