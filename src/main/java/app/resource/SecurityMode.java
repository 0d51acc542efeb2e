package app.resource;

/** Who may open the app: the definition's security mode. */
public enum SecurityMode {
    ANY_DEVICE, RESTRICTED_DEVICES, CODE_REQUIRED, REGISTER, CALCULATOR;

    // The definition's mode: "none" or "any-device", "restricted-devices", "code-required", ...; null if unknown
    public static SecurityMode fromString(String value) {
        if ("none".equalsIgnoreCase(value)) {
            return ANY_DEVICE;
        }
        for (SecurityMode mode : values()) {
            if (mode.name().replace('_', '-').equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return null;
    }
}
