package app;

import static app.PageViews.page;
import static app.PageViews.send;
import static app.PageViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.book.TrackListing;
import app.host.BaseApplication;

/** The drawer's book items of the shipped definition: each opens its book as its type says. */
@RunWith(RobolectricTestRunner.class)
public class BookItemsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageViews.idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String home() {
        return ((TextView) activity.findViewById(R.id.home_text)).getText().toString();
    }

    private String title(ListView list, int position) {
        // The list's items are TrackListing entries.
        return ((TrackListing) list.getAdapter().getItem(position)).getTitle();
    }

    // the song book's list, by number, or by title as the definition's settings say; a chosen song shows on the home page
    @Test
    public void songsItemListsTheSongsAndShowsTheOneChosen() {
        tap(activity, "Songs");
        ListView list = screen().getView().findViewById(R.id.results_list);
        // The shipped song book has four songs, in numbered order by default.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Morning on the Road", title(list, 0));
        assertEquals("Evening Lamps", title(list, 3));
        // Position 2 of the numbered list is "Across the River", which the title order later puts
        // first.
        list.performItemClick(null, 2, 3);
        PageViews.idle();
        // Choosing a song closes the list, and the song's text shows on the home page.
        assertNull(screen());
        assertTrue(home(), home().startsWith("Songs of the Road\n\nAcross the River"));

        ((BaseApplication) activity.getApplication()).getAppModel().getAppSettings().putSetting("song-list-order", "title");
        tap(activity, "Songs");
        list = screen().getView().findViewById(R.id.results_list);
        assertEquals("Across the River", title(list, 0));
        assertEquals("Morning on the Road", title(list, 3));
    }

    // the picture story: a page at a time, with its picture and text, and links to the next and previous page;
    // a book item of module demo then shows that book's first chapter; the current module stays demo's
    @Test
    public void storyItemShowsItsPagesAndABookItemItsFirstChapter() throws InterruptedException {
        tap(activity, "The Red Kite");
        String html = page(screen());
        // The space in the picture's file name is escaped as %20 in the page.
        assertTrue(html, html.contains("<img src=\"books/stories/KTE/kite%201.png\"")
                && html.contains("Ana made a red kite") && html.contains("<a href=\"S-2\">Next</a>"));
        // The first page has no link to a page before it.
        assertFalse(html.contains("S-0"));
        send(screen(), "file:///android_asset/S-2");
        html = page(screen());
        assertTrue(html, html.contains("kite%202.png") && html.contains("<a href=\"S-1\">Previous</a>"));
        assertFalse(html.contains("Ana made a red kite"));
        PageViews.assertDemoBooksCurrentAfterBack(activity);

        tap(activity, "The Lamp-Lighter");
        assertNull(screen());
        assertTrue(home(), home().startsWith("The Story of the Lamp-Lighter\n\nThe Old Man of the Hill"));
    }
}
