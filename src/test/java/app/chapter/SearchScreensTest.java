package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.R;
import app.book.Book;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.Module;
import app.book.PageReference;
import app.core.DaoProvider;
import app.host.BaseActivity;
import app.menu.MenuItemType;
import app.ui.dialog.NavigationFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search and about page of the shipped demo module, each screen in a host activity. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    private Host host;
    private Book book;

    public static class Host extends BaseActivity implements SearchTask.OnSearchListener,
            PopupFragment.OnPopupLinkListener,
            NavigationFragment.OnBottomNavigationMenuListener {
        final List<String> events = new ArrayList<String>();
        boolean finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onSearchStarted() {
            finished = false;
        }

        public void onFirstResult() {
            events.add("first");
        }

        public void onResultAdded(LabeledPageReference result) {
        }

        public void onSearchFinished() {
            finished = true;
        }

        public void onResultSelected(int position) {
            events.add("result " + position);
        }

        public void onPopupLinkClicked(Module module, PageReference reference, int position) {
            events.add(module.getModuleName() + " " + reference.getName() + " " + reference.getStartPage()
                + ":" + reference.formatRanges());
        }

        public void onBottomNavigationItemSelected(MenuItemType type) {
            events.add("menu " + type);
        }

        public void onThemeChanged() {
        }

        public void onSizeChanged(int size) {
        }

        public void onSpacingChanged(int spacing) {
        }
    }

    @Before
    public void setUp() {
        book = ((DaoProvider) RuntimeEnvironment.getApplication()).getBook();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private Fragment show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    // types the text, sets the boxes and taps Search; returns the hits as "BOOK c:v text" once the search ends
    private List<String> search(String text, boolean wholeWords, boolean accents) throws InterruptedException {
        ((EditText) host.findViewById(R.id.search_entry)).setText(text);
        ((CheckBox) host.findViewById(R.id.whole_word_box)).setChecked(wholeWords);
        ((CheckBox) host.findViewById(R.id.accent_box)).setChecked(accents);
        host.findViewById(R.id.search_button).performClick();
        for (int n = 0; n < 1000 && !host.finished; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.finished);
        List<String> hits = new ArrayList<String>();
        for (LabeledPageReference hit : book.getSearchResults()) {
            PageReference ref = hit.getPageRef();
            hits.add(ref.getName() + " " + ref.getStartPage() + ":" + ref.formatRanges() + " " + hit.getText());
        }
        return hits;
    }

    private String count() {
        return ((TextView) host.findViewById(R.id.count_label)).getText().toString();
    }

    @Test
    public void searchFindsWordsOfTheDemoModule() throws Exception {
        show(SearchFragment.newInstance(""));
        // whole words: "lamp" but not "lamps"; headings are not searched; two matches in one verse count twice
        List<String> hits = search("lamp", true, false);
        assertEquals(3, hits.size());
        assertEquals("LMP 2:3 They went from <b><u>lamp</u></b> to <b><u>lamp</u></b>: the baker's corner, "
            + "the well, the bridge and the school.", hits.get(0));
        assertTrue(hits.get(1), hits.get(1).startsWith("LMP 2:4 The <b><u>lamp</u></b> at the bridge"));
        assertTrue(hits.get(2), hits.get(2).startsWith("LMP 2:6-8 ") && hits.get(2).contains("<b><u>lamp</u></b>-lighter"));
        assertEquals("4 found", count());
        assertEquals(3, ((ListView) host.findViewById(R.id.results_list)).getAdapter().getCount());
        assertTrue(host.events.contains("first"));
        ListView list = host.findViewById(R.id.results_list);
        list.performItemClick(null, 1, 1);
        assertTrue(host.events.contains("result 1"));

        // back to the form; part words: "lamps" too, in both books, upper case alike
        host.findViewById(R.id.cancel_button).performClick();
        hits = search("LAMP", false, false);
        assertEquals(7, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("LMP 1:1 ") && hits.get(0).contains("the <b><u>lamp</u></b>s of"));
        assertTrue(hits.get(6), hits.get(6).startsWith("SNG 4:1 When the evening <b><u>lamp</u></b>s"));
        assertEquals("8 found", count());
    }

    @Test
    public void accentsAreRemovedUnlessTheyMustMatch() throws Exception {
        // the definition's rule: é is e, the combining acute is dropped
        book.getConfig().putSetting("search-accents-to-remove", "\\u00E9>e \\u0301");
        Chapter page = book.getCurrentModule().addEntry("ACC").getOrCreatePage(1);
        page.createToken("v", "1", "Un café au lait.");
        page.createToken("v", "2", "Cafe\u0301 noir.");
        show(SearchFragment.newInstance(""));
        List<String> hits = search("cafe", true, false);
        assertEquals(2, hits.size());
        assertEquals("ACC 1:1 Un <b><u>cafe</u></b> au lait.", hits.get(0));
        assertEquals("ACC 1:2 <b><u>Cafe</u></b> noir.", hits.get(1));
        host.findViewById(R.id.cancel_button).performClick();
        assertEquals(0, search("cafe", true, true).size());
        host.findViewById(R.id.cancel_button).performClick();
        assertEquals(1, search("café", true, true).size());
    }

    @Test
    public void aboutPageOpensItsReferenceLinks() {
        LinkPopupFragment about = (LinkPopupFragment) show(LinkPopupFragment.newInstance());
        WebView view = (WebView) ((ViewGroup) about.getView().findViewById(R.id.web_view_parent)).getChildAt(0);
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a href=\"R-0\">The Lamp at the Bridge</a>")
            && html.contains("href=\"https://www.example.org/\""));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/R-0");
        assertEquals("[menu ABOUT, demo LMP 2:4]", host.events.toString());
    }
}
