/*
 * Lists activities by title with accent-insensitive filtering, a first-letter index for fast
 * scrolling and single-row selection. Tapping a row highlights it and opens ActivityCreateActivity
 * for that activity, passing the day given to the constructor. The adapter keeps two lists: orig
 * holds the full data and activities the part shown, and getCount and getItem read only the
 * latter. updateData replaces both lists, while each filter result replaces only the shown one,
 * clears the selection and rebuilds the section index.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity;
import cz.solledor.mobile.sysdo.model.ESActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ESActivityAdapter extends ArrayAdapter<ESActivity> implements SectionIndexer {

    /**
     * Used to build the intent for the creation screen.
     */
    private Activity context;
    private List<ESActivity> activities;
    private List<ESActivity> orig;
    /**
     * Passed unchanged to ActivityCreateActivity.newIntent for every row that is tapped.
     */
    private long startDay;
    /**
     * Position of the highlighted row within the shown list, or null for none.
     */
    private Integer selectedPosition = null;

    /**
     * Maps each uppercased first character of a title to the position of the first activity
     * starting with it.
     */
    private HashMap<String,Integer> alphaIndexer;
    private String[] sections;

    public ESActivityAdapter(Activity context, List<ESActivity> activities, long startDay) {
        super(context, 0, activities);
        this.context = context;
        this.activities = activities;
        orig = activities;
        this.startDay = startDay;
        // Built at construction so the fast scroller has sections before any filter runs.
        setAlphaIndexer();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ESActivity activity = getItem(position);

        int activeColor = getContext().getResources().getColor(R.color.info_access_type_attribute_active);
        int inaactiveColor = getContext().getResources().getColor(R.color.info_access_type_attribute_inactive);

        ViewHolder viewHolder;

        // Child views are cached in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity, parent, false);

            viewHolder.container = convertView.findViewById(R.id.item_activity_container);
            viewHolder.activityTitle = convertView.findViewById(R.id.item_activity_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.activityTitle.setText(activity.getTitle());

        // On a tap, the selection is stored first, then the creation screen is started, then the
        // list is redrawn to move the highlight.
        viewHolder.container.setOnClickListener(view -> {
            selectedPosition = position;
            startCreateActivity(activity);
            notifyDataSetChanged();
        });

        // The Integer is unboxed for the comparison, so the values are compared.
        if (selectedPosition != null && selectedPosition == position) {
            viewHolder.container.setBackgroundColor(activeColor);
        } else {
            viewHolder.container.setBackgroundColor(inaactiveColor);
        }

        return convertView;
    }

    private void startCreateActivity(ESActivity activity) {
        // getContext() returns the same Activity given to the constructor, so the intent is both
        // built and started from it.
        Intent intent = ActivityCreateActivity.newIntent(context, activity, startDay);
        getContext().startActivity(intent);
    }

    public void updateData(ArrayList<ESActivity> activities) {
        // The letter index is rebuilt, so sections describe the new list.
        this.activities = activities;
        // Both references are replaced, so later filter passes search the new data rather than the
        // old list.
        orig = activities;
        setAlphaIndexer();
        notifyDataSetChanged();
    }

    public ESActivity getSelectedItem() {
        // Null when nothing is selected.
        return selectedPosition != null ? getItem(selectedPosition) : null;
    }

    public void clearSelection() {
        selectedPosition = null;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LinearLayout container;
        TextView activityTitle;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<ESActivity> results = new ArrayList<>();
                // Re-seeds the full list if it is null, so the search has data to scan.
                if (orig == null)
                    orig = activities;
                // A null constraint leaves values null, and publishResults then restores the full
                // list; an empty constraint matches every activity.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final ESActivity g : orig) {

                            // Only the title is searched, lowercased and stripped of combining
                            // marks after NFD. For example "Úklid" becomes "uklid", so both "UKL"
                            // and "úkl" match it.
                            String fullTextLower = Normalizer.normalize(g.getTitle().toLowerCase(),
                                    Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                            String constraintLower = Normalizer.normalize(constraint.toString().toLowerCase(),
                                    Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                            if (fullTextLower.contains(constraintLower)) {
                                results.add(g);
                            }
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the UI thread, so the shown list can be swapped and the
                // adapter notified directly.
                activities = (ArrayList<ESActivity>) results.values;
                if (activities == null)
                    activities = orig;
                // The selected position belongs to the previous list.
                selectedPosition = null;
                setAlphaIndexer();
                notifyDataSetChanged();
            }
        };
    }


    @Override public Object[] getSections() {
        return sections;
    }

    @Override public int getPositionForSection(int sectionIndex) {
        // An index past the last section maps to position 0.
        if (sectionIndex >= sections.length) {
            return 0;
        }
        return alphaIndexer.get(sections[sectionIndex]);
    }

    @Override public int getSectionForPosition(int i) {
        // Walks the sections from last to first and returns the first whose start is at or before
        // i. With A→0 and M→4, position 6 gives section 1. This only works when the list is sorted
        // by title in the same order as the sections.
        for (int section = sections.length - 1; section >= 0; section--) {
            if (i >= alphaIndexer.get(sections[section])) {
                return section;
            }
        }
        return 0;
    }

    @Override public int getCount() {
        return activities.size();
    }

    @Override
    public ESActivity getItem(int i) {
        return activities.get(i);
    }

    private void setAlphaIndexer() {
        alphaIndexer = new HashMap<>();

        for (ESActivity esActivity : activities) {
            // Every title must be non-empty, because substring(0, 1) throws
            // StringIndexOutOfBoundsException on "". NFD keeps the combining marks here, so "Č"
            // forms its own key, which sorts just after "C".
            String ch = Normalizer.normalize(esActivity.getTitle().substring(0, 1).toUpperCase(), Normalizer.Form.NFD);
            if (!alphaIndexer.containsKey(ch)) {
                // Only the first activity per key is recorded; indexOf returns the first equal
                // element in the list.
                alphaIndexer.put(ch, activities.indexOf(esActivity));
            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        // Keys sort in natural String order by UTF-16 code unit.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++) {
            sections[i] = sectionList.get(i);
        }
    }
}
