/*
 * Checks that the scheduler from MainThreadSchedulers runs delayed tasks on the Android main
 * looper as Robolectric's shadow looper moves its clock forward, and that a task or worker
 * disposed before its time never runs.
 */
package app.schedulers;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulersTest {

    @Test
    public void runsTasksOnMainLooperAfterDelayAndDisposedOnesNever() {
        final List<String> ran = new ArrayList<>();
        Scheduler scheduler = MainThreadSchedulers.getMainThread();
        // The task records "direct" only when it runs on the main looper, so running on any other
        // thread shows up as "off main" and fails the list checks.
        scheduler.scheduleDirect(() -> ran.add(Looper.myLooper() == getMainLooper() ? "direct" : "off main"),
                100, MILLISECONDS);
        Disposable cancelled = scheduler.scheduleDirect(() -> ran.add("cancelled"), 100, MILLISECONDS);
        cancelled.dispose();
        scheduler.createWorker().schedule(() -> ran.add("worker"), 50, MILLISECONDS);
        Scheduler.Worker disposedWorker = scheduler.createWorker();
        disposedWorker.schedule(() -> ran.add("disposed worker"), 50, MILLISECONDS);
        disposedWorker.dispose();

        ShadowLooper looper = shadowOf(getMainLooper());
        // At 49 ms neither the 50 ms worker task nor the 100 ms direct task is due, so nothing has
        // run.
        looper.idleFor(49, MILLISECONDS);
        assertEquals(Arrays.asList(), ran);
        // The clock now stands at 49 + 50 = 99 ms, so the 50 ms worker task has run but the 100 ms
        // direct task has not.
        looper.idleFor(50, MILLISECONDS);
        assertEquals(Arrays.asList("worker"), ran);
        // At 100 ms the direct task runs, but the cancelled task due at the same moment does not.
        looper.idleFor(1, MILLISECONDS);
        assertEquals(Arrays.asList("worker", "direct"), ran);

        assertTrue(cancelled.isDisposed());
        // A disposed worker accepts no new work: even a zero-delay schedule comes back already
        // disposed.
        assertTrue(disposedWorker.schedule(() -> ran.add("late"), 0, MILLISECONDS).isDisposed());
        // A further second lets any stray task run, so the unchanged list shows that no disposed
        // or late task was queued.
        looper.idleFor(1000, MILLISECONDS);
        assertEquals(Arrays.asList("worker", "direct"), ran);
    }
}
