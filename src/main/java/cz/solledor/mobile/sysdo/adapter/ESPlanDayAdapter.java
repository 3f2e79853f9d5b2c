/*
 * Builds one list row per ESPlan day, showing either a message layout or a data layout with the
 * weekday and date, up to four flag icons, four counter badges and, for days without a main flag,
 * a working-time fund bar and a day-plan strip. getView inflates a row once and caches its child
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Because rows
 * are reused, each path sets visibility explicitly instead of relying on the layout's defaults.
 * setPlanRanges fills the day-plan strip from the plan's ranges and is called only from getView.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.component.ESSquareTextView;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.model.ESPlanIcon;
import cz.solledor.mobile.sysdo.model.ESPlanRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The resource id 0 given to the super constructor is never inflated, because getView is
 * overridden and inflates item_plan_day itself.
 */
public class ESPlanDayAdapter extends ArrayAdapter<ESPlan> {
    /* constructor */
    public ESPlanDayAdapter(Context context, ArrayList<ESPlan> items) {
        super(context, 0, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewItem;
        ViewHolder holder;
        // Every later step dereferences the plan, so the list must not hold null items.
        ESPlan plan = getItem(position);

        if (convertView == null) {
            // init ViewHolder
            holder = new ViewHolder();
            // inflate the views
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_plan_day, parent, false);
            // other views
            holder.date = viewItem.findViewById(R.id.item_plan_day_date);
            holder.fondCurrent = viewItem.findViewById(R.id.item_plan_day_sum);
            holder.fondProgress = viewItem.findViewById(R.id.item_plan_day_progress);
            holder.fondMin = viewItem.findViewById(R.id.item_plan_day_min);
            holder.fondMax = viewItem.findViewById(R.id.item_plan_day_max);
            holder.dayPlan = viewItem.findViewById(R.id.item_plan_day_plan);
            holder.planFrom = viewItem.findViewById(R.id.item_plan_day_start);
            holder.planTo = viewItem.findViewById(R.id.item_plan_day_end);
            holder.mainFlag = viewItem.findViewById(R.id.item_plan_day_main_flag);
            holder.flags = viewItem.findViewById(R.id.item_plan_day_flags);
            holder.error = viewItem.findViewById(R.id.item_plan_day_error);
            holder.activities = viewItem.findViewById(R.id.item_plan_day_activity);
            holder.requests = viewItem.findViewById(R.id.item_plan_day_requests);
            holder.rejectedRequests = viewItem.findViewById(R.id.item_plan_day_rejected_request);

            holder.messageContainer = viewItem.findViewById(R.id.item_plan_day_message_container);
            holder.dataContainer = viewItem.findViewById(R.id.item_plan_day_data_container);
            holder.messageDate = viewItem.findViewById(R.id.item_plan_day_message_date);
            holder.message = viewItem.findViewById(R.id.item_plan_day_message);

            // Storing the holder as the tag is what lets the else branch recover every child view
            // of a recycled row without another findViewById pass.
            viewItem.setTag(holder);
        } else {
            viewItem = convertView;
            holder = (ViewHolder) viewItem.getTag();
        }

        // alternative layout
        if (plan.isShowData()) {
            // data layout
            holder.messageContainer.setVisibility(View.GONE);
            holder.dataContainer.setVisibility(View.VISIBLE);
        } else {
            // message layout
            holder.messageContainer.setVisibility(View.VISIBLE);
            holder.dataContainer.setVisibility(View.GONE);
        }

        // set values of items
        holder.message.setText(plan.getMessage());

        // The weekday comes from plan.getTime() as the locale's short day name in UTC,
        // upper-cased, and plan.getDate() is appended after a space. The same label goes to both
        // layouts, so the date shows whichever one is visible.
        SimpleDateFormat df = new SimpleDateFormat("EE", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone ("UTC"));
        String date = df.format(new Date(plan.getTime())).toUpperCase();
        date += " " + plan.getDate();
        holder.date.setText(date);
        holder.messageDate.setText(date);

        // errors counter
        int errorCnt = plan.getErrorCnt();
        // All four counters follow one rule: a positive value shows its badge with the number
        // centred, while zero or less hides it with GONE so it takes no space.
        if (errorCnt > 0) {
            holder.error.setText(String.valueOf(errorCnt));
            holder.error.setVisibility(View.VISIBLE);
            holder.error.setGravity(Gravity.CENTER);
        } else {
            holder.error.setVisibility(View.GONE);
        }

        // activity counter
        int activityCnt = plan.getActivityCnt();
        if (activityCnt > 0) {
            holder.activities.setText(String.valueOf(activityCnt));
            holder.activities.setVisibility(View.VISIBLE);
            holder.activities.setGravity(Gravity.CENTER);
        } else {
            holder.activities.setVisibility(View.GONE);
        }

        // requests counter
        int requestCount = plan.getRequestCnt();
        if (requestCount > 0) {
            holder.requests.setText(String.valueOf(requestCount));
            holder.requests.setVisibility(View.VISIBLE);
            holder.requests.setGravity(Gravity.CENTER);
        } else {
            holder.requests.setVisibility(View.GONE);
        }

        // rejected requests counter
        int rejectedRequestCount = plan.getRequestRejectedCnt();
        if (rejectedRequestCount > 0) {
            holder.rejectedRequests.setText(String.valueOf(rejectedRequestCount));
            holder.rejectedRequests.setVisibility(View.VISIBLE);
            holder.rejectedRequests.setGravity(Gravity.CENTER);
        } else {
            holder.rejectedRequests.setVisibility(View.GONE);
        }

        // icon layout params
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in dp and become pixels by multiplying by the display density and adding 0.5
        // before truncation, which rounds; at density 1.5 the top margin is 3 * 1.5 + 0.5 = 5 px
        // and the right margin 8 px, at density 2.0 they are 6 px and 10 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int marginTop = (int) (3 * scale + 0.5f);
        int marginRight = (int) (5 * scale + 0.5f);
        int marginBottom = (int) (2 * scale + 0.5f);
        iconParams.topMargin = marginTop;
        iconParams.rightMargin = marginRight;
        iconParams.bottomMargin = marginBottom;

        // set flags layout
        holder.flags.removeAllViews();
        // The strip was emptied just above because a recycled row still holds the icons of the
        // plan it showed before; without that the flags would pile up on each reuse.
        ArrayList<ESPlanIcon> flags = plan.getFlags();

        if (!flags.isEmpty()) {
            int i = 0;
            for (ESPlanIcon flag : flags) {
                // add icon
                ImageView icon = new ImageView(getContext());
                icon.setLayoutParams(iconParams);
                Drawable iconDrawable = DrawableCompat.wrap(flag.getIcon(getContext()));
                DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(getContext(), R.color.item_plan_flags));
                icon.setImageDrawable(iconDrawable);

                icon.setAdjustViewBounds(true);

                // Inserting at index 0 puts each new icon in front, so the strip shows the flags
                // in reverse list order.
                holder.flags.addView(icon, 0);

                // max 4 flags
                if (i > 2) {
                    // i is one less than the number of icons added; after the fourth icon i is 3,
                    // the test passes and the loop stops, so a longer list still shows four.
                    break;
                }
                i++;
            }
        }

