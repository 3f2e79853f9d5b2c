/*
 * Shows a fixed permission-error screen by inflating fragment_permission_error. It keeps no state,
 * sets no listeners and loads no data.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;

public class PermissionErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_permission_error, container, false);
    }
}
