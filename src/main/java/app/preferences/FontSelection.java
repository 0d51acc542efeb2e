/*
 * A mutable description of one settings item: its kind is fixed at construction, and every other
 * field is set afterwards. For list items, labels and values describe the entries. Both arrays
 * start empty rather than null, and defaultChecked holds a true/false default next to the text
 * defaultValue.
 */
package app.preferences;

/** One item of the user's settings menu: a list choice or a checkbox. */
public class FontSelection {
    private final PreferenceType type;
    private String category;
    private String title;
    private String key;
    private String defaultValue;
    private String value;
    /**
     * Empty by default, so an item whose entries are never set can be looped over without a null
     * check.
     */
    private String[] labels = new String[0];
    private String[] values = new String[0];
    private boolean defaultChecked;

    public FontSelection(PreferenceType type) {
        this.type = type;
    }

    public PreferenceType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The labels (text keys) of the list entries. */
    public String[] getLabels() {
        return labels;
    }

    /**
     * Stores the caller's array as given, without copying it or checking its length against the
     * values, so later changes to that array show through getLabels.
     */
    public void setEntries(String[] labels) {
        this.labels = labels;
    }

    /** The stored values of the list entries. */
    public String[] getValues() {
        return values;
    }

    public void setEntryValues(String[] values) {
        this.values = values;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }
}
