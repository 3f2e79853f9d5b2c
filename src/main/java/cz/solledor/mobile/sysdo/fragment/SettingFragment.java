/*
 * Inflates the settings screen and wires its pattern-validation entry to open a dialog for
 * creating a lock pattern.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.dialog.LockPatternDialog;

public class SettingFragment extends Fragment {
    public static final String TAG = SettingFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView textView = view.findViewById(R.id.setting_set_pattern_validation);
        // Opens LockPatternDialog in its ACTION_CREATE_PATTERN mode on this fragment's manager.
        textView.setOnClickListener(v -> LockPatternDialog.newInstance(LockPatternDialog.ACTION_CREATE_PATTERN).show(getFragmentManager(), "LockPatternDialog"));
        return view;
    }
}
