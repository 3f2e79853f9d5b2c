/*
 * Receives a picked date, with the month counted from zero, or notice of a cancel.
 */
package cz.solledor.mobile.sysdo.component.picker.date;

public interface OnDateSetListener {
    void onDateSet(int year, int month, int dayOfMonth);

    void onClickCancel();
}
