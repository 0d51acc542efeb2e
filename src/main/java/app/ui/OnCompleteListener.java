package app.ui;

/**
 * Generic on complete event
 */
public interface OnCompleteListener {
    /**
     * Signal completion of an event.
     */
    void onComplete();
}
