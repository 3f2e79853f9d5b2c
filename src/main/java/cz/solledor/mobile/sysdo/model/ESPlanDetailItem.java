/*
 * Holds one range item of a plan detail: a name, a time and a color category decoded from an
 * integer code. The nested Color enum maps codes 1 to 4 to categories through a lookup map filled
 * once when the enum loads, and getColorResource turns a category into an Android color resource.
 */
package cz.solledor.mobile.sysdo.model;

import cz.solledor.mobile.sysdo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ES Plan detail (range) item
 *
 */

public class ESPlanDetailItem {

    private String name;
    private Color color;
    private long time;

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public long getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Decodes through Color.from, so a code outside 1 to 4 stores null and later calls on the
     * color throw.
     */
    public void setColor(int color) {
        this.color = Color.from(color);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public enum Color {
        COLOR_PLAN(1),
        COLOR_EVENT(2),
        COLOR_WARNING(3),
        COLOR_ERROR(4);

        /**
         * Filled in the static block from each constant's value at class load; setValue does not
         * update it, so from keeps matching the original codes.
         */
        private static final Map<Integer, Color> _map = new HashMap<Integer, Color>();

        private int value;

        static {
            for (Color item : Color.values())
                _map.put(item.value, item);
        }

        Color(int value) {

            this.value = value;
        }

        public static Color from(int value) {

            return _map.get(value);
        }

        /**
         * COLOR_PLAN has no case of its own and gets the plan color returned after the switch.
         */
        public int getColorResource() {
            switch (this) {
                case COLOR_EVENT:
                    return R.color.plan_detail_color_event;
                case COLOR_WARNING:
                    return R.color.plan_detail_color_warning;
                case COLOR_ERROR:
                    return R.color.plan_detail_color_error;
            }
            return R.color.plan_detail_color_plan;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
