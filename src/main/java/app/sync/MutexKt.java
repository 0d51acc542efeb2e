package app.sync;

import l6.h0_2;

public abstract class MutexKt {

  private static final h0_2 noOwner = new h0_2("NO_OWNER");

  private static final h0_2 alreadyLockedByOwner = new h0_2("ALREADY_LOCKED_BY_OWNER");

  public static final Mutex createMutex(boolean locked) {
    return new MutexImpl(locked);
  }

  public static final h0_2 getNoOwnerToken() {
    return noOwner;
  }

  public static Mutex createMutexWithDefaults(boolean locked, int mask, Object marker) {
    if ((mask & 0x1) != 0) {
      locked = false;
    }
    return createMutex(locked);
  }
}
