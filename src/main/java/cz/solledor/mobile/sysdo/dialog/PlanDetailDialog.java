/*
 * Shows the plan detail for one day. newInstance stores a time in the arguments, onCreate reads it
 * back, and onCreateView inflates the list layout and at once posts a /mobile/dayDetail request.
 * The request carries the login parameters plus that time divided by 1000. A spinner covers the
 * wait. The success callback parses the reply with ESParserUtil, then, on the UI thread, either
 * fills the list through ESPlanDayDetailAdapter or shows the empty-day label. Every callback
 * dismisses the spinner.
 */
package cz.solledor.mobile.sysdo.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESPlanDayDetailAdapter;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanDetailDialog extends DialogFragment {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    public static final String BUNDLE_TIME = "bundleTime";
    private ListView listView;
    private TextView emptyDay;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate, which runs before onCreateView starts the request.
     */
    private long time;

    public static PlanDetailDialog newInstance(long time) {
        PlanDetailDialog f = new PlanDetailDialog();
        // Supply bundle argument
        Bundle args = new Bundle();
        args.putLong(BUNDLE_TIME, time);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; if the key is absent, getLong reads 0.
        time = getArguments().getLong(BUNDLE_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_plan_day_detail, container, false);
        listView = v.findViewById(R.id.dialog_plan_day_detail_list);
        emptyDay = v.findViewById(R.id.dialog_plan_day_detail_empty);

        // Runs on every onCreateView, so a recreated view sends the request again.
        getPlanDetail();

        return v;
    }

    private void getPlanDetail() {
        ESRequest request = new ESRequest("/mobile/dayDetail", true) {
            @Override
            public void onResponseSuccess(final String response) {
                // Parsing happens on the callback's thread before the hop to the UI thread; the
                // runnable only reads the finished list.
                final ArrayList planList = ESParserUtil.parsePlanDetail(response);

                // Dropped when the dialog has closed before the reply.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty list hides the empty label. An empty one shows the label and
                        // hides the list.
                        if (!planList.isEmpty()) {
                            listView.setAdapter(new ESPlanDayDetailAdapter(getActivity(), planList));
                            emptyDay.setVisibility(View.GONE);
                        } else {
                            emptyDay.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });

                // Runs right after the UI update is posted, so the spinner may close before the
                // list is filled. It also runs when the fragment has detached and no update was
                // posted.
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String errorMessage) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String responseText, int statusCode) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };
        // Shown before post, so it is up before any callback can dismiss it.
        showProgressDialog(getActivity());
        HashMap<String, String> mLoginParams = ESLoginUtil.getLoginParams();
        // The day is sent as aw, the stored time divided by 1000. For example, 1700000000000 is
        // sent as "1700000000".
        mLoginParams.put("aw", String.valueOf(time / 1000));
        request.post(mLoginParams);
    }

    private void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_bar);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Closes only the spinner; this dialog stays open to show the list or the empty-day
            // label.
            progressDialog.dismiss();
        }
    }
}
