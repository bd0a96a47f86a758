package co.welvotro.android.billing;

import androidx.room.Dao;

/** Current purchases (table current_purchased_items); no file queries it yet. */
@Dao
public interface CurrentPurchasedItemsDao {
}
