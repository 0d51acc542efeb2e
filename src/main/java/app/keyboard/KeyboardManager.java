package app.keyboard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

/** Puts the app's own keyboard under an entry field that the system keyboard leaves alone. */
public class KeyboardManager {
    private KeyboardListener listener;
    private EditText entryField;

    public KeyboardManager(KeyboardListener listener) {
        this.listener = listener;
    }

    /** An entry field that does not open the system keyboard. */
    public EditText createEntryField(Activity activity) {
        entryField = new EditText(activity);
        entryField.setShowSoftInputOnFocus(false);
        entryField.setSingleLine(true);
        return entryField;
    }

    /** Where the keys' text goes. */
    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** Shows the keyboard under the entry field; its keys go to the listener. */
    public void attachLayout(KeyboardLayout layout) {
        layout.setKeyboardListener(listener);
        if (layout.getParent() == null && entryField != null && entryField.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) entryField.getParent();
            parent.addView(layout, parent.indexOfChild(entryField) + 1);
        }
    }
}
