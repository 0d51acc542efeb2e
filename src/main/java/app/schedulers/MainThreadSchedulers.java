package app.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import n4.r_2;

public abstract class MainThreadSchedulers {
    private static final r_2 mainThread = o4.a_2.d(new Callable() {
        public r_2 call() {
            return MainThreadSchedulers.MainThreadHolder.instance;
        }
    });

    public static r_2 getMainThread() {
        return o4.a_2.e(mainThread);
    }

    // The scheduler is created when the holder class is first loaded
    private abstract static class MainThreadHolder {
        static final r_2 instance = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
