/*
 * Binds a list of ESGroup objects to single-line rows that show each group's name. The same
 * item_enroll layout is used for both the collapsed view and the drop-down list, so the adapter
 * fits a spinner.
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
import cz.solledor.mobile.sysdo.model.ESGroup;

import java.util.ArrayList;

/**
 * Adapter for list of {@link ESGroup}.
 */

public class ESGroupAdapter extends ArrayAdapter<ESGroup> {

    /**
     * Resource id 0 is passed because both view methods inflate their own layout rather than using
     * ArrayAdapter's default text view.
     */
    public ESGroupAdapter(@NonNull Context context, @NonNull ArrayList<ESGroup> groups) {
        super(context, 0, groups);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ESGroup item = getItem(position);

        // Inflation happens only when no recycled row is supplied; a reused row already holds the
        // text view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.item_enroll_text)).setText(item.getName());

        return convertView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ESGroup item = getItem(position);

        // The drop-down rows repeat the collapsed row's layout and text, so both states look the
        // same.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.item_enroll_text)).setText(item.getName());

        return convertView;
    }
}
