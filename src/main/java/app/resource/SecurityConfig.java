package app.resource;

import app.style.StyleSet;
import useraccess.InputFieldList;

/** The definition's security settings: mode, features, texts, allowed devices, key and PIN. */
public class SecurityConfig {
    /**
     * Starts as ANY_DEVICE, so isPermissionRequired is false until another mode is set.
     */
    private SecurityMode mode = SecurityMode.ANY_DEVICE;
    private final Attributes2 settings = new Attributes2();
    private final LanguageSettings messages = new LanguageSettings();
    private final OptionList devices = new OptionList();
    private final StyleSet styles = new StyleSet();
    private final InputFieldList inputFields = new InputFieldList();
    /**
     * The key starts null while pin and userId start "", so hasKey treats null and "" the same.
     */
    private String key;
    private String pin = "";
    private String userId = "";

    public SecurityMode getMode() {
        return mode;
    }

    public void setMode(SecurityMode mode) {
        this.mode = mode;
    }

    /** The security features (access-code-algorithm, register-skip-action, ...). */
    public Attributes2 getSettings() {
        return settings;
    }

    public LanguageSettings getMessages() {
        return messages;
    }

    public OptionList getDevices() {
        return devices;
    }

    public StyleSet getStyles() {
        return styles;
    }

    /** The details a user enters to register or to be added. */
    public InputFieldList getInputFields() {
        return inputFields;
    }

    public boolean hasKey() {
        return key != null && !key.isEmpty();
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the key as stored, which may be null or empty; check hasKey first.
     */
    public String getEncodingKey() {
        return key;
    }

    /** Number of digits of an access code (feature "access-code-length", else 6). */
    public int getCodeLength() {
        // Read on every call, so a later change to the feature takes effect at once.
        return settings.getInt("access-code-length", 6);
    }

    /** Modes that check the device id need the permission to read it. */
    public boolean isPermissionRequired() {
        // A new mode that checks the device id must be added here as well.
        return mode == SecurityMode.RESTRICTED_DEVICES || mode == SecurityMode.CODE_REQUIRED;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Where the user accounts are kept (feature "users-database-path"). */
    public UsersLocation getLocation() {
        // Parsed from the feature on every call; what an absent feature gives is up to
        // UsersLocation.fromValue.
        return UsersLocation.fromValue(settings.getValue("users-database-path"));
    }
}
