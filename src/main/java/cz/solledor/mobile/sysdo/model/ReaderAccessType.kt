package cz.solledor.mobile.sysdo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Groups the access types available on one reader.
 */
class ReaderAccessType() : Parcelable {
    var readerId: Int = 0
    var readerName: String? = ""
    var accessTypes: MutableList<AccessType> = mutableListOf()

    /**
     * Reads the id, the name and then a serializable list, and this order has to match what the
     * writer produced.
     */
    constructor(parcel: Parcel) : this() {
        readerId = parcel.readInt()
        readerName = parcel.readString()
        // This is an unchecked cast, so any Serializable read here is accepted as the list until
        // its elements are actually used.
        accessTypes = parcel.readSerializable() as MutableList<AccessType>
    }

    /**
     * Only the id and the name are written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(readerId)
        parcel.writeString(readerName)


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

    override fun toString(): String {
        return "ReaderAccessType(readerId=$readerId, readerName=$readerName, accessTypes=$accessTypes)"
    }


}
