/*
 * Receives the result of Permission.check and supplies the activity it runs against.
 */
package cz.solledor.mobile.sysdo.util.permission;

import android.app.Activity;

public interface PermissionCallback {

    void onPermissionAllowed();

    void onPermissionDenied();

    Activity getActivity();
}
