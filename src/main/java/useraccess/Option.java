/*
 * One choice in an option list: a raw value plus a display label kept in an ItemStore.
 */
package useraccess;

import app.resource.ItemStore;
import app.util.TextUtils;

public class Option {
    private ItemStore label;
    private String value;

    public Option(String value, String text) {
        this.value = value;
        this.label = new ItemStore();
        // Blank label text leaves the store empty instead of holding a blank entry.
        if (TextUtils.isNotBlank(text))
            this.label.put(ItemStore.VALUE_KEY, text);
    }

    public ItemStore getLabel() { return this.label; }
    public String getValue() { return this.value; }
    public boolean hasValue() {
        return TextUtils.isNotBlank(this.value);
    }
}
