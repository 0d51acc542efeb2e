/*
 * Closes a resource without masking an earlier failure: with no cause, close errors propagate;
 * otherwise they go to Exceptions.addSuppressed with the cause and are not rethrown.
 */
package app.io;

import java.io.Closeable;

import app.errors.Exceptions;

public abstract class IoUtils {
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    Exceptions.addSuppressed(cause, closeError);
                }
            }
        } catch (Throwable undeclared) {
            // Propagates close failures, including a checked IOException, without declaring them.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any throwable is thrown as-is.
        throw (T) thrown;
    }
}
