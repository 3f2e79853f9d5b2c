package cz.solledor.mobile.sysdo.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Access methods are bit flags (1, 2, 4, ... 2048), mapped to drawable names.
 */
public class ESAccessTypeIconUtil {

    public static final int METHOD_UNKNOWN = 0;
    public static final int METHOD_PIN = 1;
    public static final int METHOD_CARD = 2;
    public static final int METHOD_FINGER = 4;
    public static final int METHOD_MANUAL = 8;
    public static final int METHOD_VIRTUAL = 16;
    public static final int METHOD_AUTOGPS = 32;
    public static final int METHOD_FACE = 64;
    public static final int METHOD_MOBILE = 128;
    public static final int METHOD_LPR = 2048;


    /**
     * @return vektor porovnáni id vykreslovaneho tlacitka a nazvu jeho icony
     */
    public static SparseArray<String> getIconNameArray() {
        SparseArray<String> icons = new SparseArray<>();
        icons.put(METHOD_PIN, "pin");
        icons.put(METHOD_CARD, "card");
        icons.put(METHOD_FINGER, "fp");
        icons.put(METHOD_MANUAL, "manual");
        icons.put(METHOD_VIRTUAL, "virtual_terminal");
        icons.put(METHOD_AUTOGPS, "autogps");
        icons.put(METHOD_FACE, "fc");
        icons.put(METHOD_MOBILE, "mobile");
        icons.put(METHOD_LPR, "lpr");

        return icons;
    }

    /**
     *
     * @param context je nutne pouzit kontextu z tridy source
     * @param buttonId je to id tlacitka, pro ktere chceme dostat jeho icone
     * @return je to int jako resource id icony, kterou je mozne pouzit primo pro vytvoreni obrazku
     */
    public static int getIconResource(Context context, int buttonId) {
        // Unknown IDs, including METHOD_UNKNOWN, fall back to the "fp" icon.
        String iconName = getIconNameArray().get(buttonId, "fp");

        // Returns 0 when no drawable with that name exists in the package.
        return context
                .getResources()
                .getIdentifier(iconName, "drawable", context.getPackageName());
    }
}
