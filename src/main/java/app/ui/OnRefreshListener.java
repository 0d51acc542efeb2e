package app.ui;

/**
 * Generic on refresh event
 */
public interface OnRefreshListener {

    /**
     * Called when a refresh should happen
     */
    void onRefresh();
}
