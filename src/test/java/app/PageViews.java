package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/** The tests' ways into a screen's page: its web view, the HTML it shows, a link sent from it, keys pressed. */
public final class PageViews {
    private PageViews() {
    }

    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            WebView found = webView(((ViewGroup) view).getChildAt(n));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String page(Fragment fragment) {
        return shadowOf(webView(fragment.getView())).getLastLoadDataWithBaseURL().data;
    }

    // A link or form sent from the page, as the web view hands it on
    public static void send(Fragment fragment, String url) {
        WebView view = webView(fragment.getView());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void press(Fragment fragment, String... tags) {
        for (String tag : tags) {
            fragment.getView().findViewWithTag(tag).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
