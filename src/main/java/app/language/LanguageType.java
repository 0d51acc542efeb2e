package app.language;

/** The role of a writing system in the app definition. */
public enum LanguageType {
    /**
     * Each code is the role's name in lower case, as the definition writes it.
     */
    INTERFACE("interface"), VERNACULAR("vernacular"), GLOSS("gloss");

    private final String code;

    LanguageType(String code) {
        this.code = code;
    }

    // The name of the role in the definition's writing-system type attribute
    public String getCode() {
        return code;
    }
}
