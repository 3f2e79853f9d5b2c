/*
 * Sets up the application at startup. It keeps the application context in a static field, makes
 * sure a device UUID is stored, and sets the default Realm database settings. It also holds a
 * static reference to an activity that other code sets through setActivity. The static getters
 * return null until onCreate, or setActivity, has run.
 */
package cz.solledor.mobile.sysdo.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cz.solledor.mobile.sysdo.base.App;
import cz.solledor.mobile.sysdo.util.ESConfiguration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.UUID;

public class ESApp extends App {

    private static Context mContext;
    private static Activity mActivity;

    @Override
    public void onCreate() {
        // The superclass runs its own startup first, before any static state here is set.
        super.onCreate();
        mContext = this;
        checkUuid();
        initRealm();
    }

    /**
     * Check if is generated device uuid, if not generate a new one
     */
    private void checkUuid() {
        // The UUID is written only when the stored value is empty, so once created it stays the
        // same across launches.
        String deviceUuid = ESConfiguration.getString("device_uuid", "");
        if (deviceUuid.isEmpty()) {
            ESConfiguration.set("device_uuid", UUID.randomUUID().toString());
        }
    }

    /**
     * @return <code>true</code> debug build is now running, <code>false</code> release/production build is now running.
     */
    public static boolean isDebugBuild() {
        // Depends on mContext, which is set in onCreate.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo appInfo = null;
        try {
            appInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns false when the package info cannot be found, and otherwise checks the debuggable
        // flag in the manifest.
        return appInfo != null && (appInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void initRealm() {
        Realm.init(this);
        // When the schema changes and no migration is given, the stored database is deleted rather
        // than upgraded, so local data can be lost after a model change.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .name("sysdo.realm")
                .schemaVersion(1)
                .allowWritesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(realmConfig);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Activity getActivity() {
        // Null until some code calls setActivity.
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }
}
