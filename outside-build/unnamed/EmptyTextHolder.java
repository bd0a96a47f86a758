/*
 * Holds a single shared TextStyle built with an empty string.
 */
package unnamed;

public abstract class EmptyTextHolder {
    public static final TextStyle EMPTY_TEXT = new TextStyle(TextKinds.STRING, TextKinds.STRING, "");
}
