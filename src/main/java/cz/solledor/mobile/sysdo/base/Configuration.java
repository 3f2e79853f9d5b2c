package cz.solledor.mobile.sysdo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Class contains methods and values for data storage in SharedPreferences.
 * All data are stored in SharedPreferences objects with string type key.
 */

public class Configuration {


    /**
     * @return String Language of system locale.
     */
    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * <p>Sets passed value to shared preference determined by the passed key.
     *
     * @param key Key of the shared preference
     * @param value Value the new shared preference will store
     */

    public static void set(String key, String value) {
        // commit writes synchronously, so the value is on disk when the method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * <p>Sets passed value to shared preference determined by the passed key.
     *
     * @param key Key of the shared preference
     * @param value Value the new shared preference will store
     */
    public static void set(String key, Integer value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * <p>Sets passed value to shared preference determined by the passed key. If the preference didn't exist yet, creates a new
     * shared preference with the passed value.
     *
     * @param key Key of the shared preference
     * @param value Value the new shared preference will store
     */
    public static void set(String key, Long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * <p>Sets passed value to shared preference determined by the passed key. If the preference didn't exist yet, creates a new
     * shared preference with the passed value.
     *
     * @param key Key of the shared preference
     * @param value Value the new shared preference will store
     */
    public static void set(String key, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * <p>Sets passed value to shared preference determined by the passed key.
     *
     * @param key Key of the shared preference
     * @param value Value the new shared preference will store
     */
    public static void set(String key, Float value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Removes the shared preference determined by the passed key.
     *
     * @param key Key of the preference to be removed
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Searches and returns the value of the shared preference determined by the passed key.
     *
     * @param key Key of the shared preference to be found
     * @param def Default value which will be used in case the preference wasn't found
     * @return Text value of the shared preference or the default value if no preference was found.
     */
    public static String getString(String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, def);
    }

    /**
     * Searches and returns the value of the shared preference determined by the passed key.
     *
     * @param key Key of the shared preference to be found
     * @param def Default value which will be used in case the preference wasn't found
     * @return Int value of the shared preference or the default value if no preference was found.
     */
    public static Integer getInt(String key, Integer def) {
        // The default is unboxed, so passing null throws a NullPointerException; the same holds
        // for getLong, getBoolean and getFloat.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(key, def);
    }

    /**
     * Searches and returns the value of the shared preference determined by the passed key.
     *
     * @param key Key of the shared preference to be found
     * @param def Default value which will be used in case the preference wasn't found
     * @return Long value of the shared preference or the default value if no preference was found.
     */
    public static Long getLong(String key, Long def) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getLong(key, def);
    }

    /**
     * Searches and returns the value of the shared preference determined by the passed key.
     *
     * @param key Key of the shared preference to be found
     * @param def Default value which will be used in case the preference wasn't found
     * @return Boolean value of the shared preference or the default value if no preference was found.
     */
    public static Boolean getBoolean(String key, Boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(key, def);
    }

    /**
     * Searches and returns the value of the shared preference determined by the passed key.
     *
     * @param key Key of the shared preference to be found
     * @param def Default value which will be used in case the preference wasn't found
     * @return Float value of the shared preference or the default value if no preference was found.
     */
    public static Float getFloat(String key, Float def) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat(key, def);
    }

    /**
     * Returns false when the package info cannot be read.
     */
    public static boolean isDebugBuild() {
        Context context = App.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo appInfo = null;
        try {
            appInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo != null && (appInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Reports a camera only when the system declares the feature and, if the open call returns, it
     * returns a camera.
     */
    public static boolean hasCamera() {
        PackageManager packageManager = App.getContext().getPackageManager();

        boolean osHasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (osHasCamera) {
            try {
                // The camera is opened only to probe for it and is released straight away so other
                // code can open it.
                Camera camera = Camera.open();
                if (camera == null) {
                    osHasCamera = false;
                } else {
                    camera.release();
                }
            } catch (Exception e) {
                // Camera could not be opened; keep the system feature result
            }
        }
        return osHasCamera;
    }

    public static boolean isTabletDevice() {
        android.content.res.Configuration configuration = App.getContext().getResources().getConfiguration();
        try {
            // Called by reflection; any failure, such as a missing method, is treated as not a
            // tablet.
            Method m = configuration.getClass().getMethod("isLayoutSizeAtLeast", int.class);
            // True only for extra large screen layouts.
            return (Boolean) m.invoke(configuration, android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
