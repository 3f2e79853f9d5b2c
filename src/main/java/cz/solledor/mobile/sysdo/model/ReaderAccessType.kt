/*
 * Holds a reader's id, name and the list of AccessType entries tied to it, as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. The nested list is
 * written with writeTypedList and rebuilt with AccessType's CREATOR, so each entry goes through
 * AccessType's own parceling.
 */
package cz.solledor.mobile.sysdo.model

import android.os.Parcel
import android.os.Parcelable

class ReaderAccessType() : Parcelable {
    var readerId: Int = 0
    var readerName: String? = ""
    var accessTypes: MutableList<AccessType> = mutableListOf()

    /**
     * Reads the id, the name and then the access types, and this order has to match what the
     * writer produced.
     */
    constructor(parcel: Parcel) : this() {
        readerId = parcel.readInt()
        readerName = parcel.readString()
        // The !! relies on a list having been written, which writeToParcel ensures because
        // accessTypes is non-null.
        accessTypes = parcel.createTypedArrayList(AccessType)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(readerId)
        parcel.writeString(readerName)
        parcel.writeTypedList(accessTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReaderAccessType> {
        override fun createFromParcel(parcel: Parcel): ReaderAccessType {
            return ReaderAccessType(parcel)
        }

        override fun newArray(size: Int): Array<ReaderAccessType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Lists each access type through AccessType.toString.
     */
    override fun toString(): String {
        return "ReaderAccessType(readerId=$readerId, readerName=$readerName, accessTypes=$accessTypes)"
    }


}
