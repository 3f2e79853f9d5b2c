/*
 * Offers the actions for one plan day. newInstance packs the plan into the arguments, onCreate
 * unpacks it, and onCreateView shows its date and wires the buttons. Each button handler first
 * dismisses this dialog, then does one of these with the day's time: reports it to the
 * RecalculateCallback, opens PlanDetailDialog, or starts CreateRequestActivity,
 * ActivityPreviewActivity or ActivityChooseActivity. The two activity buttons are wired only when
 * the activity_enabled setting is true and are hidden otherwise. setCallback must be called before
 * the recalculate button can do anything.
 */
package cz.solledor.mobile.sysdo.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.ActivityChooseActivity;
import cz.solledor.mobile.sysdo.activity.ActivityPreviewActivity;
import cz.solledor.mobile.sysdo.activity.CreateRequestActivity;
import cz.solledor.mobile.sysdo.fragment.PlanFragment;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.util.ESConfiguration;

public class PlanOptionsDialog extends DialogFragment {
    private static final String BUNDLE_PLAN_FRAGMENT_ID = "planFragId";

    private PlanFragment.RecalculateCallback callback;
    /**
     * Unpacked in onCreate and read by every button handler for its date, time and planFrom
     * values.
     */
    private ESPlan planObject;

    public static PlanOptionsDialog newInstance(ESPlan plan, int planFragmentId) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_PLAN_FRAGMENT_ID, planFragmentId);
        // The plan travels as a Parcelable so it survives recreation; the fragment id is stored
        // but never read here.
        args.putParcelable(ESPlan.BUNDLE, plan);

        PlanOptionsDialog fragment = new PlanOptionsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Parcelable that newInstance stored under ESPlan.BUNDLE.
        planObject = getArguments().getParcelable(ESPlan.BUNDLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_plan_options, container, false);
        TextView planDateLabelTextview = v.findViewById(R.id.dialog_plan_options_date);
        planDateLabelTextview.setText(planObject.getDate());

        // recalculation button click action
        v.findViewById(R.id.dialog_plan_option_recalculation_button).setOnClickListener(view -> {
            getDialog().dismiss();
            // callback is set only through setCallback and is not restored after recreation, so a
            // recreated dialog recalculates nothing.
            if (callback != null) callback.onRecalculateClick(planObject.getTime());
        });

        // detail button click action
        v.findViewById(R.id.dialog_plan_option_detail_button).setOnClickListener(view -> {
            getDialog().dismiss();
            // PlanDetailDialog is a framework DialogFragment, so it goes through the activity's
            // framework FragmentManager rather than this androidx fragment's manager.
            PlanDetailDialog dialog = PlanDetailDialog.newInstance(planObject.getTime());
            dialog.show(getActivity().getFragmentManager(), "PlanDetailDialog");
        });

        // request button click action
        v.findViewById(R.id.dialog_plan_option_request_button).setOnClickListener(view -> {
            getDialog().dismiss();
            Intent requestIntent = new Intent(getActivity(), CreateRequestActivity.class);
            // The request screen gets the day's time under "dateBundle" and the plan's planFrom
            // value under "planFromBundle".
            requestIntent.putExtra("dateBundle", planObject.getTime());
            requestIntent.putExtra("planFromBundle", planObject.getPlanFrom());
            startActivity(requestIntent);
        });

        // Read each time the view is created. When false, both activity buttons below are hidden
        // instead of wired.
        boolean activityEnabled = ESConfiguration.getBoolean("activity_enabled", false);
        // activity preview click
        View preview = v.findViewById(R.id.dialog_plan_option_activity_preview_button);
        if (activityEnabled) {
            preview.setOnClickListener(view -> {
                getDialog().dismiss();
                // Builds the preview intent for the same day time the other actions use.
                startActivity(ActivityPreviewActivity.newIntent(getContext(), planObject.getTime()));
            });
        } else {
            preview.setVisibility(View.GONE);
        }

        // create activity click
        View createActivityButton = v.findViewById(R.id.dialog_plan_option_create_activity_button);
        if (activityEnabled) {
            createActivityButton.setOnClickListener(view -> {
                getDialog().dismiss();
                // Starts the activity chooser for this day; this dialog is already dismissed, so
                // returning does not show it again.
                startActivity(ActivityChooseActivity.newIntent(getActivity(), planObject.getTime()));
            });
        } else {
            createActivityButton.setVisibility(View.GONE);
        }
        
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes the window as wide as the screen in pixels and lets the height wrap its content;
        // this is done in onResume, when the dialog is showing.
        int width = getResources().getDisplayMetrics().widthPixels;
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCallback(PlanFragment.RecalculateCallback callback) {
        // A later call replaces the earlier callback; the value is kept only in this field.
        this.callback = callback;
    }
}
