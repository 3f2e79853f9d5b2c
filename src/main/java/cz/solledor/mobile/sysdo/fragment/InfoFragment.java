/*
 * Shows the logged-in user's summary screen: name, position, group, last access with a tinted
 * icon, and month, selected-day, day-plan and vacation figures, all filled from one POST to
 * /mobile/userSumInfo. onCreateView inflates the layout, caches the header views and arms a
 * five-minute refresh loop. onResume, that loop and the swipe gesture all call getInfo, which
 * sends the login params and applies the parsed reply on the main thread through handler. The
 * showProgress flag separates the modal ProgressDialog loads (resume and timer) from swipe loads,
 * which only drive the SwipeRefreshLayout spinner. onDestroyView cancels the loop.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.model.ESSummaryItem;
import cz.solledor.mobile.sysdo.model.ESUserInfo;
import cz.solledor.mobile.sysdo.model.ESUserSumInfo;
import cz.solledor.mobile.sysdo.model.ESVacationSummary;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    private final static String TAG = "cz.solledor.mobile.sysdo.fragment.InfoFragment";
    /**
     * Root view from onCreateView. getInfo and its reply callback find the summary widgets through
     * it, so getInfo must not run before the view has been inflated.
     */
    private View view;

    private ImageView imgLastAccessIcon;
    private TextView txvName;
    private TextView txvPosition;
    private TextView txvGroup;
    private TextView txvLastAccessName;
    private TextView txvLastAccessTime;

    /**
     * Modal spinner for showProgress loads. Each showProgressDialog call replaces it, and
     * dismissProgressDialog closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment. The request callbacks post
     * every view change through it rather than touching views directly.
     */
    private final Handler handler = new Handler();
    /**
     * Created in onCreateView, so both the refresh Runnable and onDestroyView assume the view has
     * already been created.
     */
    private Handler refreshHandler;
    /**
     * Timer-driven reload that uses the modal dialog. Once no user is logged in, it drops any
     * pending copy of itself and does not re-arm.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (InfoFragment.this.getContext() != null) {
                if (ESLoginUtil.isUserLogin()) {
                    getInfo(true);
                    // Re-arms itself every 300000 ms (5 minutes) while a user is logged in. The
                    // getContext() check stops the loop from touching views once the fragment is
                    // detached; onDestroyView removes the posted callback.
                    refreshHandler.postDelayed(refresh, 300000);
                } else {
                    refreshHandler.removeCallbacks(refresh);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_info, container, false);

        // A new Handler is made on each view creation. The first timed reload comes 300000 ms
        // after inflation, and onResume covers the immediate load.
        refreshHandler = new Handler();
        refreshHandler.postDelayed(refresh, 300000);

        LinearLayout attendanceContainer = (LinearLayout) view.findViewById(R.id.info_attendance_container);
        // The attendance block stays visible only when the configured attendance_mode is exactly
        // 2. The default of -1, like any other value, hides it.
        if (ESConfiguration.getInt("attendance_mode", -1) != 2) {
            attendanceContainer.setVisibility(View.GONE);
        }

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.info_fragment_swipe_refresh);
        // Swipe reloads pass showProgress false, so no modal dialog appears. The spinner is turned
        // on through post, and every getInfo callback turns it off again.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.info_fragment_swipe_refresh);
                // call setRefreshing(false) when the request has completed
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                getInfo(false);
            }
        });

        // The header views are cached in fields because every successful reply rewrites them. The
        // remaining summary widgets are looked up again on each reply.
        imgLastAccessIcon = (ImageView) view.findViewById(R.id.info_last_access_icon);

        txvName = (TextView) view.findViewById(R.id.info_name);
        txvPosition = (TextView) view.findViewById(R.id.info_position);
        txvGroup = (TextView) view.findViewById(R.id.info_group);

        txvLastAccessName = (TextView) view.findViewById(R.id.info_last_access_name);
        txvLastAccessTime = (TextView) view.findViewById(R.id.info_last_access_time);

        return view;
    }

    /**
     * Vraci spis vsechny udaje na jedno spojeni
     */
    private void getInfo(final boolean showProgress) {
        // Builds one request whose four callbacks all stop the swipe spinner and, for showProgress
        // loads, close the dialog. Only onResponseFailed also cancels the pending timed refresh.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.info_fragment_swipe_refresh);
        ESRequest infoRequest = new ESRequest("/mobile/userSumInfo", true) {
            @Override
            public void onResponseSuccess(String response) {
                try {
                    // Parsing happens before the post, so a JSONException skips the view update
                    // entirely and goes straight to the catch block.
                    ESUserSumInfo info = ESParserUtil.parseUserSumInfo(new JSONObject(response));
                    handler.post(() -> {
                        // An unreadable summary changes nothing but stops the spinner.
                        if (info == null) {
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        // The header fields are overwritten on each reply. The last-access time
                        // and the icon tint below are the exceptions, and keep their old state
                        // when the reply lacks them.
                        ESUserInfo esInfo = info.getEsInfo();

                        txvName.setText(esInfo.getFullName());
                        txvLastAccessName.setText(esInfo.getAccess());
                        txvPosition.setText(esInfo.getPosition());
                        txvGroup.setText(esInfo.getGroup());

                        // The server time is in seconds and Date needs milliseconds. For example,
                        // 1700000000 s becomes 1700000000000 ms.
                        long lastAccessTimestamp = esInfo.getAccessTime() * 1000;
                        // An access time of 0 or less leaves the previously shown time text
                        // unchanged.
                        if (lastAccessTimestamp > 0) {
                            // The format is 24-hour time followed by day.month.year, using the
                            // device's default locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.getDefault());
                            String accessTime = sdf.format(new Date(lastAccessTimestamp));
                            txvLastAccessTime.setText(accessTime);
                        }
                        imgLastAccessIcon.setImageResource(esInfo.getIconResource());

                        // The tint is applied only when the server sends a non-empty colour string
                        // that Color.parseColor can read, such as #RRGGBB. Without one, the icon
                        // keeps its previous tint.
                        if (esInfo.getColor() != null && !esInfo.getColor().isEmpty()) {
                            int color = Color.parseColor(esInfo.getColor());
                            imgLastAccessIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }

                        // The month, selected-day and day-plan bars all use the same two-layer
                        // percentage scheme.
                        TextView monthWorked = (TextView) view.findViewById(R.id.info_month_worked);
                        TextView monthTo = (TextView) view.findViewById(R.id.info_month_to);
                        ProgressBar monthProgress = (ProgressBar) view.findViewById(R.id.info_month_progress);
                        ESSummaryItem summaryMonth = info.getSummaryMonth();
                        monthWorked.setText(summaryMonth.getCurrent());
                        monthTo.setText(summaryMonth.getMax());
                        // Two-layer bar. Up to 100 % fills the secondary layer. Beyond that, the
                        // secondary layer stays full and the primary layer shows the excess; for
                        // example, 130 % gives secondary 100 and primary 30.
                        if (summaryMonth.getPercentage() >= 100) {
                            monthProgress.setSecondaryProgress(100);
                            monthProgress.setProgress(summaryMonth.getPercentage() - 100);
                        } else {
                            monthProgress.setSecondaryProgress(summaryMonth.getPercentage());
                            monthProgress.setProgress(0);
                        }


                        TextView selectedDayWorked = (TextView) view.findViewById(R.id.info_fragment_selected_day_worked);
                        TextView selectedDayTo = (TextView) view.findViewById(R.id.info_fragment_selected_day_to);
                        ProgressBar selectedDayProgress = (ProgressBar) view.findViewById(R.id.info_fragment_selected_day_progress);
                        ESSummaryItem summarySelected = info.getSummarySelected();
                        selectedDayWorked.setText(summarySelected.getCurrent());
                        selectedDayTo.setText(summarySelected.getMax());
                        // The scheme is the same as for the month bar. For example, 80 % gives
                        // secondary 80 and primary 0, and 100 % gives secondary 100 and primary 0.
                        if (summarySelected.getPercentage() >= 100) {
                            selectedDayProgress.setSecondaryProgress(100);
                            selectedDayProgress.setProgress(summarySelected.getPercentage() - 100);
                        } else {
                            selectedDayProgress.setSecondaryProgress(summarySelected.getPercentage());
                            selectedDayProgress.setProgress(0);
                        }

                        ESVacationSummary vacation = info.getSummaryVacation();
                        TextView vacationPlanned = (TextView) view.findViewById(R.id.info_vacation_planned);
                        TextView vacationAvailable = (TextView) view.findViewById(R.id.info_vacation_available);
                        TextView sickDayTitle = (TextView) view.findViewById(R.id.info_fragment_sickday_title);

                        // The sick-day title is shown or hidden on every reply, so it follows the
                        // latest data.
                        if (vacation.getHaveSickDay()) {
                            sickDayTitle.setVisibility(View.VISIBLE);
                        } else {
                            sickDayTitle.setVisibility(View.GONE);
                        }

                        String available = vacation.getVacationAvailable();
                        String planed = vacation.getVacationPlaned();

                        // With sick days, each text reads as vacation then sick days. For example,
                        // available "5" and sick-day available "2" become "5 / 2".
                        if (vacation.getHaveSickDay()) {
                            available += " / " + vacation.getSickDayAvailable();
                            planed += " / " + vacation.getSickDayPlaned();
                        }
                        vacationAvailable.setText(available);
                        vacationPlanned.setText(planed);


                        TextView dayWorked = (TextView) view.findViewById(R.id.info_day_worked);
                        TextView dayTo = (TextView) view.findViewById(R.id.info_day_to);
                        ProgressBar dayProgress = (ProgressBar) view.findViewById(R.id.info_day_progress);
                        ESPlan esPlan = info.getEsPlan();
                        dayWorked.setText(esPlan.getFondCurrent());
                        dayTo.setText(esPlan.getFondMax());
                        // The day plan uses the fond values but the same bar scheme. For example,
                        // 130 gives secondary 100 and primary 30.
                        if (esPlan.getFondPercentage() >= 100) {
                            dayProgress.setSecondaryProgress(100);
                            dayProgress.setProgress(esPlan.getFondPercentage() - 100);
                        } else {
                            dayProgress.setSecondaryProgress(esPlan.getFondPercentage());
                            dayProgress.setProgress(0);
                        }
                        // The spinner is stopped last, only after every field has been filled.
                        swipeRefreshLayout.setRefreshing(false);
                    });
                    // The dialog is closed from the callback right after the update is posted, not
                    // after the views have been filled.
                    if(showProgress) {
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    // A parse failure stops the swipe spinner and closes the progress dialog.
                    handler.post(() -> swipeRefreshLayout.setRefreshing(false));
                    if(showProgress) {
                        dismissProgressDialog();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(String response) {
                // After this removal, only a new onCreateView posts the refresh loop again.
                refreshHandler.removeCallbacks(refresh);
                handler.post(() -> swipeRefreshLayout.setRefreshing(false));
                if(showProgress) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onResponseProblem(String response, int httpCode) {
                handler.post(() -> swipeRefreshLayout.setRefreshing(false));
                if(showProgress) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError() {
                handler.post(() -> swipeRefreshLayout.setRefreshing(false));
                if(showProgress) {
                    dismissProgressDialog();
                }
            }
        };
        // The request is started first, and the dialog is shown afterwards on the UI thread.
        infoRequest.post(ESLoginUtil.getLoginParams());
        if(showProgress) {
            showProgressDialog(getActivity());
        }
    }

    /**
     * Every resume reloads the data with the modal dialog, including the first resume after
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        getInfo(true);
    }

    /**
     * Does nothing when the fragment has no activity or the context is null. Otherwise it builds
     * the dialog on the UI thread. The window background is made transparent and the content view
     * is set after show(), so only the progress_bar layout is visible.
     */
    private void showProgressDialog(final Context context) {
        final Activity activity = getActivity();
        if (activity != null && context != null) {
            activity.runOnUiThread(() -> {
                // A dialog still showing from an overlapping load is closed before it is replaced.
                dismissProgressDialog();
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                Window window = progressDialog.getWindow();
                if (window != null)
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress_bar);
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView starts the refresh loop again.
        refreshHandler.removeCallbacks(refresh);
    }

    /**
     * Does nothing while no dialog has been created yet.
     */
    private void dismissProgressDialog() {
        // Closes only the most recently created dialog; showProgressDialog closes an earlier one.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
