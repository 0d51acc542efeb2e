package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tests' ways into a screen's page: a drawer item tapped, its web view, the HTML it shows, a link sent from it, keys pressed. */
public final class PageViews {
    private PageViews() {
    }

    /**
     * Robolectric holds main-looper work queued, so fragment transactions and posted tasks only
     * run when this drains the queue.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer item of that title, tapped
    public static void tap(Activity activity, String title) {
        // Matches the title text as the menu shows it, so a renamed item fails here with an
        // AssertionError rather than tapping nothing.
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int n = 0; n < menu.size(); n++) {
            if (menu.getItem(n).getTitle().toString().equals(title)) {
                // Flag 0 sends the item through the same selection listener a real tap reaches.
                menu.performIdentifierAction(menu.getItem(n).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /**
     * Depth-first in child order, and the first web view found wins. Returns null when the tree
     * holds none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // A plain View that is not a group ends the loop at once.
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            WebView found = webView(((ViewGroup) view).getChildAt(n));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String page(Fragment fragment) {
        // Only data given to loadDataWithBaseURL is seen here. With no web view in the fragment
        // this throws NullPointerException.
        return shadowOf(webView(fragment.getView())).getLastLoadDataWithBaseURL().data;
    }

    // A link or form sent from the page, as the web view hands it on
    public static void send(Fragment fragment, String url) {
        WebView view = webView(fragment.getView());
        // The client is called directly, so no navigation takes place, and its return value is
        // dropped.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void press(Fragment fragment, String... tags) {
        for (String tag : tags) {
            // Tags are clicked in the order given. A missing tag throws NullPointerException here.
            fragment.getView().findViewWithTag(tag).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Back from a screen, the demo books are still the current module's: a search finds a word of them, an About link opens its chapter
    public static void assertDemoBooksCurrentAfterBack(FragmentActivity activity) throws InterruptedException {
        activity.onBackPressed();
        tap(activity, "Search");
        ((EditText) activity.findViewById(R.id.search_entry)).setText("Tobias");
        activity.findViewById(R.id.search_button).performClick();
        TextView count = activity.findViewById(R.id.count_label);
        // The search finishes off the main thread. This polls up to 1000 times with a 10 ms sleep,
        // about 10 s, idling each time so posted results land. It stops once the label has text.
        for (int n = 0; n < 1000 && count.length() == 0; n++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("4 found", count.getText().toString());
        tap(activity, "About");
        send(activity.getSupportFragmentManager().findFragmentById(R.id.container), "file:///android_asset/R-0");
        String home = ((TextView) activity.findViewById(R.id.home_text)).getText().toString();
        assertTrue(home, home.startsWith("The Story of the Lamp-Lighter\n\nMira Learns the Round"));
    }

    // Each picture that the page names (an img's src, a style's url) is in the assets and decodes to more than a dot
    public static void assertPicturesShow(Activity activity, String html) throws IOException {
        // Group 1 holds an img's src and group 2 a style's url(). Names are URL-decoded before the
        // asset lookup, so "a%20b.png" opens "a b.png".
        Matcher picture = Pattern.compile("src=\"([^\"]+)\"|url\\('([^']+)'\\)").matcher(html);
        while (picture.find()) {
            String name = Uri.decode(picture.group(1) != null ? picture.group(1) : picture.group(2));
            try (InputStream in = activity.getAssets().open(name)) {
                // decodeStream gives null for bytes it cannot decode, and the next line then
                // throws rather than failing the assertion.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                assertTrue(name, bitmap.getWidth() > 1 && bitmap.getHeight() > 1);
            }
        }
    }
}
