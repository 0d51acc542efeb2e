package app.keyboard;

/** Receives the text of the keys tapped on the app's own keyboard. */
public interface KeyboardListener {
    void onKeyboardText(String text);
}
