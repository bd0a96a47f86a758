package unnamed;

/** Keeps a screen's title and the one before it (ActivityWelcome). */
public interface TitleHolder {
    CharSequence getSavedTitle();

    CharSequence getSavedPreviousTitle();

    void setSavedTitle(CharSequence title);

    void setSavedPreviousTitle(CharSequence previousTitle);
}
