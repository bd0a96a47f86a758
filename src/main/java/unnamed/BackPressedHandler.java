package unnamed;

/** Takes a back press first (InsightDialog); true when it handled it. */
public interface BackPressedHandler {
    boolean onBackPressed();
}
