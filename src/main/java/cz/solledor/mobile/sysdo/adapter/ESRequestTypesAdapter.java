package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESRequestType;

import java.util.ArrayList;

/**
 * Lists request types with a name and an icon chosen from the type flag, and is used for both the
 * spinner and its dropdown.
 */
public class ESRequestTypesAdapter extends ArrayAdapter<ESRequestType> {
    public ESRequestTypesAdapter(Context context, ArrayList<ESRequestType> requests) {
        super(context, 0, requests);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESRequestType request = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_request_types, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView name = viewItem.findViewById(R.id.item_request_type_title);
        ImageView icon = viewItem.findViewById(R.id.item_request_type_icon);

        name.setText(request.getName());
        icon.setImageResource(getEventIcon(request));

        return viewItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESRequestType request = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_request_types, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView name = viewItem.findViewById(R.id.item_request_type_title);
        ImageView icon = viewItem.findViewById(R.id.item_request_type_icon);

        name.setText(request.getName());
        icon.setImageResource(getEventIcon(request));

        return viewItem;
    }

    /**
     * Matches the type flag exactly to one icon, so a value that combines several flags matches
     * none of them. Unknown values fall back to plan_unknown.
     */
    private int getEventIcon(ESRequestType event) {
        int imageResource;
        long flag = event.getTypeFlag();

        // Long.parseLong on a constant string is the same as comparing against that literal
        // number.
        if (flag == Long.parseLong("128")) {
            // plan_vacation
            imageResource = R.drawable.plan_vacation;
        } else if (flag == Long.parseLong("1028") || flag == Long.parseLong("132100")) {
            // plan_overtime
            imageResource = R.drawable.plan_overtime;
        } else if (flag == Long.parseLong("2052") || flag == Long.parseLong("133124")) {
            // plan_compensation
            imageResource = R.drawable.plan_compensation;
        } else if (flag == Long.parseLong("16777216")) {
            // plan_sickday
            imageResource = R.drawable.plan_sickday;
        } else if (flag == Long.parseLong("256")) {
            // plan_paid_leave
            imageResource = R.drawable.plan_paid_leave;
        } else if (flag == Long.parseLong("512")) {
            // plan_unpaid_leave
            imageResource = R.drawable.plan_unpaid_leave;
        } else if (flag == Long.parseLong("16")) {
            // plan_doctor
            imageResource = R.drawable.plan_doctor;
        } else if (flag == Long.parseLong("64")) {
            // plan_bus_leave
            imageResource = R.drawable.plan_bus_leave;
        } else if (flag == Long.parseLong("2097152")) {
            // plan_private_leave
            imageResource = R.drawable.plan_private_leave;
        } else if (flag == Long.parseLong("32")) {
            // plan_sickness
            imageResource = R.drawable.plan_sickness;
        } else if (flag == Long.parseLong("262144")) {
            // plan_family_care
            imageResource = R.drawable.plan_family_care;
        } else if (flag == Long.parseLong("536870912")) {
            // plan_homeoffice
            imageResource = R.drawable.plan_homeoffice;
        } else if (flag == Long.parseLong("-1")) {
            // arrival
            imageResource = R.drawable.arrival;
        } else {
            // plan_unknown
            imageResource = R.drawable.plan_unknown;
        }

        return imageResource;
    }
}
