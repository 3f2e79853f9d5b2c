/*
 * Resolves the app's single launcher activity through the package manager and starts it with
 * Robolectric, as a tap on the home-screen icon would. While the current screen finishes after
 * starting another, the test starts the next one, so it stops on the first screen that stays open.
 * That screen must show the five login controls. Its visible texts (or bracketed hints) are
 * printed, and its decor view is drawn into a PNG file under target.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the launcher activity named in the manifest, as Android would, against the portal stand-in,
 * follows it to the screen it hands on to, prints that screen's visible texts and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends PortalTest {

    @Test
    public void launcherLeadsToLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities, so the size check below
        // demands exactly one launcher entry in the manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        // setClassName gives the intent the component that start reads back through getComponent.
        Activity activity = start(main.setClassName(app, launchers.get(0).activityInfo.name));
        // Each pass takes the next started intent off the shadow's queue before checking
        // isFinishing. A screen that starts another but stays open ends the loop there.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing(); ) {
            activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        for (int id : new int[]{R.id.login_user_name, R.id.login_password, R.id.login_login, R.id.login_demo, R.id.login_forgot_password}) {
            assertNotNull(root.findViewById(id));
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero, so this relies on setup() having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * asSubclass throws ClassCastException if the named class is not an Activity; setup() then
     * drives create, start, resume and makes the window visible.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks the tree depth first; returning on a non-visible view skips its whole subtree. A
     * TextView with text prints the text, and only an empty one prints its hint in brackets.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
