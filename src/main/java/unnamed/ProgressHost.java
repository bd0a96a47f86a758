package unnamed;

/** A configuration screen whose toolbar shows the saving progress; an edit dismisses it. */
public interface ProgressHost {
    void dismissProgress();
}
