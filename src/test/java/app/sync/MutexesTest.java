/*
 * Drives Mutex from Java by calling its suspending lock with an explicit owner and a hand-built
 * Continuation that records how it is resumed. lock returns Unit when the mutex is free, or
 * COROUTINE_SUSPENDED when it must wait. A waiting owner is later resumed through the continuation
 * when the holder unlocks.
 */
package app.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class MutexesTest {
    /**
     * A one-slot holder written by the continuation, so a test can check whether a waiter was
     * resumed and with what result; null means it was never resumed.
     */
    private final Object[] resumed = new Object[1];
    /**
     * Runs in the empty coroutine context, and its resumeWith only stores the result.
     */
    private final Continuation<Unit> continuation = new Continuation<Unit>() {
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        public void resumeWith(Object result) {
            resumed[0] = result;
        }
    };

    @Test
    public void ownerLocksAndUnlocks() {
        Object owner = new Object();
        Mutex mutex = Mutexes.createMutex(false);
        assertFalse(mutex.isLocked());
        // The mutex is free, so lock takes it at once and returns Unit without suspending.
        assertSame(Unit.INSTANCE, mutex.lock(owner, continuation));
        assertTrue(mutex.isLocked());
        try {
            // Unlocking with an owner other than the holder throws IllegalStateException, and the
            // mutex stays locked.
            mutex.unlock(new Object());
            fail("unlocked by another owner");
        } catch (IllegalStateException expected) {
        }
        assertTrue(mutex.isLocked());
        mutex.unlock(owner);
        assertFalse(mutex.isLocked());
        // The continuation was never used, because the lock did not suspend.
        assertNull(resumed[0]);
    }

    @Test
    public void waiterGetsLockWhenHolderUnlocks() {
        Object waiter = new Object();
        // Passing true creates a mutex that is already locked with no owner, which is why
        // unlock(null) releases it below.
        Mutex mutex = Mutexes.createMutex(true);
        assertTrue(mutex.isLocked());
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), mutex.lock(waiter, continuation));
        assertNull(resumed[0]);
        // Unlocking passes the lock straight to the waiter: its continuation gets Unit, and the
        // mutex stays locked, now held by the waiter.
        mutex.unlock(null);
        assertSame(Unit.INSTANCE, resumed[0]);
        assertTrue(mutex.isLocked());
        mutex.unlock(waiter);
        assertFalse(mutex.isLocked());
    }
}
