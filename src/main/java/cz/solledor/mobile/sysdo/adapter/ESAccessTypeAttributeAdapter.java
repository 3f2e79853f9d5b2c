/*
 * Lists access-type attributes, each row showing an activity title and an attribute title, with
 * single-row selection, accent-insensitive text filtering and a first-letter index for fast
 * scrolling. The adapter keeps two lists: orig holds the full data and esAttributes the part
 * currently shown. getCount and getItem read esAttributes, so filtering swaps that field and
 * leaves the ArrayAdapter's own storage alone. Tapping a row stores its position and redraws so
 * only that row is highlighted. Every published filter result clears the selection and rebuilds
 * the section index from the list now shown.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class ESAccessTypeAttributeAdapter extends ArrayAdapter<EsAccessTypeAttribute> implements SectionIndexer {

    /**
     * The shown list. It starts as the same object as orig and is replaced by each filter result.
     */
    private ArrayList<EsAccessTypeAttribute> esAttributes;
    /**
     * The unfiltered list that every filter pass searches.
     */
    private ArrayList<EsAccessTypeAttribute> orig;
    /**
     * Position of the highlighted row within the shown list, or null for no selection.
     */
    private Integer selectedPosition = null;

    /**
     * Maps each section key (an uppercased first character) to the position of the first item that
     * starts with it.
     */
    private HashMap<String,Integer> alphaIndexer;
    /**
     * The keys of alphaIndexer in sorted order, which is the section order reported to the fast
     * scroller.
     */
    private String[] sections;

    public ESAccessTypeAttributeAdapter(Context context, ArrayList<EsAccessTypeAttribute> esAttributes) {
        super(context, 0, esAttributes);
        this.esAttributes = esAttributes;
        orig = esAttributes;
        // The index is built here so SectionIndexer calls work before any filter has run.
        setAlphaIndexer();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EsAccessTypeAttribute esAccessTypeAttribute = getItem(position);

        int activeColor = getContext().getResources().getColor(R.color.info_access_type_attribute_active);
        int inaactiveColor = getContext().getResources().getColor(R.color.info_access_type_attribute_inactive);

        ViewHolder viewHolder;

        // The holder caches the three child views in the row's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_access_type_attribute, parent, false);

            viewHolder.container = convertView.findViewById(R.id.item_activity_container);
            viewHolder.activityTitle = convertView.findViewById(R.id.item_activity_title);
            viewHolder.attributeTitle = convertView.findViewById(R.id.item_attribute_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.attributeTitle.setText(esAccessTypeAttribute.getActivityAttributeTitle());
        viewHolder.activityTitle.setText(esAccessTypeAttribute.getActivityTitle());

        // The listener is set again on every bind because a recycled row may now stand for a
        // different position.
        viewHolder.container.setOnClickListener(view -> {
            selectedPosition = position;
            notifyDataSetChanged();
        });

        // Comparing the Integer with the int position unboxes it, so values are compared, not
        // references.
        if (selectedPosition != null && selectedPosition == position) {
            viewHolder.container.setBackgroundColor(activeColor);
        } else {
            viewHolder.container.setBackgroundColor(inaactiveColor);
        }

        return convertView;
    }

    public EsAccessTypeAttribute getSelectedItem() {
        // The position refers to the shown list; publishResults resets it to null, so a position
        // from a previous filter is never looked up.
        if (selectedPosition != null) {
            return getItem(selectedPosition);
        } else {
            return null;
        }
    }

    public void clearSelection() {
        selectedPosition = null;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LinearLayout container;
        TextView activityTitle;
        TextView attributeTitle;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<EsAccessTypeAttribute> results = new ArrayList<>();
                // Re-seeds the full list if it is ever null, so the search below has data to scan.
                if (orig == null)
                    orig = esAttributes;
                // A null constraint leaves values null, and publishResults then restores the full
                // list; an empty constraint matches every item, because any string contains "".
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final EsAccessTypeAttribute g : orig) {

                            // Activity and attribute titles are joined with a space, lowercased,
                            // split by NFD into base letters plus combining marks, and stripped of
                            // the marks. For example "Závora Hlavní" becomes "zavora hlavni",
                            // which the query "ZÁV" (normalised the same way to "zav") matches; a
                            // query can also span the join, like "a hl".
                            String fullTextLower = Normalizer.normalize((g.getActivityTitle() + " " + g.getActivityAttributeTitle()).toLowerCase(),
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
                // Filter runs this on the UI thread, so swapping the shown list and notifying here
                // is allowed.
                esAttributes = (ArrayList<EsAccessTypeAttribute>) results.values;
                if (esAttributes == null)
                    esAttributes = orig;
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
        // An index past the last section maps to position 0 instead of failing.
        if (sectionIndex >= sections.length) {
            return 0;
        }
        return alphaIndexer.get(sections[sectionIndex]);
    }

    @Override public int getSectionForPosition(int i) {
        // Scans from the last section backwards and returns the first one whose start is at or
        // before i. With sections A→0, B→3, C→7, position 5 skips C (7 > 5) and returns 1 for B.
        // The result is only meaningful when the list is sorted the same way as the sections.
        for (int section = sections.length - 1; section >= 0; section--) {
            if (i >= alphaIndexer.get(sections[section])) {
                return section;
            }
        }
        return 0;
    }

    @Override public int getCount() {
        return esAttributes.size();
    }

    @Override
    public EsAccessTypeAttribute getItem(int i) {
        return esAttributes.get(i);
    }

    private void setAlphaIndexer() {
        alphaIndexer = new HashMap<>();

        for (EsAccessTypeAttribute esAccessTypeAttribute : esAttributes) {
            // The key is the first character of the joined titles, uppercased and put into NFD
            // form with the marks kept. Because the marks are kept, "Č" becomes "C" plus a
            // combining caron, a key separate from "C". An empty activity title yields the key " "
            // from the joining space.
            String ch = Normalizer.normalize((esAccessTypeAttribute.getActivityTitle() + " " + esAccessTypeAttribute.getActivityAttributeTitle()).substring(0, 1).toUpperCase(), Normalizer.Form.NFD);
            if (!alphaIndexer.containsKey(ch)) {
                // Only the first item per key is recorded; indexOf returns the first element in
                // the list equal to it.
                alphaIndexer.put(ch, esAttributes.indexOf(esAccessTypeAttribute));
            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        // Keys sort in natural String order by UTF-16 code unit, so digits come before letters and
        // a decomposed "Č" sorts after "C" and before "D".
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++) {
            sections[i] = sectionList.get(i);
        }
    }
}
