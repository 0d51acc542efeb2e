/*
 * Factory for MutexImpl instances that also holds shared owner-marker symbols.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class Mutexes {

  private static final Symbol noOwner = new Symbol("NO_OWNER");

  private static final Symbol alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");

  public static final Mutex createMutex(boolean locked) {
    return new MutexImpl(locked);
  }

  public static final Symbol getNoOwnerToken() {
    return noOwner;
  }

  public static Mutex createMutexWithDefaults(boolean locked, int mask, Object marker) {
    // Bit 0 of mask means locked was left out, so it becomes false; e.g. mask 1 with locked true
    // still yields an unlocked mutex.
    if ((mask & 0x1) != 0) {
      locked = false;
    }
    return createMutex(locked);
  }
}
