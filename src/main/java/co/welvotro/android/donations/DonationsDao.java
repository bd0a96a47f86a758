package co.welvotro.android.donations;

import androidx.room.Dao;

/** Unsynced donations (table unsynced_donations); no file queries it yet. */
@Dao
public interface DonationsDao {
}