        // set fonds layout
        ESPlanIcon mainFlag = plan.getMainFlag();
        ArrayList<ESPlanRange> ranges = plan.getEsPlanRanges();
        // A non-null main flag replaces the fund and plan area with a labelled icon; only when it
        // is null are the fund bar and day-plan strip used.
        if (mainFlag == null) {
            // visible layout
            holder.fondCurrent.setVisibility(View.VISIBLE);
            holder.fondProgress.setVisibility(View.VISIBLE);
            holder.fondMin.setVisibility(View.VISIBLE);
            holder.fondMax.setVisibility(View.VISIBLE);
            holder.dayPlan.setVisibility(View.VISIBLE);
            holder.planFrom.setVisibility(View.VISIBLE);
            holder.planTo.setVisibility(View.VISIBLE);
            holder.mainFlag.setVisibility(View.INVISIBLE);

            // An empty range list takes the else branch, hiding every detail view and leaving only
            // the date, flags and counters.
            if (!ranges.isEmpty()) {
                long now = Calendar.getInstance().getTimeInMillis();
                long time = plan.getTime();

                // Fund values appear only once the current time in milliseconds has reached
                // plan.getTime(); for a later day the fund views are hidden while the day plan and
                // its start and end labels still show.
                if (now >= time) {
                    holder.fondCurrent.setText(plan.getFondCurrent());

                    // A maximum equal to the exact string "0h" hides the fund text and bar,
                    // although their values are still set below.
                    if (Objects.equals(plan.getFondMax(), "0h")) {
                        holder.fondCurrent.setVisibility(View.INVISIBLE);
                        holder.fondProgress.setVisibility(View.INVISIBLE);
                        holder.fondMin.setVisibility(View.INVISIBLE);
                        holder.fondMax.setVisibility(View.INVISIBLE);
                    }

                    // The bar has two layers: the secondary progress holds the fund share up to
                    // 100 and the primary holds only the excess above 100. At 130 percent the
                    // secondary is 100 and the primary 30; at 80 percent the secondary is 80 and
                    // the primary is reset to 0.
                    if (plan.getFondPercentage() >= 100) {
                        // flex
                        holder.fondProgress.setSecondaryProgress(100);

                        if (plan.getFondPercentage() > 100) {
                            holder.fondProgress.setProgress(plan.getFondPercentage() - 100);
                        } else {
                            holder.fondProgress.setProgress(0);
                        }
                    } else {
                        // normal
                        holder.fondProgress.setSecondaryProgress(plan.getFondPercentage());
                        holder.fondProgress.setProgress(0);
                    }
                    holder.fondMin.setText(plan.getFondMin());
                    holder.fondMax.setText(plan.getFondMax());
                } else {
                    holder.fondCurrent.setVisibility(View.INVISIBLE);
                    holder.fondProgress.setVisibility(View.INVISIBLE);
                    holder.fondMin.setVisibility(View.INVISIBLE);
                    holder.fondMax.setVisibility(View.INVISIBLE);
                    holder.mainFlag.setVisibility(View.INVISIBLE);
                }

                setPlanRanges(holder.dayPlan, ranges);

                holder.planFrom.setText(plan.getPlanFrom());
                holder.planTo.setText(plan.getPlanTo());
            } else {
                // hide visual detail
                holder.fondCurrent.setVisibility(View.INVISIBLE);
                holder.fondProgress.setVisibility(View.INVISIBLE);
                holder.fondMin.setVisibility(View.INVISIBLE);
                holder.fondMax.setVisibility(View.INVISIBLE);
                holder.dayPlan.setVisibility(View.INVISIBLE);
                holder.planFrom.setVisibility(View.INVISIBLE);
                holder.planTo.setVisibility(View.INVISIBLE);
                holder.mainFlag.setVisibility(View.INVISIBLE);
            }
        } else {
            // hide visual detail
            holder.fondCurrent.setVisibility(View.INVISIBLE);
            holder.fondProgress.setVisibility(View.INVISIBLE);
            holder.fondMin.setVisibility(View.INVISIBLE);
            holder.fondMax.setVisibility(View.INVISIBLE);
            holder.dayPlan.setVisibility(View.INVISIBLE);
            holder.planFrom.setVisibility(View.INVISIBLE);
            holder.planTo.setVisibility(View.INVISIBLE);
            // The icon is placed above the label text at the drawable's intrinsic size.
            holder.mainFlag.setVisibility(View.VISIBLE);

            holder.mainFlag.setText(mainFlag.getLabel());
            Drawable icon = mainFlag.getIcon(getContext());
            holder.mainFlag.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }

