package co.welvotro.android.billing

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A purchase the user holds now (table `current_purchased_items`). */
@Entity(tableName = "current_purchased_items")
data class CurrentPurchasedItem(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "uid") val uid: Long,
        @ColumnInfo(name = "type") val type: String,
        @ColumnInfo(name = "packs") val packs: String,
        @ColumnInfo(name = "purchased_date") val purchasedDate: Long?,
        @ColumnInfo(name = "expiration_date") val expirationDate: Long?)
