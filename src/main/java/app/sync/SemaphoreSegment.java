/*
 * One segment in a linked chain of semaphore slots; each segment holds Semaphores.segmentSize()
 * atomic references, addressed by slot index.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
  private final AtomicReferenceArray slots;

  public SemaphoreSegment(long id, SemaphoreSegment previous, int pointers) {
    super(id, previous, pointers);
    this.slots = new AtomicReferenceArray<>(Semaphores.segmentSize());
  }

  public int getNumberOfSlots() {
    return Semaphores.segmentSize();
  }

  public void onCancellation(int index, Throwable cause, CoroutineContext context) {
    // A cancelled slot is overwritten with the taken token before onSlotCleaned reports it to the
    // Segment base.
    getSlots().set(index, Semaphores.getTakenToken());
    onSlotCleaned();
  }

  public final AtomicReferenceArray getSlots() {
    return this.slots;
  }

  public String toString() {
    // Prints the segment id and identity-style hashCode, e.g. "SemaphoreSegment[id=3,
    // hashCode=12345]".
    StringBuilder sb = new StringBuilder();
    sb.append("SemaphoreSegment[id=");
    sb.append(this.id);
    sb.append(", hashCode=");
    sb.append(hashCode());
    sb.append(']');
    return sb.toString();
  }
}
