/*
 * Holds an access type's id and name as a Parcelable, so it can be passed between Android
 * components. The Parcel constructor reads the fields in the order writeToParcel writes them, and
 * CREATOR rebuilds instances from that Parcel.
 */
package cz.solledor.mobile.sysdo.model

import android.os.Parcel
import android.os.Parcelable

class AccessType() : Parcelable {
    var accessTypeId: Int = 0
    /**
     * Can become null after unparceling, since readString may return null.
     */
    var accessTypeName: String? = ""

    constructor(parcel: Parcel) : this() {
        accessTypeId = parcel.readInt()
        accessTypeName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accessTypeId)
        parcel.writeString(accessTypeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AccessType(id=$accessTypeId, name=$accessTypeName)"
    }

    companion object CREATOR : Parcelable.Creator<AccessType> {
        override fun createFromParcel(parcel: Parcel): AccessType {
            return AccessType(parcel)
        }

        override fun newArray(size: Int): Array<AccessType?> {
            return arrayOfNulls(size)
        }
    }


}
