package unnamed;

/** The toolbar's model: the user's picture and how many meditated with them. */
public class MeditatingFriendsSummary {
    private static MeditatingFriendsSummary last;
    public final String pictureUrl;
    public final int count;

    public MeditatingFriendsSummary(String pictureUrl, int count) {
        this.pictureUrl = pictureUrl;
        this.count = count;
        last = this;
    }

    public static MeditatingFriendsSummary getLast() {
        return last;
    }

    public static void reset() {
        last = null;
    }
}
