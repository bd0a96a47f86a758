package unnamed;

/** A view or page that may take a back press; true when it did. */
public interface BackPressHandler {
    boolean onBackPressed();
}