        return viewItem;

    }

    // day plan ranges
    private void setPlanRanges(LinearLayout dayPlan, ArrayList<ESPlanRange> ranges) {
        // The strip is rebuilt from scratch on each call, so segments from a recycled row never
        // remain.
        dayPlan.removeAllViews();
        // With a weight sum of 100 and zero-width children, each segment's width is its weight as
        // a percent of the strip.
        dayPlan.setWeightSum(100);

        for (ESPlanRange range : ranges) {
            LinearLayout view = new LinearLayout(getContext());

            // Only the length of each range is used and its place follows the list order; a range
            // from 25 to 75 percent gets weight 50 and fills half the strip.
            float weight = range.getToPercent() - range.getFromPercent();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
            view.setLayoutParams(params);
            // Work and pause ranges get a flat colour, or a drawable background when flexible; a
            // range of any other type still takes its width but gets no background.
            if (range.getType() == ESPlanRange.TYPE_WORK) {
                if (range.getFlex()) {
                    view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_work_flex));
                } else {
                    view.setBackgroundResource(R.color.item_plan_work);
                }
            } else if (range.getType() == ESPlanRange.TYPE_PAUSE) {
                if (range.getFlex()) {
                    view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_pause_flex));
                } else {
                    view.setBackgroundResource(R.color.item_plan_pause);
                }
            }

            dayPlan.addView(view);
        }
    }

    // view holder
    private static class ViewHolder {
        // content of item
        TextView date, fondCurrent, fondMin, fondMax, mainFlag, planFrom, planTo, messageDate, message;
        /**
         * Found once at inflation and reused for every later binding of the same row view.
         */
        LinearLayout dayPlan, flags;
        ESSquareTextView error, activities, requests, rejectedRequests;
        ProgressBar fondProgress;

        RelativeLayout messageContainer, dataContainer;
    }
}
