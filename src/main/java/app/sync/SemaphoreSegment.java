package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
  private final AtomicReferenceArray slots;

  public SemaphoreSegment(long id, SemaphoreSegment previous, int pointers) {
    super(id, previous, pointers);
    this.slots = new AtomicReferenceArray<>(SemaphoreKt.segmentSize());
  }

  public int getNumberOfSlots() {
    return SemaphoreKt.segmentSize();
  }

  public void onCancellation(int index, Throwable cause, CoroutineContext context) {
    Symbol takenToken = SemaphoreKt.getTakenToken();
    getSlots().set(index, takenToken);
    onSlotCleaned();
  }

  public final AtomicReferenceArray getSlots() {
    return this.slots;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SemaphoreSegment[id=");
    sb.append(this.id);
    sb.append(", hashCode=");
    sb.append(hashCode());
    sb.append(']');
    return sb.toString();
  }
}
