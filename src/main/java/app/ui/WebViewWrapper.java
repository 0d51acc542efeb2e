package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrapper around a web view
 */
public interface WebViewWrapper {
    /**
     * Set a callback for page loading events
     */
    void setCallback(PageCallback callback);

    float getScale();

    int getScrollYPosition();

    /**
     * loadHtml content into web view
     */
    void loadHtml(String html);

    /**
     * Run a script in the loaded page
     */
    void runJavaScript(String script);

    /**
     * The web view is typed Object, so this interface names no concrete web view class. Each
     * implementation decides which type it accepts.
     */
    void attachWebView(PageCallback callback, Activity context, Object webView, String baseUrl);

    /**
     * Load page from url
     */
    void loadUrl(String url);

    void stopLoading();

    void clear();

    void release();
    void setAllowFullScreen(boolean allowFullScreen);

    void setBackgroundColor(int bColor);

    void setFullyZoomedOut(boolean fullyZoomedOut);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setOnTouchListener(View.OnTouchListener touchListener);

    void setScrollbarFadingEnabled(boolean scrollBarFadingEnabled);

    void setVisibility(int visibility);

    void loadData(String html);

    void setLayerMode(int layerType, boolean enabled);
    void onPause();
    void onResume();

    void goForward();

    void reloadPage();
    boolean canGoBack();

    void goBack();

    /** Long presses do nothing: no text of the page can be selected and copied. */
    void disableLongPress();

    int getMeasuredHeight();
}
