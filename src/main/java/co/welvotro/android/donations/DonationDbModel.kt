package co.welvotro.android.donations

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A donation not yet synced with the server (table `unsynced_donations`). */
@Entity(tableName = "unsynced_donations")
data class DonationDbModel(
        @PrimaryKey @ColumnInfo(name = "donation_id") val donationId: String,
        @ColumnInfo(name = "purchase_date") val purchaseDate: Long?,
        @ColumnInfo(name = "publisher_id") val publisherId: String,
        @ColumnInfo(name = "insight_type") val insightType: String,
        @ColumnInfo(name = "price_with_local_currency") val priceWithLocalCurrency: String,
        @ColumnInfo(name = "gratitude_thread_id") val gratitudeThreadId: String,
        @ColumnInfo(name = "gratitude_message") val gratitudeMessage: String,
        @ColumnInfo(name = "is_private") val isPrivate: Boolean,
        @ColumnInfo(name = "receipt") val receipt: String?,
        @ColumnInfo(name = "success") val success: Boolean)
