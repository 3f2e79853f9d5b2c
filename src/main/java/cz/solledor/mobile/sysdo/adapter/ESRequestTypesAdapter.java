/*
 * Shows the request types a user can pick, each as a name with an icon chosen from its type flag.
 * getView and getDropDownView bind the same item_request_types layout in the same way, so the
 * closed selector and its drop-down rows match. getEventIcon maps the flag to a drawable by
 * comparing it with the TYPE_FLAG constants of the request form classes, so the mapping follows
 * whatever values those constants hold.
 */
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
import cz.solledor.mobile.sysdo.fragment.request.RequestBusLeaveForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestCompensationFlexForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestCompensationForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestDoctorForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestEventForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestFamilyCareForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestHomeOfficeForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestOvertimeFlexForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestOvertimeForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestPaidLeaveForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestPrivateLeaveForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestSickDayForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestSicknessForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestUnpaidLeaveForm;
import cz.solledor.mobile.sysdo.fragment.request.RequestVacationForm;
import cz.solledor.mobile.sysdo.model.ESRequestType;

import java.util.ArrayList;

public class ESRequestTypesAdapter extends ArrayAdapter<ESRequestType> {
    public ESRequestTypesAdapter(Context context, ArrayList<ESRequestType> requests) {
        // Resource 0 is never used since both view methods inflate item_request_types themselves.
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
        // The icon id is worked out again on each bind, so a recycled row always shows the icon of
        // its current type.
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
        // Same lookup as in getView, keeping the drop-down icons in step with the closed view.
        icon.setImageResource(getEventIcon(request));

        return viewItem;
    }

    /**
     * Returns a drawable resource id for the type's flag. The chain tests the constants one at a
     * time, so if two of them held the same value the earlier branch would win. Overtime and
     * flexible overtime share one icon, as do compensation and flexible compensation; the event
     * form maps to the arrival icon, and a flag matching none of the listed forms gets
     * plan_unknown.
     */
    private int getEventIcon(ESRequestType requestType) {
        int imageResource;
        // The flag is a long and each test compares it by value with ==.
        long flag = requestType.getTypeFlag();

        if (flag == RequestVacationForm.TYPE_FLAG) {
            // plan_vacation
            imageResource = R.drawable.plan_vacation;
        } else if (flag == RequestOvertimeForm.TYPE_FLAG || flag == RequestOvertimeFlexForm.TYPE_FLAG) {
            // plan_overtime
            imageResource = R.drawable.plan_overtime;
        } else if (flag == RequestCompensationForm.TYPE_FLAG || flag == RequestCompensationFlexForm.TYPE_FLAG) {
            // plan_compensation
            imageResource = R.drawable.plan_compensation;
        } else if (flag == RequestSickDayForm.TYPE_FLAG) {
            // plan_sickday
            imageResource = R.drawable.plan_sickday;
        } else if (flag == RequestPaidLeaveForm.TYPE_FLAG) {
            // plan_paid_leave
            imageResource = R.drawable.plan_paid_leave;
        } else if (flag == RequestUnpaidLeaveForm.TYPE_FLAG) {
            // plan_unpaid_leave
            imageResource = R.drawable.plan_unpaid_leave;
        } else if (flag == RequestDoctorForm.TYPE_FLAG) {
            // plan_doctor
            imageResource = R.drawable.plan_doctor;
        } else if (flag == RequestBusLeaveForm.TYPE_FLAG) {
            // plan_bus_leave
            imageResource = R.drawable.plan_bus_leave;
        } else if (flag == RequestPrivateLeaveForm.TYPE_FLAG) {
            // plan_private_leave
            imageResource = R.drawable.plan_private_leave;
        } else if (flag == RequestSicknessForm.TYPE_FLAG) {
            // plan_sickness
            imageResource = R.drawable.plan_sickness;
        } else if (flag == RequestFamilyCareForm.TYPE_FLAG) {
            // plan_family_care
            imageResource = R.drawable.plan_family_care;
        } else if (flag == RequestHomeOfficeForm.TYPE_FLAG) {
            // plan_homeoffice
            imageResource = R.drawable.plan_homeoffice;
        } else if (flag == RequestEventForm.TYPE_FLAG) {
            // arrival
            imageResource = R.drawable.arrival;
        } else {
            // plan_unknown
            imageResource = R.drawable.plan_unknown;
        }

        return imageResource;
    }
}
