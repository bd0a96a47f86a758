/*
 * Holds an image content block with an id and alt text, serializable through kotlinx.serialization
 * and writable to an Android Parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

import com.stripe.android.financialconnections.model.Image

import kotlinx.serialization.Serializable

@Serializable
public data class ImageWithAlt(
    val id: String,
    val image: Image,
    val alt: String
) : ContentBlock() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as id, then the image's own parcel form, then alt, so CREATOR must read them
     * back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        image.writeToParcel(parcel, flags)
        parcel.writeString(this.alt)
    }

    override fun toString(): String {
        return "Image(id=$id, image=$image, alt=$alt)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageWithAlt> = ParcelableCreator(11)
    }
}
