package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import l6.e0_2;
import l6.h0_2;

import app.coroutines.CoroutineContext;

final class SemaphoreSegment extends e0_2 {
  private final AtomicReferenceArray slots;

  public SemaphoreSegment(long id, SemaphoreSegment previous, int pointers) {
    super(id, previous, pointers);
    this.slots = new AtomicReferenceArray<>(SemaphoreKt.segmentSize());
  }

  public int n() {
    return SemaphoreKt.segmentSize();
  }

  public void o(int index, Throwable cause, CoroutineContext context) {
    h0_2 takenToken = SemaphoreKt.getTakenToken();
    getSlots().set(index, takenToken);
    p();
  }

  public final AtomicReferenceArray getSlots() {
    return this.slots;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SemaphoreSegment[id=");
    sb.append(this.c);
    sb.append(", hashCode=");
    sb.append(hashCode());
    sb.append(']');
    return sb.toString();
  }
}
