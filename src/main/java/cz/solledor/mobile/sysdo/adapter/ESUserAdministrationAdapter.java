/*
 * Shows a filterable list of users, each row with the user's name and login and up to four
 * access-type icons. getCount and getItem read filteredData. That list starts as the very list
 * given to the constructor, and ItemFilter later replaces it with a new list. initView and
 * setVisibility share the invisibleIcons counter while a single row is bound. The number of hidden
 * icons then sets the weight of a filler view.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESAdministrateUser;

import java.util.ArrayList;
import java.util.List;

public class ESUserAdministrationAdapter extends ArrayAdapter<ESAdministrateUser> implements Filterable {

    /**
     * Full user list; every filter pass searches this list.
     */
    private List<ESAdministrateUser> originalData;
    /**
     * Users currently shown; the constructor makes it the same list as originalData, and each
     * publishResults call replaces it.
     */
    private List<ESAdministrateUser> filteredData;

    /**
     * Number of icons hidden in the row being bound; only meaningful during a single initView
     * call.
     */
    private int invisibleIcons;

    private ItemFilter mFilter = new ItemFilter();

    public ESUserAdministrationAdapter(Context context, ArrayList<ESAdministrateUser> users) {
        super(context, 0, users);
        this.originalData = users;
        this.filteredData = users;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public ESAdministrateUser getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // Must be reset before the four setVisibility calls, or counts from earlier rows would
        // build up and widen the filler.
        invisibleIcons = 0;
        ESAdministrateUser user = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_administration, parent, false);
        }

        TextView tvName = convertView.findViewById(R.id.userName);

        // The icon states are applied before the name is set; when user is null neither step runs
        // and a recycled view keeps its old content.
        setAccessTypeIconsVisibility(convertView, user);
        if (user != null) {
            tvName.setText(user.getFullNameAndLogin());
        }

        return convertView;
    }

    private void setAccessTypeIconsVisibility(View convertView, ESAdministrateUser user) {
        if (user == null) return;

        // Each hidden icon adds one to invisibleIcons; for example, with only fingerprint and card
        // access, face and NFC are hidden and the count becomes 2.
        setVisibility(convertView, R.id.imageFingerprint, user.isAdministrationFingerprint());
        setVisibility(convertView, R.id.imageRFID, user.isAdministrationCard());
        setVisibility(convertView, R.id.imageFace, user.isAdministrationFace());
        setVisibility(convertView, R.id.imageNFC, user.isAdministrationCardNfc());

        View view = convertView.findViewById(R.id.fillerView);

        // Filler takes the space of the hidden icons so the visible ones stay aligned
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 25, invisibleIcons);
        // A width of 0 lets the weight (0 to 4, the hidden-icon count) decide the filler's share
        // of space; its height is 25 pixels.
        view.setLayoutParams(params);
    }

    private void setVisibility(View convertView, int imageViewId, boolean isVisible) {
        ImageView imageView = convertView.findViewById(imageViewId);
        if (isVisible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space and the filler makes up for
            // it.
            imageView.setVisibility(View.GONE);
            invisibleIcons += 1;
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive on both sides; an empty constraint is contained in
            // every string, so it matches all users.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<ESAdministrateUser> list = originalData;

            final List<ESAdministrateUser> nlist = new ArrayList<>();

            for (ESAdministrateUser esAdministrateUser : list) {
                if (esAdministrateUser.getFullNameAndLogin().toLowerCase().contains(filterString)) {
                    nlist.add(esAdministrateUser);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the list and then notifying makes the list view ask getCount and getItem
            // again against the new results.
            filteredData = (ArrayList<ESAdministrateUser>) results.values;
            notifyDataSetChanged();
        }

    }
}
