package app.resource;

/** An option button of a message dialog; its id is the "button-<id>" link of the page. */
public enum MessageOption {
    OK("OK", "Button_OK"),
    SIGN_OUT("SIGN_OUT", "Account_Sign_Out_Button"),
    CANCEL("CANCEL", "Button_Cancel");

    private final String id;
    private final String labelKey;

    MessageOption(String id, String labelKey) {
        this.id = id;
        this.labelKey = labelKey;
    }

    public String getId() {
        return id;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public static MessageOption fromId(String id) {
        for (MessageOption option : values()) {
            if (option.id.equalsIgnoreCase(id)) {
                return option;
            }
        }
        return null;
    }
}
