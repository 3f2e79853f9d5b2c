/*
 * Fills each row of an access-event list from one EsAccessObject: an event icon tinted with its
 * colour, texts for event, user, time, reader and zone, and several optional parts. These optional
 * parts are an alarm line, the edited and hidden labels, a verification-type icon, an info line
 * and an attribute line. Each optional part sets both its shown and its hidden state, because
 * ListView hands back recycled rows through convertView that still carry the previous item's
 * content. Views are looked up by id on every call rather than cached in a holder.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.EsAccessObject;
import cz.solledor.mobile.sysdo.model.TerminalButton;
import cz.solledor.mobile.sysdo.util.ESAccessTypeIconUtil;

import java.util.ArrayList;

public class ESAccessObjectAdapter extends ArrayAdapter<EsAccessObject> {

    /**
     * Resource id 0 is never used, because getView inflates its own row layout instead of relying
     * on ArrayAdapter's default single-TextView row.
     */
    public ESAccessObjectAdapter(Activity context, ArrayList<EsAccessObject> esAccessObjects) {
        super(context, 0, esAccessObjects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item skips all binding and returns whatever view was passed in.
        EsAccessObject accessObject = getItem(position);
        if (accessObject != null) {
            if (convertView == null) {
                // attachToRoot is false because the ListView attaches the returned row itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_access_event_object, parent, false);
            }

            // An event icon of 0 shows no icon.
            if (accessObject.getEventIcon() != 0) {
                ImageView itemAccessIcon = convertView.findViewById(R.id.item_access_icon);
                // getIconColor must be a string Color.parseColor accepts, such as #FF0000, or it
                // throws IllegalArgumentException; SRC_IN paints the colour over the icon's opaque
                // pixels only.
                itemAccessIcon.setImageResource(TerminalButton.getIconResource(accessObject.getEventIcon()));
                itemAccessIcon.setColorFilter(Color.parseColor(accessObject.getIconColor()), PorterDuff.Mode.SRC_IN);
            } else {
                ImageView itemAccessIcon = convertView.findViewById(R.id.item_access_icon);
                // Both the image and the tint are cleared, otherwise a recycled row would keep the
                // previous item's icon.
                itemAccessIcon.setImageDrawable(null);
                itemAccessIcon.setColorFilter(null);
            }

            TextView itemAccessEventName = convertView.findViewById(R.id.item_access_event_name);
            itemAccessEventName.setText(accessObject.getEventName());

            TextView itemAccessEventAlarm = convertView.findViewById(R.id.item_access_event_alarm);
            // Only an empty string hides the alarm line; a null alarm would throw here.
            if (accessObject.getAlarm().equals("")) {
                itemAccessEventAlarm.setVisibility(View.GONE);
            } else {
                itemAccessEventAlarm.setText(accessObject.getAlarm());
                itemAccessEventAlarm.setVisibility(View.VISIBLE);
            }

            TextView itemAccessUsername = convertView.findViewById(R.id.item_access_username);
            itemAccessUsername.setText(accessObject.getUsername());

            TextView itemAccessTime = convertView.findViewById(R.id.item_access_time);
            // The time goes out exactly as String.valueOf renders it, with no date formatting.
            itemAccessTime.setText(String.valueOf(accessObject.getTime()));

            TextView itemAccessEdited = convertView.findViewById(R.id.item_access_edited);
            // These flags switch the labels on and off, so a recycled row shows only this item's.
            if (accessObject.isEdited()) {
                itemAccessEdited.setVisibility(View.VISIBLE);
            } else {
                itemAccessEdited.setVisibility(View.GONE);
            }
            
            TextView itemAccessValid = convertView.findViewById(R.id.item_access_valid);
            if (accessObject.isHidden()) {
                itemAccessValid.setVisibility(View.VISIBLE);
            } else {
                itemAccessValid.setVisibility(View.GONE);
            }

            ImageView itemAccessTypeIcon = convertView.findViewById(R.id.item_access_type_icon);
            // For METHOD_UNKNOWN the icon becomes INVISIBLE rather than GONE, so it keeps its
            // space in the row and the neighbouring views do not shift.
            if (accessObject.getVerificationType() != ESAccessTypeIconUtil.METHOD_UNKNOWN) {
                itemAccessTypeIcon.setImageResource(ESAccessTypeIconUtil.getIconResource(getContext(), accessObject.getVerificationType()));
                itemAccessTypeIcon.setVisibility(View.VISIBLE);
            } else {
                itemAccessTypeIcon.setVisibility(View.INVISIBLE);
            }

            TextView itemAccessReader = convertView.findViewById(R.id.item_access_reader);
            itemAccessReader.setText(accessObject.getReaderTitle());

            TextView itemAccessZone = convertView.findViewById(R.id.item_access_zone);
            itemAccessZone.setText(accessObject.getZone());

            TextView itemAccessInfo = convertView.findViewById(R.id.item_access_info);
            TextView itemAccessInfoLabel = convertView.findViewById(R.id.item_access_info_label);
            // A non-empty LPR takes priority: an item with an LPR that is also of access type
            // shows the LPR label and value, not the door.
            if (!accessObject.getLpr().equals("")) {
                convertView.findViewById(R.id.item_access_door_container).setVisibility(View.VISIBLE);
                itemAccessInfoLabel.setText(R.string.item_access_label_lpr);
                itemAccessInfo.setText(accessObject.getLpr());
            } else if (accessObject.isAccessType()) {
                convertView.findViewById(R.id.item_access_door_container).setVisibility(View.VISIBLE);
                itemAccessInfoLabel.setText(R.string.item_access_label_door);
                itemAccessInfo.setText(accessObject.getDoor());
            } else {
                // With neither LPR nor access type, the whole door container is hidden and its
                // value blanked so no stale text remains underneath.
                convertView.findViewById(R.id.item_access_door_container).setVisibility(View.INVISIBLE);
                itemAccessInfo.setText("");
            }

            TextView itemAccessActivityAttribute = convertView.findViewById(R.id.item_access_attribute);
            // An empty activity attribute hides its container with INVISIBLE, keeping the row
            // height stable.
            if (!accessObject.getActivityAttribute().equals("")) {
                convertView.findViewById(R.id.item_access_attribute_container).setVisibility(View.VISIBLE);
                itemAccessActivityAttribute.setText(accessObject.getActivityAttribute());
            } else {
                convertView.findViewById(R.id.item_access_attribute_container).setVisibility(View.INVISIBLE);
                itemAccessActivityAttribute.setText(accessObject.getLpr());
            }

        }

        return convertView;
    }
}
