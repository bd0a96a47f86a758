package co.welvotro.android.billing

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A purchase to verify with the server, kept until synced (table `historical_insight_purchased_item_requests`). */
@Entity(tableName = "historical_insight_purchased_item_requests")
data class ServerPurchasedItemRequest(
        @PrimaryKey @ColumnInfo(name = "purchased_date") val purchasedDate: Long,
        @ColumnInfo(name = "receipt_token") val receiptToken: String,
        @ColumnInfo(name = "type") val type: String,
        @ColumnInfo(name = "packs") val packs: String,
        @ColumnInfo(name = "synced") val synced: Boolean)
