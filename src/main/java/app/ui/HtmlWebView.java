/*
 * Shows app-built HTML in a WebView with JavaScript on and passes page events to a PageCallback:
 * page start, page finish, main-frame load errors, and link clicks when the callback asks to
 * intercept them. attachWebView sets the callback and the base URL that loadHtml and loadData then
 * use. release clears the callback before destroying the view, so any client event that arrives
 * later finds no callback to call.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The WebViewWrapper over android.webkit.WebView: pages of HTML whose link clicks go to the callback. */
public class HtmlWebView extends WebView implements WebViewWrapper {

    /**
     * Relative links and asset paths in loaded HTML resolve against the app's assets folder unless
     * attachWebView supplies another base.
     */
    public static final String DEFAULT_BASE_URL = "file:///android_asset/";

    private PageCallback callback;
    private String baseUrl = DEFAULT_BASE_URL;
    private boolean allowFullScreen;

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new LinkClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback viewCallback) {
                // Content that asks for full screen, such as video, is turned down at once by
                // reporting the custom view as hidden, unless setAllowFullScreen(true) was called.
                if (!allowFullScreen) {
                    viewCallback.onCustomViewHidden();
                }
            }
        });
    }

    private class LinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleLink(request.getUrl().toString());
        }

        /**
         * The older String overload serves Android versions that lack the WebResourceRequest one;
         * both route through handleLink, so links behave the same on either.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleLink(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) {
                callback.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) {
                callback.onReady();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failure of the page itself reports onError; a failed image or script inside
            // the page does not.
            if (callback != null && request.isForMainFrame()) {
                callback.onError();
            }
        }
    }

    /**
     * Returning true cancels the WebView's own navigation, so the page stays and the callback
     * decides what the URL means. With no callback, or one that does not intercept, the WebView
     * follows the link itself.
     */
    private boolean handleLink(String url) {
        if (callback != null && callback.shouldIntercept()) {
            callback.onUrlChanged(url);
            return true;
        }
        return false;
    }

    @Override
    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getScrollYPosition() {
        return getScrollY();
    }

    @Override
    public void loadHtml(String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    @Override
    public void runJavaScript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void attachWebView(PageCallback callback, Activity context, Object webView, String baseUrl) {
        setCallback(callback);
        if (baseUrl != null) {
            this.baseUrl = baseUrl;
        }
    }

    @Override
    public void clear() {
        // Stops any load, shows a blank page, then clears history so that going back cannot return
        // to the old content.
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
    }

    @Override
    public void release() {
        callback = null;
        stopLoading();
        destroy();
    }

    @Override
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    @Override
    public void setFullyZoomedOut(boolean fullyZoomedOut) {
        // The two settings together make a wide page open zoomed out to fit the screen width.
        getSettings().setLoadWithOverviewMode(fullyZoomedOut);
        getSettings().setUseWideViewPort(fullyZoomedOut);
    }

    @Override
    public void loadData(String html) {
        loadHtml(html);
    }

    @Override
    public void setLayerMode(int layerType, boolean enabled) {
        // With enabled false the view returns to no layer, whatever layerType is passed.
        setLayerType(enabled ? layerType : View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void reloadPage() {
        reload();
    }

    @Override
    public void disableLongPress() {
        // The listener consumes each long press, so the page shows no text selection or context
        // menu.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
    }
}
