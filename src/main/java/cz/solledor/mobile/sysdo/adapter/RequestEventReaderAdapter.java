/*
 * Lists readers by name for a picker, each row using the item_enroll layout. getView binds the
 * closed view and getDropDownView binds the open list's rows from the same list. A row is inflated
 * only when no recycled convertView is given, and its text is always replaced.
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
import cz.solledor.mobile.sysdo.model.ReaderAccessType;

import java.util.List;

public class RequestEventReaderAdapter extends ArrayAdapter<ReaderAccessType> {

    public RequestEventReaderAdapter(Context context, List<ReaderAccessType> accessTypeList) {
        super(context, 0, accessTypeList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The item is read from the list handed to the constructor, kept by ArrayAdapter.
        ReaderAccessType readerAccessType = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        TextView title = convertView.findViewById(R.id.item_enroll_text);
        // Setting the text on every call keeps recycled rows from showing another reader's name.
        title.setText(readerAccessType.getReaderName());

        return convertView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same binding as getView, so the drop-down rows match the closed view's label.
        ReaderAccessType readerAccessType = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        }

        TextView title = convertView.findViewById(R.id.item_enroll_text);
        title.setText(readerAccessType.getReaderName());

        return convertView;
    }
}
