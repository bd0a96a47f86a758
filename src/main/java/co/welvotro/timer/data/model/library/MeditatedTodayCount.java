package co.welvotro.timer.data.model.library;

import java.io.Serializable;

public class MeditatedTodayCount implements Serializable {
    /**
     * Read and written only through getMeditatedTodayCount and setMeditatedTodayCount. It is 0
     * until set.
     */
    int count;

    /**
     * Get the meditated today count
     */
    public int getMeditatedTodayCount() {
        return count;
    }

    /**
     * Set the meditated today count
     */
    public void setMeditatedTodayCount(int count) {
        this.count = count;
    }

}
