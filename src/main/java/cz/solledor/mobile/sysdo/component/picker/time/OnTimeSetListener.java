/*
 * Receives the 24-hour time picked in TimePickerDialog and a selection flag.
 */
package cz.solledor.mobile.sysdo.component.picker.time;

public interface OnTimeSetListener {
    void onTimeSet(int hourOfDay, int minute, boolean isSelected);
}
