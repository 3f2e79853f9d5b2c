/*
 * Stores the Application instance in a static field in onCreate so code without a Context can
 * fetch it; it is null before then.
 */
package cz.solledor.mobile.sysdo.base;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
