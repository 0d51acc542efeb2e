package app.errors;

public final class Exceptions {

    private Exceptions() {
    }

    /** Attaches the error to the cause as suppressed (not to itself). */
    public static void addSuppressed(Throwable cause, Throwable error) {
        if (cause != error) {
            cause.addSuppressed(error);
        }
    }
}
