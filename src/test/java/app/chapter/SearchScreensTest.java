package app.chapter;

import static app.PageViews.idle;
import static app.PageViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.MainActivity;
import app.R;
import app.book.Book;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.PageReference;
import app.core.DaoProvider;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search of the shipped demo module, from the program's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    private MainActivity activity;
    private Book book;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Taken from the application after setup, so these are the results the screen filled.
        book = ((DaoProvider) activity.getApplication()).getBook();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    // types the text, sets the boxes and taps Search; returns the hits as "BOOK c:v text" once the search ends
    private List<String> search(String text, boolean wholeWords, boolean accents) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_entry)).setText(text);
        ((CheckBox) activity.findViewById(R.id.whole_word_box)).setChecked(wholeWords);
        ((CheckBox) activity.findViewById(R.id.accent_box)).setChecked(accents);
        // Emptied so the wait below can tell this search's count from the previous one; without it
        // a repeated search would return at once with the old hits.
        text(R.id.count_label).setText("");
        activity.findViewById(R.id.search_button).performClick();
        // the count is shown, and the status cleared, when the search ends
        for (int n = 0; n < 1000 && (text(R.id.count_label).length() == 0 || text(R.id.info_label).length() > 0); n++) {
            Thread.sleep(10);
            // Runs what the search posted to the main looper, so the labels can change.
            idle();
        }
        List<String> hits = new ArrayList<String>();
        for (LabeledPageReference hit : book.getSearchResults()) {
            PageReference ref = hit.getPageRef();
            hits.add(ref.getName() + " " + ref.getStartPage() + ":" + ref.formatRanges() + " " + hit.getText());
        }
        return hits;
    }

    @Test
    public void searchFindsWordsOfTheDemoModule() throws Exception {
        // Back at once leaves no delayed call behind
        tap(activity, "Search");
        activity.onBackPressed();
        // A full second on the clock lets any delayed call run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        // part words: "lamps" too, in both books, upper case alike
        tap(activity, "Search");
        List<String> hits = search("LAMP", false, false);
        // Seven verses hold eight matches: the list has a row per verse, while the count label
        // counts matches.
        assertEquals(7, hits.size());
        // The hit keeps the text's own case and marks only the matched part, so "LAMP" marks
        // "lamp" inside "lamps".
        assertTrue(hits.get(0), hits.get(0).startsWith("LMP 1:1 ") && hits.get(0).contains("the <b><u>lamp</u></b>s of"));
        assertTrue(hits.get(6), hits.get(6).startsWith("SNG 4:1 When the evening <b><u>lamp</u></b>s"));
        assertEquals("8 found", text(R.id.count_label).getText().toString());

        // signs in the query are looked for as typed
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(1, search("early?\"", false, false).size());

        // back to the form; whole words: "lamp" but not "lamps"; headings are not searched; two matches in one verse count twice
        activity.findViewById(R.id.cancel_button).performClick();
        hits = search("lamp", true, false);
        assertEquals(3, hits.size());
        assertEquals("LMP 2:3 They went from <b><u>lamp</u></b> to <b><u>lamp</u></b>: the baker's corner, "
            + "the well, the bridge and the school.", hits.get(0));
        assertTrue(hits.get(1), hits.get(1).startsWith("LMP 2:4 The <b><u>lamp</u></b> at the bridge"));
        // A hit spanning verses shows its range, here 6 to 8; the hyphen ends the word, so
        // "lamp-lighter" counts as a whole-word match.
        assertTrue(hits.get(2), hits.get(2).startsWith("LMP 2:6-8 ") && hits.get(2).contains("<b><u>lamp</u></b>-lighter"));
        assertEquals("4 found", text(R.id.count_label).getText().toString());
        // the "Searching..." panel has given way to the results; a result opens its chapter on the home page
        assertEquals(View.GONE, activity.findViewById(R.id.progress_panel).getVisibility());
        ListView list = activity.findViewById(R.id.results_list);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second row, the verse checked on the home page below.
        list.performItemClick(null, 1, 1);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(text(R.id.home_text).getText().toString().contains("The lamp at the bridge"));
    }

    @Test
    public void accentsAreRemovedUnlessTheyMustMatch() throws Exception {
        // the definition's rule: é is e, the combining acute is dropped
        book.getConfig().putSetting("search-accents-to-remove", "\\u00E9>e \\u0301");
        // Added to the current module, so the search sees it next to the demo text.
        Chapter page = book.getCurrentModule().addEntry("ACC").getOrCreatePage(1);
        page.createToken("v", "1", "Un café au lait.");
        // This verse spells the accent as e followed by a combining acute, the other as one
        // precomposed character.
        page.createToken("v", "2", "Cafe\u0301 noir.");
        tap(activity, "Search");
        List<String> hits = search("cafe", true, false);
        assertEquals(2, hits.size());
        assertEquals("ACC 1:1 Un <b><u>cafe</u></b> au lait.", hits.get(0));
        assertEquals("ACC 1:2 <b><u>Cafe</u></b> noir.", hits.get(1));
        // the query is stripped of its accents as the text is
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(2, search("café", true, false).size());
        activity.findViewById(R.id.cancel_button).performClick();
        // With accents kept, "cafe" matches neither verse, since both carry an accent.
        assertEquals(0, search("cafe", true, true).size());
        activity.findViewById(R.id.cancel_button).performClick();
        // The precomposed é matches only the first verse; the second has e plus a combining mark.
        assertEquals(1, search("café", true, true).size());
    }
}
