package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

/** The tests' ways into a screen's page: a drawer item tapped, its web view, the HTML it shows, a link sent from it, keys pressed. */
public final class PageViews {
    private PageViews() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer item of that title, tapped
    public static void tap(Activity activity, String title) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int n = 0; n < menu.size(); n++) {
            if (menu.getItem(n).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(n).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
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
