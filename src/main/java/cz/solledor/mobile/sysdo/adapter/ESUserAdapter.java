/*
 * Lists ESEnrollUser entries by name and login in a selector, using the item_enroll layout for
 * both the closed view and the drop-down rows. Both view methods reuse a recycled row when given
 * one and replace only its text.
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
import cz.solledor.mobile.sysdo.model.ESEnrollUser;

import java.util.ArrayList;

public class ESUserAdapter extends ArrayAdapter<ESEnrollUser> {
    public ESUserAdapter(Context context, ArrayList<ESEnrollUser> users) {
        super(context, 0, users);
    }

    /**
     * Returns the superclass item unchanged; the override adds no behaviour.
     */
    @Override
    public ESEnrollUser getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESEnrollUser user = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView fullName = viewItem.findViewById(R.id.item_enroll_text);
        // The label comes entirely from getFullNameAndLogin, so its format is set by the model
        // class rather than here.
        fullName.setText(user.getFullNameAndLogin());

        return viewItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESEnrollUser user = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_enroll, parent, false);
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView fullName = viewItem.findViewById(R.id.item_enroll_text);
        fullName.setText(user.getFullNameAndLogin());

        return viewItem;
    }
}
