/*
 * Provides the Scheduler for the Android main thread, a HandlerScheduler over the main Looper.
 * RxAndroidPlugins hooks may replace it once at initialization and again on each getMainThread
 * call.
 */
package app.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public abstract class MainThreadSchedulers {
    /**
     * Passing a Callable lets an init hook avoid building the default scheduler.
     */
    private static final Scheduler mainThread = RxAndroidPlugins.initMainThreadScheduler(new Callable() {
        public Scheduler call() {
            return MainThreadSchedulers.MainThreadHolder.instance;
        }
    });

    public static Scheduler getMainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThread);
    }

    // The scheduler is created when the holder class is first loaded
    private abstract static class MainThreadHolder {
        static final Scheduler instance = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
