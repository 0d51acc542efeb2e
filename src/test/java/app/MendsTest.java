package app;

import static app.PageViews.idle;
import static app.PageViews.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.Book;
import app.core.DaoProvider;
import app.host.BaseApplication;
import app.ui.FontPreviewView;
import app.ui.SeekBarView;

/** Slips seen in use, each shown through the program as started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class MendsTest {
    private MainActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            all(((ViewGroup) view).getChildAt(n), type, found);
        }
        return found;
    }

    // Search: Back at once leaves no delayed call behind; a word typed with its accent is found
    // when accents are ignored, and the "Searching..." panel gives way to the results
    @Test
    public void searchFromTheDrawer() throws Exception {
        start();
        PageViews.tap(activity, "Search");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        PageViews.tap(activity, "Search");
        ((EditText) activity.findViewById(R.id.search_entry)).setText("fête");
        activity.findViewById(R.id.search_button).performClick();
        for (int n = 0; n < 500 && !(text(R.id.count_label).getText().toString().equals("1 found")
                && text(R.id.info_label).getText().length() == 0); n++) {
            Thread.sleep(10);
            idle();
        }
        Book book = ((DaoProvider) activity.getApplication()).getBook();
        assertEquals(1, book.getSearchResults().size());
        assertEquals("LMP", book.getSearchResults().get(0).getPageRef().getName());
        assertEquals(3, book.getSearchResults().get(0).getPageRef().getStartPage());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_panel).getVisibility());
    }

    // The text settings popup: the line spacing and the chosen font go on the home page at once, and after a restart;
    // the drawer marks the page shown
    @Test
    public void textSettingsAndTheDrawersMark() {
        start();
        TextView home = text(R.id.home_text);
        shadowOf(activity).clickMenuItem(MainActivity.TEXT_SETTINGS_ITEM);
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SeekBarView spacing = all(popup, SeekBarView.class, new ArrayList<SeekBarView>()).get(1);
        spacing.layout(0, 0, 400, 40);
        long now = SystemClock.uptimeMillis();
        spacing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, 5, 0));
        assertEquals(2.5f, home.getLineSpacingMultiplier(), 0.001);
        all(popup, FontPreviewView.class, new ArrayList<FontPreviewView>()).get(0).performClick();
        idle();
        View chooser = activity.getSupportFragmentManager().findFragmentByTag("Fragment-Font-Chooser").getView();
        RecyclerView fonts = (RecyclerView) ((ViewGroup) chooser.findViewById(R.id.settings_list_content)).getChildAt(0);
        fonts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 480, 800);
        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.findViewById(R.id.button_positive).performClick();
        idle();
        assertEquals("monospace", shadowOf(home.getTypeface()).getFontDescription().getFamilyName());

        start();
        assertEquals("monospace", shadowOf(text(R.id.home_text).getTypeface()).getFontDescription().getFamilyName());
        assertEquals(2.5f, text(R.id.home_text).getLineSpacingMultiplier(), 0.001);

        PageViews.tap(activity, "About");
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals("About", drawer.getCheckedItem().getTitle().toString());
    }

    private static void define(String expiry) throws Exception {
        String xml = "<app-definition type=\"SAB\"><app-name lang=\"en\">Dated Reader</app-name>"
                + "<interface-languages><writing-system code=\"en\" type=\"interface\" enabled=\"true\"/></interface-languages>"
                + "<translation-mappings default-lang=\"en\"/>" + expiry + "</app-definition>";
        ((BaseApplication) RuntimeEnvironment.getApplication()).loadDefinition(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    // Expiry: the app works through the whole expiry day (and the last of its days after install), and is
    // expired from the day after; Back on the expiry message ends as OK does
    @Test
    public void expiryTakesTheWholeDayAndBackEndsItAsOk() throws Exception {
        define("<expiry type=\"fixed-date\" stop-on-expiry=\"true\"><expiry-date value=\"" + daysFromToday(0) + "\"/></expiry>");
        start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message"));
        assertFalse(activity.isFinishing());

        define("<expiry type=\"fixed-date\" stop-on-expiry=\"true\"><expiry-date value=\"" + daysFromToday(-1) + "\"/><filename>expiry.html</filename></expiry>");
        start();
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message");
        assertTrue(page(message).contains("This copy of the app has expired."));
        message.getDialog().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());

        // days after install, counted from the start date the first start kept
        define("<expiry type=\"days-after-install\" stop-on-expiry=\"true\"><expiry-days value=\"3\"/></expiry>");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("start-date", daysFromToday(-3)).apply();
        start();
        assertFalse(activity.isFinishing());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("start-date", daysFromToday(-4)).apply();
        start();
        assertTrue(activity.isFinishing());
    }
}
