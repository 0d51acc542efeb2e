/*
 * Describes one form input: a name, a title and description held in ItemStore objects, a type that
 * defaults to TEXT, length limits starting at 0 and 100, a required flag and an option list built
 * on first request.
 */
package useraccess;

import app.resource.ItemStore;
import app.util.TextUtils;

public class InputField {
    private ItemStore description;
    private OptionList options;
    private int maxLength;
    private int minLength;
    private boolean required;
    private String name;
    private ItemStore title;
    private InputType type;

    public InputField() {
        initFields();
    }

    private void initFields() {
        this.type = InputType.TEXT;
        this.title = new ItemStore();
        this.description = new ItemStore();
        this.minLength = 0;
        this.maxLength = 100;
    }

    public Option addOption(String value) {
        return getOptions().addOption(value, "");
    }
    public ItemStore getDescription() { return this.description; }
    public String getName() { return this.name; }
    public InputType getType() { return this.type; }
    /**
     * Creates the list on first use, so callers, addOption included, never receive null.
     */
    public OptionList getOptions() {
        if (this.options == null)
            this.options = new OptionList();
        return this.options;
    }
    public ItemStore getTitle() { return this.title; }
    public boolean hasDescription() { return this.description != null && this.description.hasItems(); }
    public boolean isRequired() { return this.required; }
    public void setName(String name) { this.name = name; }
    /**
     * Blank or unrecognised strings fall back to TEXT; for example "tel" gives TELEPHONE_NUMBER,
     * while "phone" is not in the lookup and yields TEXT.
     */
    public void setType(String type) {
        InputType inputType = TextUtils.isNotBlank(type)
                ? InputType.fromValue(type)
                : null;
        this.type = inputType;
        if (inputType == null)
            this.type = InputType.TEXT;
    }
    public void setRequired(boolean state) { this.required = state; }
    /**
     * Stores the text under the store's VALUE_KEY entry.
     */
    public void setTitle(String value) {
        this.title.put(ItemStore.VALUE_KEY, value);
    }

    private String displayName;

    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
