/*
 * Adapts an Android Handler into an RxJava Scheduler, so scheduled work runs on that Handler's
 * looper thread. Direct scheduling and workers both pass each runnable through the RxJavaPlugins
 * hook, wrap it in a ScheduledRunnable and queue it with the delay converted to milliseconds. A
 * ScheduledRunnable cancels its own pending post. Workers also tag their messages, so disposing a
 * worker drops everything it still has queued.
 */
package app.schedulers;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    public Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler);
    }

    /**
     * Posts straight to the Handler without a worker, so the returned ScheduledRunnable cancels
     * only this one post; for example, a delay of 2 with SECONDS is posted at 2000 ms.
     */
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            runnable = RxJavaPlugins.onSchedule(runnable);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        /**
         * Volatile so that a dispose on another thread is seen by schedule and isDisposed.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
            if (runnable == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                return Disposables.disposed();
            } else {
                runnable = RxJavaPlugins.onSchedule(runnable);
                ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
                // A Message is obtained instead of calling postDelayed so that its obj can be set
                // as a removal token.
                Message message = Message.obtain(this.handler, scheduled);
                // Tag the message with this worker so dispose() can remove all of its messages
                message.obj = this;
                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // Checked again after sending because dispose may have run between the first check
                // and the send, and its bulk removal could have missed this message.
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return Disposables.disposed();
                } else {
                    return scheduled;
                }
            }
        }

        public void dispose() {
            this.disposed = true;
            // Drops every pending callback and message whose obj is this worker; a task already
            // running is not interrupted.
            this.handler.removeCallbacksAndMessages(this);
        }

        public boolean isDisposed() {
            return this.disposed;
        }
    }

    /**
     * The same object is posted to the Handler and returned as the Disposable, so disposing it
     * removes exactly its own pending post.
     */
    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable delegate;
        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        public void dispose() {
            this.disposed = true;
            this.handler.removeCallbacks(this);
        }

        public boolean isDisposed() {
            return this.disposed;
        }

        public void run() {
            try {
                this.delegate.run();
            } catch (Throwable error) {
                // Errors from the task go to the RxJava global error handler instead of escaping
                // onto the looper thread.
                RxJavaPlugins.onError(error);
            }

        }
    }
}
