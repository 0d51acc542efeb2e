package app.sync;

import kotlinx.coroutines.internal.Symbol;

// The semaphore queue's constants, private in kotlinx.coroutines' own SemaphoreKt.
final class Semaphores {
    /**
     * Read once, when the class loads; 16 when the property is unset or is not a number.
     */
    private static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);
    private static final Symbol TAKEN = new Symbol("TAKEN");

    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol getTakenToken() {
        return TAKEN;
    }
}
