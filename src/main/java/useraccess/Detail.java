/*
 * Pairs a user detail's key, which is fixed at construction, with a value that setValue may later
 * replace.
 */
package useraccess;

/**
 * One detail of a user (code and value).
 */
public class Detail {
    private final String key;
    private String value;

    public Detail(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
