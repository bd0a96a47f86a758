package co.welvotro.timer2.backend.models;

/**
 * One user setting as the server keeps it: its name and whether it is on.
 */
public class UserSetting {
    public final String key;
    public final boolean value;

    public UserSetting(String key, boolean value) {
        this.key = key;
        this.value = value;
    }
}
