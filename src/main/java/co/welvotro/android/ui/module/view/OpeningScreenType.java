package co.welvotro.android.ui.module.view;

/** The screens the app can open on, each stored under its key. */
public enum OpeningScreenType {
    COMMUNITY_MAP("community_map"),
    TIMER("timer"),
    EXPLORE("explore");

    private final String key;

    OpeningScreenType(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    public static OpeningScreenType fromKey(String key) {
        for (OpeningScreenType type : values()) {
            if (type.key.equals(key)) return type;
        }
        return null;
    }
}
