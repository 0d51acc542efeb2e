/*
 * Starts MainActivity through Robolectric's full setup, drains the main looper, then prints the
 * activity title, the drawer's item titles in menu order and the text the container shows. The
 * texts helper walks the view tree depth-first from the container and appends each visible,
 * non-empty TextView on its own line.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program here: MainActivity under Robolectric (the Android host on these machines),
 * then prints what its screen shows. Run: mvn -B -q test -Dtest=RunMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunMain {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted, such as the first fragment being shown, so the
        // container holds a page before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("Title: " + activity.getTitle() + "\nDrawer:");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int n = 0; n < menu.size(); n++) {
            out.append("\n  - ").append(menu.getItem(n).getTitle());
        }
        out.append("\nPage:\n");
        texts(activity.findViewById(R.id.container), out);
        System.out.println(out);
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children; an empty TextView adds
     * nothing, because a TextView is not a ViewGroup and so is not searched further.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                texts(((ViewGroup) view).getChildAt(n), out);
            }
        }
    }
}
