package app.ui;

/**
 * Callback for page load events
 */
public abstract class PageCallback {
    /**
     * Called when page has started loading
     */
    public void onPageStarted() {
        
    }

    /**
     * Called when page and all resources have loaded
     */
    public void onReady() {
        
    }

    /**
     * Called when a page loading error occured
     */
    public void onError() {
        
    }

    /**
     * When url has been changed
     *
     * @param url The url
     */
    public abstract void onUrlChanged(String url);

    /**
     * Tells the client to intercept URLs or not
     */
    public boolean shouldIntercept() {
        return true;
    }
}
