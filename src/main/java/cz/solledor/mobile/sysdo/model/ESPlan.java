/*
 * Carries one plan entry: time and date, icon flags with a main icon, minimum, maximum and current
 * fond values with a percentage, plan bounds, time ranges and several counters, passed between
 * Android components as a Parcelable. writeToParcel and the private parcel constructor must keep
 * the same field order. Only time through esPlanRanges are parcelled, so activityCnt, errorCnt,
 * requestCnt, requestRejectedCnt, showData and message come back as 0, false or null.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * ES plan
 *
 */

public class ESPlan implements Parcelable {
    public static final Parcelable.Creator<ESPlan> CREATOR = new Parcelable.Creator<ESPlan>() {
        public ESPlan createFromParcel(Parcel in) {
            return new ESPlan(in);
        }

        public ESPlan[] newArray(int size) {
            return new ESPlan[size];
        }
    };

    /**
     * Equals the fully qualified class name, giving a string tied to this type.
     */
    public static final String BUNDLE = ESPlan.class.getName();

    private long time;
    private String date;
    /**
     * Parcelled with writeTypedList and read back with ESPlanIcon.CREATOR, so each element must be
     * a Parcelable ESPlanIcon.
     */
    private ArrayList<ESPlanIcon> flags;
    private ESPlanIcon mainFlag;
    private String fondMin;
    private String fondMax;
    private String fondCurrent;
    private int fondPercentage;
    private String planFrom;
    private String planTo;
    private int activityCnt;
    private ArrayList<ESPlanRange> esPlanRanges;
    private int errorCnt;
    private int requestCnt;
    private int requestRejectedCnt;
    private boolean showData;
    private String message;

    public ESPlan() {

    }

    /**
     * Private, so parcels reach it only through CREATOR; reads eleven values in writeToParcel's
     * order, and a mismatch misreads every later field.
     */
    private ESPlan(Parcel in) {
        this.time = in.readLong();
        this.date = in.readString();
        this.flags = in.createTypedArrayList(ESPlanIcon.CREATOR);
        // readParcelable needs a class loader that can find ESPlanIcon, so the one that loaded
        // ESPlanIcon is passed.
        this.mainFlag = in.readParcelable(ESPlanIcon.class.getClassLoader());
        this.fondMin = in.readString();
        this.fondMax = in.readString();
        this.fondCurrent = in.readString();
        this.fondPercentage = in.readInt();
        this.planFrom = in.readString();
        this.planTo = in.readString();
        this.esPlanRanges = in.createTypedArrayList(ESPlanRange.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.time);
        out.writeString(this.date);
        out.writeTypedList(this.flags);
        out.writeParcelable(this.mainFlag, flags);
        out.writeString(this.fondMin);
        out.writeString(this.fondMax);
        out.writeString(this.fondCurrent);
        out.writeInt(this.fondPercentage);
        out.writeString(this.planFrom);
        out.writeString(this.planTo);
        out.writeTypedList(this.esPlanRanges);
    }

    public long getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<ESPlanIcon> getFlags() {
        return flags;
    }

    public ESPlanIcon getMainFlag() {
        return mainFlag;
    }

    public String getFondMin() {
        return fondMin;
    }

    public String getFondMax() {
        return fondMax;
    }

    public String getFondCurrent() {
        return fondCurrent;
    }

    public int getFondPercentage() {
        return fondPercentage;
    }

    public String getPlanFrom() {
        return planFrom;
    }

    public String getPlanTo() {
        return planTo;
    }

    public ArrayList<ESPlanRange> getEsPlanRanges() {
        return esPlanRanges;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public int getRequestCnt() {
        return requestCnt;
    }

    public int getRequestRejectedCnt() {
        return requestRejectedCnt;
    }

    /**
     * Converts seconds to milliseconds before storing: 90 becomes 90000. setTime stores its
     * argument unchanged, so the caller must pick the setter that matches its unit.
     */
    public void setTimeInSec(long timeInSec) {
        this.time = timeInSec * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlags(ArrayList<ESPlanIcon> flags) {
        this.flags = flags;
    }

    public void setMainFlag(ESPlanIcon mainFlag) {
        this.mainFlag = mainFlag;
    }

    public void setFondMin(String fondMin) {
        this.fondMin = fondMin;
    }

    public void setFondMax(String fondMax) {
        this.fondMax = fondMax;
    }

    public void setFondCurrent(String fondCurrent) {
        this.fondCurrent = fondCurrent;
    }

    public void setFondPercentage(int fondPercentage) {
        this.fondPercentage = fondPercentage;
    }

    public void setPlanFrom(String planFrom) {
        this.planFrom = planFrom;
    }

    public void setPlanTo(String planTo) {
        this.planTo = planTo;
    }

    public void setEsPlanRanges(ArrayList<ESPlanRange> esPlanRanges) {
        this.esPlanRanges = esPlanRanges;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public boolean isShowData() {
        return showData;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getActivityCnt() {
        return activityCnt;
    }

    public void setActivityCnt(int activityCnt) {
        this.activityCnt = activityCnt;
    }

    public void setRequestCnt(int requestCnt) {
        this.requestCnt = requestCnt;
    }

    public void setRequestRejectedCnt(int requestRejectedCnt) {
        this.requestRejectedCnt = requestRejectedCnt;
    }
}
