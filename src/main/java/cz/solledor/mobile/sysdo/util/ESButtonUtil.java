/*
 * Draws and highlights access-method buttons on the terminal screen. createButton builds a
 * vertical LinearLayout holding an ImageButton whose view id is the given id. activateButton and
 * deactivateButton later use that same id to find a TerminalButton in Realm and tint or reset its
 * icon. The active button's id and access code are shared through ESConfiguration: activateButton
 * stores them, and deactivateButton reads the stored id, resets that button and removes both keys.
 * To switch buttons, call deactivateButton first and then activateButton.
 */
package cz.solledor.mobile.sysdo.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;
import cz.solledor.mobile.sysdo.model.TerminalButton;

import io.realm.Realm;

public class ESButtonUtil {

    /**
     * Activate one button on terminal
     *
     * @param context App context
     * @param view    Current view on display
     */
    public static void activateButton(Context context, View view) {
        Realm realm = Realm.getDefaultInstance();
        // The view id doubles as the TerminalButton id, so the view must be one built with that
        // id, for example by createButton.
        TerminalButton button = realm
                .where(TerminalButton.class)
                .equalTo("id", view.getId())
                .findFirst();

        // The cast requires the passed view to be the ImageButton itself, not the LinearLayout
        // that createButton wraps around it.
        ImageButton buttonImage = (ImageButton) view;
        buttonImage.setImageResource(button.getIconResource());
        if (button.getColor() != null) {
            // The color is a string Color.parseColor accepts, such as "#FF8800". SRC_IN paints it
            // over the icon's opaque pixels and keeps the icon's transparency.
            buttonImage.setColorFilter(Color.parseColor(button.getColor()), PorterDuff.Mode.SRC_IN);
        }

        // Both values are read before realm.close() below, because fields of a managed Realm
        // object cannot be read once its Realm is closed.
        ESConfiguration.set(ESConfiguration.BUNDLE_ACTIVE_BUTTON_ID, button.getId());
        ESConfiguration.set(ESConfiguration.BUNDLE_ACTIVE_BUTTON_ACCESS_TYPE, button.getCode());
        realm.close();
    }

    /**
     * Deactivates button on terminal
     *
     * @param context App context
     * @param view    Current view on display
     */
    public static void deactivateButton(Context context, View view) {
        Realm realm = Realm.getDefaultInstance();
        // 0 is the default when nothing is stored and counts as no active button, so an id of 0 or
        // below is never reset here.
        int activeButtonId = ESConfiguration.getInt(ESConfiguration.BUNDLE_ACTIVE_BUTTON_ID, 0);

        if (activeButtonId > 0) {
            TerminalButton activeButton = realm
                    .where(TerminalButton.class)
                    .equalTo("id", activeButtonId)
                    .findFirst();

            // Reset icon of the previously active button
            if (activeButton != null) {
                // findViewById searches this view and its descendants, so the passed view can be a
                // container that holds the previously active button rather than the button itself.
                ImageButton activeButtonImage = view.findViewById(activeButton.getId());
                activeButtonImage.setImageResource(activeButton.getIconResource());
                // A null filter removes the tint that activateButton applied.
                activeButtonImage.setColorFilter(null);
            }
        }
        realm.close();

        // Both keys are cleared even when no stored button was found, leaving no active button
        // until activateButton runs again.
        ESConfiguration.remove(ESConfiguration.BUNDLE_ACTIVE_BUTTON_ID);
        ESConfiguration.remove(ESConfiguration.BUNDLE_ACTIVE_BUTTON_ACCESS_TYPE);
    }

    public static LinearLayout createButton(Context exContext, int id, int iconId, String text) {
        Context context;
        if (exContext == null) {
            // With no context given, the application context from ESApp is used to build the
            // views.
            context = ESApp.getContext();
        } else {
            context = exContext;
        }
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Linear layout for one button
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearParams);

        // Icon on button
        ImageButton buttonIcon = new ImageButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // These margins, like the 380 text width below, are raw pixels and are not scaled by
        // density.
        buttonParams.setMargins(10, 0, 5, 0);
        buttonParams.gravity = Gravity.CENTER;
        buttonIcon.setPadding(0, 0, 0, 0);
        buttonIcon.setLayoutParams(buttonParams);
        // A null background drops the default ImageButton frame, so only the icon is drawn.
        buttonIcon.setBackground(null);
        buttonIcon.setImageResource(iconId);
        // This id is the value that activateButton and deactivateButton look up in Realm and with
        // findViewById.
        buttonIcon.setId(id);

        // Text on button
        final TextView buttonText = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER;
        textParams.width = 380;
        buttonText.setLayoutParams(textParams);
        // Fixing the label at two lines keeps every button the same height, whether or not its
        // label wraps.
        buttonText.setLines(2);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextColor(context.getResources().getColor(R.color.button_text));
        // getDimension returns pixels and setTextSize takes sp, so dividing by scaledDensity
        // converts back. For example, a 14sp dimension at scaledDensity 2 gives 28 px, and 28 / 2
        // sets 14 sp.
        buttonText.setTextSize(context.getResources().getDimension(R.dimen.button_text) / scaledDensity);
        // text must not be null. It is upper-cased using the default locale.
        buttonText.setText(text.toUpperCase());

        linearLayout.addView(buttonIcon);
        linearLayout.addView(buttonText);

        return linearLayout;
    }
}
