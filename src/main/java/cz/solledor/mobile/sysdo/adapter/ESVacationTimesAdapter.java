/*
 * Shows the values of vacation-time items as text rows, both in the closed view and in the
 * drop-down list. Each row uses the item_enroll layout. A recycled view is reused, and only a
 * missing one is inflated.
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
import cz.solledor.mobile.sysdo.model.EsVacationTime;

import java.util.ArrayList;

public class ESVacationTimesAdapter extends ArrayAdapter<EsVacationTime> {

    public ESVacationTimesAdapter(Context context, ArrayList<EsVacationTime> mItems) {
        super(context, 0, mItems);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The item comes from the list passed to the constructor through ArrayAdapter, so
        // positions match that list.
        EsVacationTime item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }
        TextView title = convertView.findViewById(R.id.item_enroll_text);
        // A reused row has its text overwritten here, so no stale value remains.
        title.setText(item.getValue());

        return convertView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same binding as getView, so the selected item and the drop-down rows look alike.
        EsVacationTime item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }
        TextView title = convertView.findViewById(R.id.item_enroll_text);
        title.setText(item.getValue());
        return convertView;
    }
}
