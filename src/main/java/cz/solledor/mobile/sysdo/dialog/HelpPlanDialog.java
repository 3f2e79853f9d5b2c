/*
 * Shows a static help layout in a framework DialogFragment (android.app, not androidx);
 * onCreateView inflates help_plan_fragment without attaching it.
 */
package cz.solledor.mobile.sysdo.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.solledor.mobile.sysdo.R;

public class HelpPlanDialog extends DialogFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help_plan_fragment, container, false);
        return view;
    }
}
