package app.sync;

import kotlin.coroutines.CoroutineContext;

import app.coroutines.Continuation;

// The app's Mutex on kotlinx.coroutines' own mutex; lock hands the app's continuation on to it.
final class MutexImpl extends kotlinx.coroutines.sync.MutexImpl implements Mutex {
    MutexImpl(boolean locked) {
        super(locked);
    }

    public Object lock(Object owner, final Continuation continuation) {
        return lock(owner, new kotlin.coroutines.Continuation<Object>() {
            public CoroutineContext getContext() {
                return continuation.getContext();
            }

            public void resumeWith(Object result) {
                continuation.resumeWith(result);
            }
        });
    }
}
