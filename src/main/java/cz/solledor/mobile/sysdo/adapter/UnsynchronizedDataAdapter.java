/*
 * Each row's layout is chosen by whether the item is an ESEvent, and onBindViewHolder casts the
 * holder's binding to the matching class, so getItemViewType and onCreateViewHolder must stay in
 * step. Event rows resolve their access-type button through a Realm query by code, with a
 * placeholder when none matches. Activity rows convert their stored time and offer an edit button
 * that goes to the callback. Deletion runs a Realm transaction before the list item is removed.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.databinding.ItemUnsynchronizedActivityDataBinding;
import cz.solledor.mobile.sysdo.databinding.ItemUnsynchronizedEventBinding;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.model.ESEvent;
import cz.solledor.mobile.sysdo.model.TerminalButton;
import cz.solledor.mobile.sysdo.model.UnsynchronizedData;
import cz.solledor.mobile.sysdo.util.EsDateUtil;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Unsent events and activity records, ordered by orderTime. The bindings bind nothing, so every
 * row is filled here; delete removes the record from Realm.
 */
public class UnsynchronizedDataAdapter extends RecyclerView.Adapter<UnsynchronizedDataAdapter.ViewHolder> {

    /**
     * View type codes; anything that is not an ESEvent gets TYPE_ACTIVITY_DATA and is later cast
     * to ESActivityData.
     */
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_ACTIVITY_DATA = 1;

    /**
     * Implemented by the host to edit a record; the row's edit button calls it.
     */
    public interface UnsynchronizedDataCallback {
        void editActivityData(ESActivityData activityData);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Held as the common binding type; onBindViewHolder casts it according to the item's
         * class.
         */
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final Context context;
    private final UnsynchronizedDataCallback callback;
    private final List<UnsynchronizedData> items = new ArrayList<>();
    /**
     * One formatter for every row, using the device's default locale and time zone and showing
     * day.month.year hours:minutes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

    public UnsynchronizedDataAdapter(Context context, UnsynchronizedDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Copies the data, then sorts by orderTime ascending; the sort is stable, so equal orderTimes
     * keep the caller's order.
     */
    public void updateData(List<UnsynchronizedData> data) {
        items.clear();
        items.addAll(data);
        Collections.sort(items, Comparator.comparingInt(UnsynchronizedData::getOrderTime));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ESEvent ? TYPE_EVENT : TYPE_ACTIVITY_DATA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than TYPE_EVENT falls through to the activity-data layout.
        if (viewType == TYPE_EVENT) {
            return new ViewHolder(ItemUnsynchronizedEventBinding.inflate(inflater, parent, false));
        }
        return new ViewHolder(ItemUnsynchronizedActivityDataBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UnsynchronizedData item = items.get(position);
        if (item instanceof ESEvent) {
            ESEvent event = (ESEvent) item;
            ItemUnsynchronizedEventBinding binding = (ItemUnsynchronizedEventBinding) holder.binding;
            binding.setEvent(event);
            // The event stores the button code as its access type, as in the terminal's toast.
            TerminalButton button = Realm.getDefaultInstance().where(TerminalButton.class).equalTo("code", event.getAccessType()).findFirst();
            // When no button has this code, a placeholder with ids of -1 and the unknown-event
            // label and icon keeps the row filled.
            if (button == null) {
                button = new TerminalButton(-1, -1, context.getString(R.string.virtual_terminal_event_unknown), TerminalButton.ICON_UNKNOWN);
            }
            binding.itemAccessType.setText(button.getName());
            binding.itemAccessTypeIcon.setImageResource(button.getIconResource());
            // A button without a color clears any filter left over from a previous row, because
            // rows are recycled.
            if (button.getColor() != null) {
                binding.itemAccessTypeIcon.setColorFilter(Color.parseColor(button.getColor()), PorterDuff.Mode.SRC_IN);
            } else {
                binding.itemAccessTypeIcon.clearColorFilter();
            }
            // The event time is in seconds; the long literal keeps the product to milliseconds in
            // long arithmetic even if the time is an int.
            binding.itemEventTime.setText(dateFormat.format(new Date(event.getTime() * 1000L)));
            binding.itemErrorType.setVisibility(View.GONE);
            // The listener captures this event's id and reads the row position only at click time,
            // since earlier deletions may have shifted it.
            binding.itemDelete.setOnClickListener(v -> delete(holder, realm -> realm.where(ESEvent.class).equalTo("id", event.getId()).findAll().deleteAllFromRealm()));
        } else {
            ESActivityData activityData = (ESActivityData) item;
            ItemUnsynchronizedActivityDataBinding binding = (ItemUnsynchronizedActivityDataBinding) holder.binding;
            binding.setActivityData(activityData);
            binding.itemActivityDataTitle.setText(activityData.getActivityTitle());
            // The stored time is local wall-clock time counted as UTC, so it is shifted back first.
            long time = EsDateUtil.toGmtTime(activityData.getTimeMilis(), TimeZone.getDefault());
            binding.itemActivityDataTime.setText(dateFormat.format(new Date(time)));
            binding.itemErrorType.setVisibility(View.GONE);
            // Set on every bind so that a recycled row does not keep the previous record's edit
            // visibility.
            binding.itemActivityDataEdit.setVisibility(activityData.isEditable() ? View.VISIBLE : View.GONE);
            // The callback receives the record object bound to this row.
            binding.itemActivityDataEdit.setOnClickListener(v -> callback.editActivityData(activityData));
            binding.itemDelete.setOnClickListener(v -> delete(holder, realm -> realm.where(ESActivityData.class).equalTo("id", activityData.getId()).findAll().deleteAllFromRealm()));
        }
    }

    /**
     * Removes the row at the holder's current position after running the given Realm transaction.
     * A holder with NO_POSITION is not bound to any item, so nothing is deleted.
     */
    private void delete(ViewHolder holder, Realm.Transaction transaction) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The store write comes first; if it throws, the list and the display are left as they
        // were.
        Realm.getDefaultInstance().executeTransaction(transaction);
        items.remove(position);
        // Notifies only the removed position, so the other rows keep their holders and the removal
        // can animate.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
