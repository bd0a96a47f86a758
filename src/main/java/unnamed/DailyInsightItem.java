package unnamed;

import co.welvotro.android.firebase.models.Picture;
import co.welvotro.android.firebase.models.User;

/** A daily insight as a publisher's page lists it: its title, publisher and picture. */
public class DailyInsightItem {
    public String id;
    public String title;
    public User publisher;
    public Picture picture;
}
