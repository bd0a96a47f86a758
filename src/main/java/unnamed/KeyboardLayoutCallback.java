package unnamed;

/** A fragment told when the soft keyboard shows or hides. */
public interface KeyboardLayoutCallback {
    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden();
}
