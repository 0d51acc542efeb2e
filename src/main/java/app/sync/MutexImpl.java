package app.sync;

// The app's Mutex on kotlinx.coroutines' own mutex.
final class MutexImpl extends kotlinx.coroutines.sync.MutexImpl implements Mutex {
    /**
     * With locked true the mutex starts held.
     */
    MutexImpl(boolean locked) {
        super(locked);
    }
}
