package co.welvotro.android.billing;

import androidx.room.Dao;

/** Purchase requests to sync (table historical_insight_purchased_item_requests); no file queries it yet. */
@Dao
public interface HistoricalPurchasedItemsDao {
}
