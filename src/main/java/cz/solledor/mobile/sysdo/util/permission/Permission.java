/*
 * Asks for runtime permissions that are not yet granted. Callers pair each permission with a
 * rationale string resource and call check, which reports allowed when nothing is missing, reports
 * denied without a prompt for an optional set already asked for, or else registers the callback
 * and requests the missing ones, through a rationale dialog when the platform advises one. The
 * static asked set is shared by all instances in the process.
 */
package cz.solledor.mobile.sysdo.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cz.solledor.mobile.sysdo.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a set of runtime permissions and asks for the missing ones with request code 167, which
 * BaseAppCompatActivity passes back to the callback.
 */
public class Permission {

    public static final int REQUEST_CODE = 167;

    /**
     * Permissions already asked for in this process. A permission that is not required is asked
     * for once, so a check on every resume does not ask again after a denial.
     */
    private static final Set<String> asked = new HashSet<>();

    private final PermissionCallback callback;
    private final ArrayList<String> permissions = new ArrayList<>();
    /**
     * Parallel to permissions: index i holds the rationale resource for permission i.
     */
    private final ArrayList<Integer> rationales = new ArrayList<>();
    private boolean required = true;

    public Permission(PermissionCallback callback) {
        this.callback = callback;
    }

    public void addPermission(String permission, int rationale) {
        permissions.add(permission);
        rationales.add(rationale);
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void check() {
        Activity activity = callback.getActivity();
        ArrayList<String> missing = new ArrayList<>();
        StringBuilder message = new StringBuilder();
        boolean showRationale = false;
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // Only rationales of missing permissions are joined, one per line; the final
                // newline is trimmed before display.
                message.append(activity.getString(rationales.get(i))).append('\n');
                // One missing permission that needs a rationale puts the whole request behind the
                // dialog.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }

        if (missing.isEmpty()) {
            callback.onPermissionAllowed();
        } else if (!required && asked.containsAll(missing)) {
            callback.onPermissionDenied();
        } else {
            // Recorded before the request, so a cancelled dialog or a denial still counts as
            // asked.
            asked.addAll(missing);
            // For an activity of any other type no callback is registered here.
            if (activity instanceof BaseAppCompatActivity) {
                ((BaseAppCompatActivity) activity).setPermissionCallback(callback);
            }
            String[] request = missing.toArray(new String[0]);
            if (showRationale) {
                // Cancelling the dialog reports a denial without requesting; OK requests every
                // missing permission with code 167.
                new AlertDialog.Builder(activity)
                        .setMessage(message.toString().trim())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, request, REQUEST_CODE))
                        .setOnCancelListener(dialog -> callback.onPermissionDenied())
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
            }
        }
    }
}
