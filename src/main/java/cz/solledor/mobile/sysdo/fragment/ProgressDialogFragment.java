/*
 * Gives subclasses a spinner dialog to show during a request and dismiss afterwards.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;

public class ProgressDialogFragment extends Fragment {

    /**
     * Holds only the latest dialog: each show replaces it, and dismiss acts on that one.
     */
    protected ProgressDialog progressDialog;

    protected void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Content is set after show() on a transparent window, so only the progress_bar layout
        // appears.
        progressDialog.setContentView(R.layout.progress_bar);
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
