/*
 * Binds a list of ESDoor objects to single-line rows that show each door's name. The same
 * item_enroll layout serves both the collapsed view and the drop-down list, so the adapter fits a
 * spinner.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESDoor;

import java.util.ArrayList;

/**
 * Adapter for list of {@link ESDoor}.
 */

public class ESDoorAdapter extends ArrayAdapter<ESDoor> {

    /**
     * Resource id 0 is passed because both view methods inflate their own layout rather than using
     * ArrayAdapter's default text view.
     */
    public ESDoorAdapter(@NonNull Context context, @NonNull ArrayList<ESDoor> esDoors) {
        super(context, 0, esDoors);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ESDoor item = getItem(position);

        // A recycled row already has the layout, so inflation happens only when the list supplies
        // no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.item_enroll_text)).setText(item.getName());

        return convertView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ESDoor item = getItem(position);

        // The drop-down rows repeat the collapsed row's layout and text, so both states look the
        // same.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.item_enroll_text)).setText(item.getName());

        return convertView;
    }
}
