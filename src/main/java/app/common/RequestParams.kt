/*
 * Lets request values travel in a parcel by writing only the held Bundle, ignoring the write
 * flags.
 */
package app.common

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * The values of a request, written into a parcel as one Bundle.
 */
class RequestParams(val values: Bundle) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(values)
    }
}
