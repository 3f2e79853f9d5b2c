/*
 * Shows each ESPlanDetailItem as a row with its name on a coloured badge and its timestamp split
 * into a day.month date and an hours:minutes time. getView reuses a recycled row when given one
 * but looks up its text views by id on every call, and builds a fresh badge background for each
 * row from the shared drawable resource.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESPlanDetailItem;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ESPlanDayDetailAdapter extends ArrayAdapter<ESPlanDetailItem> {
    /* constructor */
    public ESPlanDayDetailAdapter(Context context, ArrayList<ESPlanDetailItem> items) {
        super(context, 0, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESPlanDetailItem planDetailItem = getItem(position);

        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_plan_day_detail, parent, false);
        } else {
            viewItem = convertView;
        }

        // context drawable
        // mutate() gives each row its own state, so one row's colour doesn't repaint the others.
        GradientDrawable nameContScheme = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.background_plan_detail_name).mutate();
        // The fill comes from the item's colour resource; the cast throws if
        // background_plan_detail_name does not inflate to a GradientDrawable.
        nameContScheme.setColor(ContextCompat.getColor(getContext(), planDetailItem.getColor().getColorResource()));

        // bind the data
        TextView name = viewItem.findViewById(R.id.item_plan_day_detail_text);
        name.setText(planDetailItem.getName());
        name.setBackground(nameContScheme);

        TextView date = viewItem.findViewById(R.id.item_plan_day_detail_date);
        // getTime() is in seconds and the 1000L factor makes the millisecond value a long, so 90
        // becomes 90000; both labels format that instant in the default time zone.
        date.setText(new SimpleDateFormat("dd.MM.", Locale.getDefault()).format(new Date(planDetailItem.getTime() * 1000L)));

        TextView time = viewItem.findViewById(R.id.item_plan_day_detail_time);
        time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(planDetailItem.getTime() * 1000L)));

        return viewItem;

    }
}
