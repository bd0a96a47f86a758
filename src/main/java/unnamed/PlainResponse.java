package unnamed;

/**
 * A reply read as plain text.
 */
public class PlainResponse {
    public String text;
}
