package app.schedulers;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import n4.r_2;

import q4.c_2;

final class HandlerScheduler extends r_2 {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    public r_2.b_2 a() {
        return new HandlerWorker(this.handler);
    }

    public q4.b_2 c(Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            runnable = i5.a_2.s(runnable);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    private static final class HandlerWorker extends r_2.b_2 {
        private final Handler handler;
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        public q4.b_2 c(Runnable runnable, long delay, TimeUnit unit) {
            if (runnable == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                return c_2.a();
            } else {
                runnable = i5.a_2.s(runnable);
                ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
                Message message = Message.obtain(this.handler, scheduled);
                // Tag the message with this worker so dispose() can remove all of its messages
                message.obj = this;
                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return c_2.a();
                } else {
                    return scheduled;
                }
            }
        }

        public void dispose() {
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        public boolean e() {
            return this.disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, q4.b_2 {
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

        public boolean e() {
            return this.disposed;
        }

        public void run() {
            try {
                this.delegate.run();
            } catch (Throwable error) {
                i5.a_2.q(error);
            }

        }
    }
}
