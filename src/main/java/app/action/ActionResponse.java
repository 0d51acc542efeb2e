package app.action;

/** What an action answered: a message for the user and the value it gives (such as where an item's audio now is). */
public class ActionResponse {
    private final String message;
    private final Object value;

    public ActionResponse(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public Object getValue() {
        return value;
    }
}
