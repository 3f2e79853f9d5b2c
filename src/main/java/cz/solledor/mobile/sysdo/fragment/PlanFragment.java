/*
 * Shows a scrollable day-by-day work plan with month, selected-day and vacation summaries, all
 * loaded from the server and refreshed every five minutes. calendarFrom and calendarTo hold the
 * loaded window, which starts 10 days back and ends 20 days ahead. getPlanContent replaces the
 * whole list for that window. Over-scrolling past either end widens the window by 11 days, and
 * overScrollPlanContent adds the new days to the front or back of the same list and adapter. The
 * over-scroll path needs the adapter set by a first getPlanContent reply. The options dialog
 * opened from a row calls back into getSummaryContent through RecalculateCallback.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.HelpPlanActivity;
import cz.solledor.mobile.sysdo.adapter.ESPlanDayAdapter;
import cz.solledor.mobile.sysdo.component.ESOverScrollListView;
import cz.solledor.mobile.sysdo.dialog.PlanOptionsDialog;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.model.ESSummaryItem;
import cz.solledor.mobile.sysdo.model.ESVacationSummary;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanFragment extends ProgressDialogFragment {

    private static final String TAG = PlanFragment.class.getName();

    /**
     * Days before and after now in the first window, and the days each over-scroll adds on top of
     * its one-day step past the current edge.
     */
    private final static int PLAN_DAY_FROM = 10;
    private final static int PLAN_DAY_TO = 20;
    private final static int PLAN_DAY_ADD = 10;

    private View view;

    private final Calendar calendarFrom = Calendar.getInstance();
    private final Calendar calendarTo = Calendar.getInstance();

    /**
     * Taken at construction and never moved; onResume and refresh compare its millisecond time
     * with the current time to decide whether to request the summary.
     */
    private final Calendar calendarToDay = Calendar.getInstance();

    /**
     * List behind adapter, shared by two paths: getPlanContent replaces it and
     * overScrollPlanContent inserts into it, both on the UI thread.
     */
    private ArrayList<ESPlan> esPlans;

    private ESPlanDayAdapter adapter;

    /**
     * Lets PlanOptionsDialog ask for new summaries: onRecalculateClick(day) runs
     * getSummaryContent(day), so day is in milliseconds.
     */
    private final RecalculateCallback callback = this::getSummaryContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan, container, false);

        // Moves the two ends to 10 days before and 20 days after now, keeping the current time of
        // day, for a 30-day span.
        calendarFrom.add(Calendar.DATE, -PLAN_DAY_FROM);
        calendarTo.add(Calendar.DATE, PLAN_DAY_TO);

        // Starts the refresh loop at once; it loads the plan and summary, then repeats every five
        // minutes.
        refreshHandler.post(refresh);

        ESOverScrollListView planListView = view.findViewById(R.id.plan_list_view);
        planListView.setDivider(null);

        planListView.setOnItemClickListener((parent, view, position, id) -> {
            ESPlan esPlan = (ESPlan) parent.getAdapter().getItem(position);

            // Rows without data to show open no dialog.
            if (esPlan.isShowData()) {
                FragmentManager fragmentManager = getFragmentManager();
                // The dialog gets the row's plan, this fragment's id and the callback used for
                // summary recalculation.
                PlanOptionsDialog dialog = PlanOptionsDialog.newInstance(esPlan, getId());
                dialog.setCallback(callback);
                dialog.show(fragmentManager, "PlanOptionsDialog");
            }
        });

        planListView.setOverScrollMethod(new ESOverScrollListView.OverScrollMethod() {
            @Override
            public void setOverScrollYTop() {
                // Nothing to add to before the first plan reply has arrived.
                if (adapter == null) {
                    planListView.setOverScrollRun(false);
                    return;
                }
                // Moves the start back one day so the new range ends just before the loaded one,
                // then back 10 more days for its start. For a window starting on day D this
                // requests D-11 through D-1 and leaves calendarFrom at D-11; times go to the
                // server in seconds.
                calendarFrom.add(Calendar.DATE, -1);

                long to = calendarFrom.getTimeInMillis() / 1000;

                calendarFrom.add(Calendar.DATE, -PLAN_DAY_ADD);
                long from = calendarFrom.getTimeInMillis() / 1000;

                overScrollPlanContent(from, to, true);
            }

            @Override
            public void setOverScrollYBottom() {
                if (adapter == null) {
                    planListView.setOverScrollRun(false);
                    return;
                }
                // Mirror of the top case: for a window ending on day E this requests E+1 through
                // E+11 and leaves calendarTo at E+11.
                calendarTo.add(Calendar.DATE, 1);

                long from = calendarTo.getTimeInMillis() / 1000;

                calendarTo.add(Calendar.DATE, PLAN_DAY_ADD);
                long to = calendarTo.getTimeInMillis() / 1000;

                overScrollPlanContent(from, to, false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        Log.e("PLAN", "RESUME");

        if (getContext() != null) {
            // Opens the help screen while the FIRST_RUN setting is unset or true.
            if (ESConfiguration.getBoolean(HelpPlanActivity.FIRST_RUN, true))
                startActivity(new Intent(getContext(), HelpPlanActivity.class));
            // Reloads the whole current window, including days added by earlier over-scrolls.
            long from = calendarFrom.getTimeInMillis() / 1000;
            long to = calendarTo.getTimeInMillis() / 1000;
            getPlanContent(from, to);

            if (calendarToDay.getTimeInMillis() != Calendar.getInstance().getTimeInMillis()) {
                getSummaryContent(Calendar.getInstance().getTimeInMillis());
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView starts the refresh loop again.
        refreshHandler.removeCallbacks(refresh);
    }

    /**
     * Posts the login parameters plus az, the given millisecond time in seconds, to
     * /mobile/summary, then fills the month, selected-day and vacation panels from the reply on
     * the UI thread. A JSON error leaves the panels as they were. A failed response also stops the
     * refresh loop.
     */
    public void getSummaryContent(long dateTime) {
        View monthDetail = view.findViewById(R.id.plan_info_month);
        View selectedDayDetail = view.findViewById(R.id.plan_info_selected_day);
        View vacationDetail = view.findViewById(R.id.plan_info_vacation);

        ESRequest request = new ESRequest("/mobile/summary", true) {
            @Override
            public void onResponseSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    ArrayList<ESSummaryItem> esSummaryItems = ESParserUtil.parseSummary(jsonObject);
                    ESVacationSummary esVacationSummary = ESParserUtil.parseVacationSummary(jsonObject);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            for (ESSummaryItem item : esSummaryItems) {
                                // Types 1 and 2 fill the month and selected-day panels; items of
                                // any other type are skipped.
                                switch (item.getType()) {
                                    // month summary
                                    case 1: {
                                        TextView date = monthDetail.findViewById(R.id.plan_info_month_value);
                                        TextView time = monthDetail.findViewById(R.id.plan_info_month_sum);
                                        ProgressBar progress = monthDetail.findViewById(R.id.plan_info_month_progress);
                                        TextView from = monthDetail.findViewById(R.id.plan_info_month_min);
                                        TextView to = monthDetail.findViewById(R.id.plan_info_month_max);

                                        date.setText(item.getLabel());
                                        time.setText(item.getCurrent());
                                        from.setText(item.getMin());
                                        to.setText(item.getMax());

                                        // Up to 100 percent draws as secondary progress. Above
                                        // that, the secondary bar is full and the overflow shows
                                        // as primary progress: 130 gives secondary 100 and
                                        // progress 30, while 70 gives secondary 70 and progress 0.
                                        if (item.getPercentage() >= 100) {
                                            progress.setSecondaryProgress(100);
                                            progress.setProgress(item.getPercentage() - 100);
                                        } else {
                                            progress.setSecondaryProgress(item.getPercentage());
                                            progress.setProgress(0);
                                        }

                                        break;
                                    }
                                    // selected day summary
                                    case 2: {
                                        TextView date = selectedDayDetail.findViewById(R.id.plan_info_selected_day_date);
                                        TextView time = selectedDayDetail.findViewById(R.id.plan_info_selected_day_sum);
                                        ProgressBar progress = selectedDayDetail.findViewById(R.id.plan_info_selected_day_progress);
                                        TextView from = selectedDayDetail.findViewById(R.id.plan_info_selected_day_min);
                                        TextView to = selectedDayDetail.findViewById(R.id.plan_info_selected_day_max);

                                        date.setText(item.getLabel());
                                        time.setText(item.getCurrent());
                                        from.setText(item.getMin());
                                        to.setText(item.getMax());

                                        // Same split as the month bar.
                                        if (item.getPercentage() >= 100) {
                                            progress.setSecondaryProgress(100);
                                            progress.setProgress(item.getPercentage() - 100);
                                        } else {
                                            progress.setSecondaryProgress(item.getPercentage());
                                            progress.setProgress(0);
                                        }

                                        break;
                                    }
                                }
                            }

                            TextView sickDayTitle = vacationDetail.findViewById(R.id.plan_sickday_title);

                            if (esVacationSummary.getHaveSickDay()) {
                                sickDayTitle.setVisibility(View.VISIBLE);
                            } else {
                                sickDayTitle.setVisibility(View.GONE);
                            }

                            TextView vacationPlanned = vacationDetail.findViewById(R.id.plan_vacation_planned);
                            TextView vacationAvailable = vacationDetail.findViewById(R.id.plan_vacation_available);

                            String planned = esVacationSummary.getVacationPlaned();
                            String available = esVacationSummary.getVacationAvailable();

                            // With sick days, each field reads "vacation / sick days".
                            if (esVacationSummary.getHaveSickDay()) {
                                planned += " / " + esVacationSummary.getSickDayPlaned();
                                available += " / " + esVacationSummary.getSickDayAvailable();
                            }

                            vacationPlanned.setText(planned);
                            vacationAvailable.setText(available);
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProblem(final String msg, final int errorCode) {
            }

            @Override
            public void onResponseFailed(final String msg) {
                // Stops the periodic refresh; only the next onCreateView posts it again.
                refreshHandler.removeCallbacks(refresh);
            }

            @Override
            public void onError() {
            }

        };

        HashMap<String, String> loginParams = ESLoginUtil.getLoginParams();

        loginParams.put("az", String.valueOf(dateTime / 1000));

        request.post(loginParams);
    }

    public Handler refreshHandler = new Handler();

    /**
     * On each run, while attached and logged in, reloads the plan window and the summary, then
     * schedules itself 300000 ms (five minutes) later. When logged out it cancels any pending run
     * and stops.
     */
    public Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                if (ESLoginUtil.isUserLogin()) {

                    long from = calendarFrom.getTimeInMillis() / 1000;
                    long to = calendarTo.getTimeInMillis() / 1000;

                    getPlanContent(from, to);

                    if (calendarToDay.getTimeInMillis() != Calendar.getInstance().getTimeInMillis()) {
                        getSummaryContent(Calendar.getInstance().getTimeInMillis());
                    }

                    refreshHandler.postDelayed(refresh, 5 * 60 * 1000);
                } else {
                    refreshHandler.removeCallbacks(refresh);
                }
            }
        }
    };

    /**
     * Loads the plan between two times in seconds, sent as aw and ay. On success it swaps in a new
     * list and adapter and scrolls to position PLAN_DAY_FROM, matching the 10 days the first
     * window starts before now.
     */
    private void getPlanContent(long from, long to) {
        ESOverScrollListView planListView = view.findViewById(R.id.plan_list_view);

        ESRequest request = new ESRequest("/mobile/plan", true) {
            @Override
            public void onResponseSuccess(String data) {
                try {
                    // The list is swapped on the UI thread, where over-scroll replies append to it.
                    ArrayList<ESPlan> plans = ESParserUtil.parsePlan(new JSONObject(data));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                esPlans = plans;
                                // A new adapter also resets the scroll position, so each periodic
                                // refresh jumps back to position 10.
                                adapter = new ESPlanDayAdapter(activity, esPlans);
                                planListView.setAdapter(adapter);
                                planListView.setSelection(PLAN_DAY_FROM);
                                planListView.invalidate();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseProblem(final String msg, final int errorCode) {
            }

            @Override
            public void onResponseFailed(final String msg) {
                refreshHandler.removeCallbacks(refresh);
            }

            @Override
            public void onError() {
            }
        };

        HashMap<String, String> loginParams = ESLoginUtil.getLoginParams();

        loginParams.put("aw", String.valueOf(from));
        loginParams.put("ay", String.valueOf(to));

        request.post(loginParams);
    }

    /**
     * Fetches extra days for an over-scroll and, while a progress dialog shows, inserts them at
     * the top or bottom of esPlans. The dialog is dismissed on every response path, including a
     * JSON error after a successful reply.
     */
    private void overScrollPlanContent(long from, long to, boolean addTop) {
        ESOverScrollListView planListView = view.findViewById(R.id.plan_list_view);

        // Needs adapter to have been set by getPlanContent; the over-scroll callbacks wait for
        // the first load.
        adapter.notifyDataSetChanged();

        ESRequest request = new ESRequest("/mobile/plan", true) {
            @Override
            public void onResponseSuccess(String data) {
                try {
                    ArrayList<ESPlan> addedPlans = ESParserUtil.parsePlan(new JSONObject(data));
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (getActivity() != null) {
                                // Resets the list's over-scroll flag once the reply is handled.
                                planListView.setOverScrollRun(false);
                                if (addTop) {
                                    // Prepending pushes the visible rows down. Selecting
                                    // addedPlans.size() - 1, the last new row, keeps the view next
                                    // to the rows seen before: index 10 for 11 new days.
                                    esPlans.addAll(0, addedPlans);
                                    adapter.notifyDataSetChanged();
                                    planListView.setSelection(addedPlans.size() - 1);
                                } else {
                                    esPlans.addAll(addedPlans);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(final String msg, final int errorCode) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(final String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };

        HashMap<String, String> loginParams = ESLoginUtil.getLoginParams();

        loginParams.put("aw", String.valueOf(from));
        loginParams.put("ay", String.valueOf(to));

        request.post(loginParams);

        // Shown after the request is posted; every response callback dismisses it.
        showProgressDialog(getActivity());
    }

    /**
     * Implemented by the callback field, which forwards the day to getSummaryContent.
     */
    public interface RecalculateCallback {
        void onRecalculateClick(long day);
    }

}
