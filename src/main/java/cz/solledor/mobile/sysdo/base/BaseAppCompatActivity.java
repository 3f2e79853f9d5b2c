/*
 * Gathers the results of runtime permission requests into one allowed-or-denied outcome. It passes
 * that outcome to a callback set through setPermissionCallback. The callback is used once and then
 * cleared, so each permission request needs a new setPermissionCallback call.
 */
package cz.solledor.mobile.sysdo.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import cz.solledor.mobile.sysdo.util.permission.Permission;
import cz.solledor.mobile.sysdo.util.permission.PermissionCallback;

public class BaseAppCompatActivity extends AppCompatActivity implements PermissionCallback {

    private PermissionCallback permissionCallback;

    @Override
    public void onPermissionAllowed() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionAllowed();
            // Clearing the callback stops a later result from reaching a caller that has already
            // been answered.
            permissionCallback = null;
        }
    }

    @Override
    public void onPermissionDenied() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied();
            permissionCallback = null;
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for Permission.REQUEST_CODE count, and an empty grantResults array is
        // ignored without notifying anyone.
        if (requestCode == Permission.REQUEST_CODE && grantResults.length > 0) {
            boolean allowed = true;
            for (int result : grantResults) {
                // Any single denial makes the whole request denied; for example, GRANTED followed
                // by DENIED gives false.
                allowed &= result == PackageManager.PERMISSION_GRANTED;
            }

            if (allowed) {
                onPermissionAllowed();
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    public BaseAppCompatActivity getActivity() {
        return this;
    }
}
