/*
 * Lists ESEnrollReader entries by title for a selector such as a spinner. getView and
 * getDropDownView do the same work with the same item_enroll layout, so the selected item and the
 * drop-down rows look alike; a recycled view is reused as is and only its text is replaced.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;

import java.util.ArrayList;

public class ESReaderAdapter extends ArrayAdapter<ESEnrollReader> {
    public ESReaderAdapter(Context context, ArrayList<ESEnrollReader> readers) {
        // Resource 0 is never inflated because both view methods are overridden.
        super(context, 0, readers);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESEnrollReader reader = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView title = viewItem.findViewById(R.id.item_enroll_text);
        title.setText(reader.getTitle());

        return viewItem;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESEnrollReader reader = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView title = viewItem.findViewById(R.id.item_enroll_text);
        title.setText(reader.getTitle());

        return viewItem;
    }
}
