/*
 * Owner-aware coroutine lock: lock suspends through a Continuation, isLocked reports the state,
 * and unlock releases it for an owner.
 */
package app.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface Mutex {

  abstract class MutexDefaults {
    /**
     * Bit 0 of mask set means owner was left out, so null is passed; a non-null superCall is
     * rejected.
     */
    public static void unlockWithDefaults(Mutex mutex, Object owner, int mask, Object superCall) {
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
      }
      mutex.unlock((mask & 0x1) != 0 ? null : owner);
    }
  }

  public abstract Object lock(Object owner, Continuation<? super Unit> continuation);

  public abstract boolean isLocked();

  public abstract void unlock(Object owner);
}
