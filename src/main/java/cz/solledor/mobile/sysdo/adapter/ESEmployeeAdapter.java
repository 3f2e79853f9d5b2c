/*
 * Presents employees as coloured cards, with accent-insensitive name search and an alphabet index
 * for fast scrolling. Two lists are kept: orig holds the full list passed in, and esEmployees
 * holds the rows currently shown. The filter replaces esEmployees, and getCount and getItem read
 * it, so every view call follows the filtered rows. After each change of esEmployees,
 * setAlphaIndexer rebuilds the section keys and their start positions, which the SectionIndexer
 * methods then read. The shared ESPresenceConfig decides which card rows appear.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESEmployee;
import cz.solledor.mobile.sysdo.model.ESPresenceConfig;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for list of {@link ESEmployee}.
 */

public class ESEmployeeAdapter extends ArrayAdapter<ESEmployee> implements SectionIndexer {

    /**
     * Maps each section key (the normalized first letter) to the list position of the first
     * employee whose name starts with it.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Section keys in sorted order; the index into this array is the section number used by the
     * SectionIndexer methods.
     */
    private String[] sections;
    private ArrayList<ESEmployee> esEmployees;
    private final ESPresenceConfig presenceConfig;
    /**
     * Full unfiltered list; it starts as the same object as esEmployees and is what a null filter
     * result restores.
     */
    private ArrayList<ESEmployee> orig;

    public ESEmployeeAdapter(@NonNull Context context, @NonNull ArrayList<ESEmployee> esEmployees, ESPresenceConfig presenceConfig) {
        super(context, 0, esEmployees);
        this.esEmployees = esEmployees;
        this.orig = esEmployees;
        this.presenceConfig = presenceConfig;
        setAlphaIndexer();
    }

