/*
 * Binds each ESRequestObject to an item_request_object row showing the requester's name and
 * surname, a formatted time, the type, duration, note and a state label with an icon. The row
 * background is tinted per state; since it is mutated once at inflation and the same view comes
 * back when recycled, each row tints its own drawable instead of a shared one. Every path through
 * the state chain sets a tint, so a recycled row does not keep the colour of the request it showed
 * before.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESRequestObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ESRequestAdapter extends ArrayAdapter<ESRequestObject> {

    private final Activity context;

    public ESRequestAdapter(Activity context, List<ESRequestObject> requests) {
        super(context, 0, requests);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        ESRequestObject request = getItem(position);
        View viewItem;

        if (convertView == null) {
            // inflate the view
            viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_request_object, parent, false);
            // The row's background gets its own state, so its tint stays on this row.
            viewItem.getBackground().mutate();
        } else {
            viewItem = convertView;
        }

        // bind the data
        TextView name = viewItem.findViewById(R.id.item_request_username);
        name.setText(request.getUserName() + " " + request.getUserSurname());

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // getTime() is in seconds; the 1000L factor converts it to milliseconds as a long, so 60
        // becomes 60000.
        calendar.setTimeInMillis(request.getTime() * 1000L);
        // The pattern gives the locale's short weekday, day.month without a year and a 24-hour
        // time, in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE dd.MM HH:mm", Locale.getDefault());
        TextView date = viewItem.findViewById(R.id.item_request_date);
        date.setText(dateFormat.format(calendar.getTime()));

        TextView title = viewItem.findViewById(R.id.item_request_type);
        title.setText(request.getType());

        TextView duration = viewItem.findViewById(R.id.item_request_duration);
        duration.setText(request.getDuration());
        TextView note = viewItem.findViewById(R.id.item_request_note);
        note.setText(request.getNote());

        TextView state = viewItem.findViewById(R.id.item_request_state);
        ImageView stateIcon = viewItem.findViewById(R.id.item_request_icon);

        // States are compared in order against the ESRequestObject constants. Some share visuals:
        // pending uses the approved icon, and storno uses the retracted icon with the waiting
        // colour.
        if (request.getState() == ESRequestObject.REQUEST_STATE_WAIT) {
            state.setText(R.string.request_state_wait);
            stateIcon.setImageResource(R.drawable.new_request_icon);
            // This tints the row's background drawable, mutated when the row was inflated.
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_wait_background));
        } else if (request.getState() == ESRequestObject.REQUEST_STATE_REJECT) {
            state.setText(R.string.request_state_reject);
            stateIcon.setImageResource(R.drawable.rejected_request_icon);
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_reject_background));
        } else if (request.getState() == ESRequestObject.REQUEST_STATE_APPROVE) {
            state.setText(R.string.request_state_approve);
            stateIcon.setImageResource(R.drawable.approved_request_icon);
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_approve_background));
        } else if (request.getState() == ESRequestObject.REQUEST_STATE_RETRACT) {
            state.setText(R.string.request_state_retracted);
            stateIcon.setImageResource(R.drawable.retracted_request_icon);
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_retract_background));
        } else if (request.getState() == ESRequestObject.REQUEST_STATE_PENDING) {
            state.setText(R.string.request_state_pending);
            stateIcon.setImageResource(R.drawable.approved_request_icon);
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_pending_background));
        } else if (request.getState() == ESRequestObject.REQUEST_STATE_STORNO) {
            state.setText(R.string.request_state_storno);
            stateIcon.setImageResource(R.drawable.retracted_request_icon);
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_wait_background));
        } else {
            // A state that matches none of the constants gets the neutral request_background tint.
            DrawableCompat.setTint(viewItem.getBackground(), ContextCompat.getColor(getContext(), R.color.request_background));
        }

        return viewItem;
    }
}
