/*
 * Turns a list of enum values into spinner rows by inflating item_enroll for each row and writing
 * the value's title into its text view. The dropdown list reuses the same row view as the closed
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

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.activity.EsActivityEnumValue;

import java.util.List;

/**
 * Spinner adapter showing each enum value's title in the item_enroll layout.
 */
public class ESActivityEnumAdapter extends ArrayAdapter<EsActivityEnumValue> {

    public ESActivityEnumAdapter(Context context, List<EsActivityEnumValue> mItems) {
        // Resource 0 is passed because getView inflates its own layout; the list goes to
        // ArrayAdapter, which serves getItem.
        super(context, 0, mItems);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView is inflated, and parent
        // supplies layout params without attaching.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }
        TextView title = convertView.findViewById(R.id.item_enroll_text);
        title.setText(getItem(position).getTitle());
        return convertView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Dropdown rows look like the closed spinner because they delegate here.
        return getView(position, convertView, parent);
    }
}
