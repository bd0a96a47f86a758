package unnamed;

/** Gets a back press first; true when it handled it. */
public interface BackPressedHandler {
    boolean onBackPressed();
}
