package app.parcels

/**
 * The parcel format.
 */
object ParcelCodec {
    // the version of the parcel format
    val version: Int = 1
}
