package unnamed;

/** The experience level chosen at sign-up, kept in LocalPrefs; -1 means none is recorded. */
public class ExperienceStore {

    private final LocalPrefs localPrefs;

    public ExperienceStore(LocalPrefs localPrefs) {
        this.localPrefs = localPrefs;
    }

    public int get() {
        return localPrefs.getExperienceLevel();
    }

    public void save(int level) {
        localPrefs.setExperienceLevel(level);
    }
}