    @NonNull
    @Override
    public View getView(int index, @Nullable View convertView, @NonNull ViewGroup parent) {

        ESEmployee item = getItem(index);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_employee, parent, false);
        }

        View baseLayout = convertView.findViewById(R.id.item_employee_layout);

        // Each bind builds a new drawable with the employee's background colour and a 2-pixel
        // border in the border colour. Color.parseColor throws IllegalArgumentException for a
        // string it does not accept as a colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(item.getBackgroundColor()));
        drawable.setStroke(2, Color.parseColor(item.getBorderColor()));
        baseLayout.setBackground(drawable);


        TextView name = convertView.findViewById(R.id.item_employee_name);
        TextView position = convertView.findViewById(R.id.item_employee_position);
        TextView section = convertView.findViewById(R.id.item_employee_section);
        TextView phoneWork = convertView.findViewById(R.id.item_employee_work_phone);
        TextView emailWork = convertView.findViewById(R.id.item_employee_work_email);
        TextView phonePersonal = convertView.findViewById(R.id.item_employee_personal_phone);
        TextView emailPersonal = convertView.findViewById(R.id.item_employee_personal_email);
        TextView skype = convertView.findViewById(R.id.item_employee_skype);
        TextView access = convertView.findViewById(R.id.item_employee_access);

        // Optional rows are shown or collapsed from the presence config alone, whether or not the
        // employee has a value for them; GONE also frees their space.
        position.setVisibility(this.presenceConfig.isPosition() ? View.VISIBLE : View.GONE);
        section.setVisibility(this.presenceConfig.isSection() ? View.VISIBLE : View.GONE);
        phoneWork.setVisibility(this.presenceConfig.isPhoneWork() ? View.VISIBLE : View.GONE);
        emailWork.setVisibility(this.presenceConfig.isEmailWork() ? View.VISIBLE : View.GONE);
        phonePersonal.setVisibility(this.presenceConfig.isPhonePersonal() ? View.VISIBLE : View.GONE);
        emailPersonal.setVisibility(this.presenceConfig.isEmailPersonal() ? View.VISIBLE : View.GONE);
        skype.setVisibility(this.presenceConfig.isSkype() ? View.VISIBLE : View.GONE);

        // The name reads surname first, the same order the filter and the section index use.
        name.setText(item.getLastName() + " " + item.getFirstName());
        position.setText(item.getPosition());
        section.setText(item.getSection());
        phoneWork.setText(item.getWorkPhone());
        emailWork.setText(item.getWorkEmail());
        skype.setText(item.getSkype());
        phonePersonal.setText(item.getPersonalPhone());
        emailPersonal.setText(item.getPersonalEmail());

        // Access time is held in seconds and multiplied by 1000 for Date. A value of 0 or less
        // means no recorded event, so the row is hidden even when the config asks for the last
        // event.
        long accessTimeMillis = item.getAccessTime() * 1000L;
        if (accessTimeMillis > 0) {
            // The event line shows the access text followed by the hour, minute and date,
            // formatted in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.getDefault());
            access.setText(item.getAccess() + " (" + dateFormat.format(new Date(accessTimeMillis)) + ")");
            access.setVisibility(this.presenceConfig.isLastEvent() ? View.VISIBLE : View.GONE);
        } else {
            access.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {

        // The filter always matches against orig, so a narrower query never starts from an already
        // filtered result. Android runs performFiltering on a worker thread and publishResults on
        // the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ESEmployee> filterArrayList = new ArrayList<>();
                if (orig == null)
                    orig = esEmployees;

                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (ESEmployee g : orig) {
                            // Both the name and the query are lowercased, decomposed with NFD and
                            // stripped of combining marks, so a query typed without accents
                            // matches accented names; for example "e" matches "é". An empty query
                            // is contained in every name, so it keeps all employees.
                            String employeeName = Normalizer.normalize((g.getLastName() + " " + g.getFirstName()).toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                            if (employeeName.contains(Normalizer.normalize(constraint.toString().toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", ""))) {
                                filterArrayList.add(g);
                            }
                        }
                    }
                    // results.values is set only for a non-null constraint, so a null constraint
                    // leaves it null.
                    results.values = filterArrayList;

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result, from a null constraint, restores the full list. The index is
                // rebuilt before notifying, so the scroll sections match the rows shown.
                esEmployees = (ArrayList<ESEmployee>) results.values;
                if (esEmployees == null)
                    esEmployees = orig;
                setAlphaIndexer();
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // A section number past the end falls back to position 0.
        if (i >= sections.length) return 0;
        return alphaIndexer.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Scans from the last section down and returns the first one whose start is at or before
        // the position. Example: with A starting at 0, B at 3 and C at 7, position 5 skips C and
        // returns section 1 (B).
        for (int j = sections.length - 1; j >= 0; j--) {
            if (i >= alphaIndexer.get(sections[j])) {
                return j;
            }

        }
        return 0;
    }

    @Override
    public int getCount() {
        // Overridden so the adapter counts the filtered list rather than the list that
        // ArrayAdapter holds.
        return esEmployees.size();
    }

    @Nullable
    @Override
    public ESEmployee getItem(int position) {
        return esEmployees.get(position);
    }

    /**
     * The key is the first character of "surname firstname", uppercased and NFD-normalized without
     * removing marks. An accented initial therefore stays separate from its base letter: "Č"
     * becomes "C" plus a combining caron and sorts right after "C". Only the first employee for
     * each key is recorded. An empty surname makes the key the separating space.
     */
    private void setAlphaIndexer() {

        this.alphaIndexer = new HashMap<String, Integer>();

        for (ESEmployee employee : this.esEmployees) {
            String firstLetter = Normalizer.normalize((employee.getLastName() + " " + employee.getFirstName()).substring(0, 1).toUpperCase(), Normalizer.Form.NFD);
            if (!alphaIndexer.containsKey(firstLetter))
                alphaIndexer.put(firstLetter, this.esEmployees.indexOf(employee));
        }
        // Sections are sorted by plain comparison of UTF-16 code units, not by locale rules.
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        for (int k = 0; k < sectionList.size(); k++) {
            sections[k] = sectionList.get(k);
        }

    }
}
