package co.welvotro.android.player.med_friends.model;

import java.util.List;

/** The friends who meditated with the user: today's count, the user's days and the others who sat today. */
public class MedFriendsResponse {
    public int totalUsersMeditatedToday;
    public int consecutiveDays;
    public long secondsToday;
    public String userName;
    public String imageUrl;
    /** The last seven days, oldest first. */
    public List<Day> days;
    /** The others who meditated today. */
    public List<Friend> friends;

    public static class Day {
        public String title;
        public boolean meditated;
    }

    public static class Friend {
        public String id;
        public String name;
        public long secondsToday;
    }
}
