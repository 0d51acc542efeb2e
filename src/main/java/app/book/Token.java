/*
 * Token with a type, a name fixed at construction, and a value that can grow word by word; blank
 * checks on name and value go through TextUtils, and the copy constructor duplicates all three
 * fields from another token.
 */
package app.book;

import app.util.TextUtils;

public class Token {
    private String value;
    /**
     * Final, so only the constructors set it, unlike type and value.
     */
    private final String name;
    private String type;

    public Token() {
        this.type = "";
        this.name = "";
        this.value = "";
    }

    /**
     * A blank current value is replaced rather than joined, which avoids a leading space; e.g.
     * starting from "" then appending "a" and "b" yields "a b".
     */
    public void appendValue(String value) {
        if (TextUtils.isNotBlank(this.value)) {
            this.value += " " + value;
        } else {
            this.value = value;
        }
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public boolean hasValue() {
        return TextUtils.isNotBlank(this.value);
    }

    public boolean hasName() {
        return TextUtils.isNotBlank(this.name);
    }

    public void setType(String type) {
        this.type = type;
    }

    public Token(String type, String value) {
        this.type = type;
        this.name = "";
        this.value = value;
    }

    public Token(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Copies type, name and value from the source token; the strings are shared, which is harmless
     * because String is immutable.
     */
    public Token(Token source) {
        this.type = source.getType();
        this.name = source.getName();
        this.value = source.getValue();
    }
}
