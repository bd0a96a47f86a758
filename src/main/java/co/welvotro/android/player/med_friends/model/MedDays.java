package co.welvotro.android.player.med_friends.model;

/** One day of the current week: its letter, whether the user meditated then, and whether it is today. */
public class MedDays {
    public final String label;
    public final boolean hasSession;
    public final boolean today;

    public MedDays(String label, boolean hasSession, boolean today) {
        this.label = label;
        this.hasSession = hasSession;
        this.today = today;
    }
}
