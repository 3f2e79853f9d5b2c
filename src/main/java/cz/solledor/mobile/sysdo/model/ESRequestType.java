/*
 * Describes one kind of user request with its name, a type flag, a config bit field, and lists of
 * vacation types, fund names and reader access types. Fluent setters return this for chaining, and
 * the lists start empty so the add methods work right away. As a Parcelable, its writeToParcel and
 * its Parcel constructor must move the fields in the same order.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ESRequestType implements Parcelable
{
    /**
     * Bit mask tested against configFlag. A typeFlag of -1 marks an event request rather than a
     * regular type.
     */
    private static final int CONFIG_FLAG_DOCTOR_FROM_TO = 1;  //  1 = 0b00001
    private static final int TYPE_FLAG_EVENT_REQUEST = -1;

    private ArrayList<Integer> vacationTypes;
    private ArrayList<ReaderAccessType> readerAccessTypes;
    /**
     * Final, so getFund returns the same list that addFund appends to; a caller that changes the
     * returned list changes this object.
     */
    private final ArrayList<String> funds;

    private long typeFlag;
    private int configFlag;
    private String name;

    public ESRequestType()
    {
        this.vacationTypes = new ArrayList<>();
        this.funds = new ArrayList<>();
        this.readerAccessTypes = new ArrayList<>();
    }

    public long getTypeFlag()
    {
        return typeFlag;
    }

    public ESRequestType setTypeFlag(long typeFlag)
    {
        this.typeFlag = typeFlag;
        return this;
    }

    public ESRequestType setConfigFlag(int configFlag)
    {
        this.configFlag = configFlag;
        return this;
    }

    public String getName()
    {
        return name;
    }

    public ESRequestType setName(String name)
    {
        this.name = name;
        return this;
    }

    public ArrayList<String> getFund()
    {
        return this.funds;
    }

    public void addFund(String fundName)
    {
        this.funds.add(fundName);
    }

    //vacationTypes
    public void addType(int type)
    {
        this.vacationTypes.add(type);
    }

    public ArrayList<Integer> getVacationTypes()
    {
        return vacationTypes;
    }


    public ArrayList<ReaderAccessType> getReaderAccessTypes()
    {
        return readerAccessTypes;
    }

    /**
     * Appends the given entries to the current list instead of replacing it, so calling it twice
     * keeps both sets.
     */
    public void setReaderAccessTypes(ArrayList<ReaderAccessType> readerAccessTypes)
    {
        this.readerAccessTypes.addAll(readerAccessTypes);
    }

    public boolean isDoctorFromTo()
    {
        // Tests bit 0 only: configFlag 3 gives 3 & 1 = 1, so true; configFlag 2 gives 0, so false.
        return (this.configFlag & CONFIG_FLAG_DOCTOR_FROM_TO) == CONFIG_FLAG_DOCTOR_FROM_TO;
    }

    public boolean isEventRequest()
    {
        // The int constant widens to -1L, so only a typeFlag of exactly -1 counts.
        return this.typeFlag == TYPE_FLAG_EVENT_REQUEST;
    }

    /**
     * Field order must match writeToParcel.
     */
    protected ESRequestType(Parcel in)
    {
        typeFlag             = in.readLong();
        configFlag           = in.readInt();
        name                 = in.readString();
        // The vacation type list goes through Java serialization to match writeSerializable, while
        // funds and reader access types use the typed list calls.
        vacationTypes        = (ArrayList) in.readSerializable();
        funds                = in.createStringArrayList();
        readerAccessTypes    = in.createTypedArrayList(ReaderAccessType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(typeFlag);
        dest.writeInt(configFlag);
        dest.writeString(name);
        dest.writeSerializable(vacationTypes);
        dest.writeStringList(funds);
        dest.writeTypedList(readerAccessTypes);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ESRequestType> CREATOR = new Creator<ESRequestType>() {
        @Override
        public ESRequestType createFromParcel(Parcel in) {
            return new ESRequestType(in);
        }

        @Override
        public ESRequestType[] newArray(int size) {
            return new ESRequestType[size];
        }
    };

    @Override
    public String toString() {
        return "ESRequestType{" +
                "typeFlag=" + typeFlag +
                ", name='" + name + '\'' +
                ", readerAccessTypes=" + readerAccessTypes +
                '}';
    }
}
