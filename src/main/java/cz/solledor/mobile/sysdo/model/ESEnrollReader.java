/*
 * Holds one enrollment reader's id, title, two bit-flag fields and a list of door ids, and passes
 * it between Android components as a Parcelable. Each is... check tests a single bit, so one
 * reader can allow several operations at once. The parcel constructor reads fields in the order
 * writeToParcel writes them, including the inherited enrollMask.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Enrollment reader object
 *
 */

public class ESEnrollReader extends EnrollObject implements Parcelable {

    /**
     * Tested against readerFlag, not operationFlag, so it can share the value 1 with
     * FLAG_OPERATION_TEMP_ADMIN without clashing.
     */
    private static final int FLAG_COMMUNICATION = 1;
    /**
     * Operation bits are powers of two tested against operationFlag; operationFlag 20 (16 + 4)
     * reports open door and enroll but not restart or new user.
     */
    private static final int FLAG_OPERATION_TEMP_ADMIN = 1;
    private static final int FLAG_OPERATION_RESTART = 8;
    private static final int FLAG_OPERATION_NEW_USER = 2;
    private static final int FLAG_OPERATION_ENROLL = 4;
    private static final int FLAG_OPERATION_OPEN_DOOR = 16;

    private int id;
    private String title;
    private int readerFlag;
    private int operationFlag;
    /**
     * Starts empty, so getDoorIds returns a list unless setDoorIds is given null; the list is not
     * in the parcel, so a reader rebuilt from a parcel has it empty.
     */
    private List<Integer> doorIds = new ArrayList<>();

    public ESEnrollReader() {
    }

    public ESEnrollReader(int id, String title, int readerFlag, int operationFlag){
        this.id = id;
        this.title = title;
        this.readerFlag = readerFlag;
        this.operationFlag = operationFlag;
    }

    /**
     * Reads id, enrollMask, title, readerFlag, operationFlag in writeToParcel's order; changing
     * one side alone shifts every later field.
     */
    public ESEnrollReader(Parcel in){
        id = in.readInt();
        enrollMask = in.readInt();
        title = in.readString();
        readerFlag = in.readInt();
        operationFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(enrollMask);
        dest.writeString(title);
        dest.writeInt(readerFlag);
        dest.writeInt(operationFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ESEnrollReader> CREATOR = new Creator<ESEnrollReader>() {
        @Override
        public ESEnrollReader createFromParcel(Parcel in) {
            return new ESEnrollReader(in);
        }

        @Override
        public ESEnrollReader[] newArray(int size) {
            return new ESEnrollReader[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getReaderFlag() {
        return readerFlag;
    }

    public int getOperationFlag() {
        return operationFlag;
    }

    public boolean isCommunication(){
        return (readerFlag & FLAG_COMMUNICATION) == FLAG_COMMUNICATION;
    }

    public boolean isOperationTempAdmin(){
        return isOperationFlag(FLAG_OPERATION_TEMP_ADMIN);
    }

    public boolean isOperationRestart(){
        return isOperationFlag(FLAG_OPERATION_RESTART);
    }

    public boolean isOperationNewUser(){
        return isOperationFlag(FLAG_OPERATION_NEW_USER);
    }

    public boolean isOperationEnroll(){
        return isOperationFlag(FLAG_OPERATION_ENROLL);
    }

    public boolean isOperationOpenDoor(){
        return isOperationFlag(FLAG_OPERATION_OPEN_DOOR);
    }

    /**
     * Needs every bit of flag set, so with operationFlag 9 (8 + 1) restart and temp admin are true
     * while enroll is false.
     */
    private boolean isOperationFlag(int flag){
        return  (operationFlag & flag) == flag;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this reader.
     */
    public List<Integer> getDoorIds() {
        return doorIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReaderFlag(int readerFlag) {
        this.readerFlag = readerFlag;
    }

    public void setOperationFlag(int operationFlag) {
        this.operationFlag = operationFlag;
    }

    public void setDoorIds(List<Integer> doorIds) {
        this.doorIds = doorIds;
    }

    /**
     * Shows only id, title and enrollMask; flags and door ids are left out.
     */
    @Override
    public String toString() {
        return "ESEnrollReader{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", enrollMask=" + enrollMask +
                '}';
    }

}
