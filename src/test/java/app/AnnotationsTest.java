/*
 * Drives the main activity under Robolectric to make bookmarks, highlights and a note on the home
 * page's text, then checks what the annotation store keeps and what the Bookmarks, Highlights and
 * Notes pages list. Each test starts from annotate, which goes through the toolbar, the text
 * selection action mode and the note dialog. The helpers read the home text, its yellow background
 * spans and the stored list. The store is read afresh on each call through the application's data
 * access object, so counts reflect what was saved, not what a screen holds. A second activity
 * build stands for a restart.
 */
package app;

import static app.PageViews.idle;
import static app.PageViews.page;
import static app.PageViews.send;
import static app.PageViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AnnotationStore;
import app.core.DaoProvider;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;

/** Bookmarks, highlights and notes made on the home page, kept in the store and listed on their pages. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationsTest {
    /**
     * Replaced by each build, so the helpers always read the newest activity's views.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setup drives the activity through create, start and resume; idle then runs what was
        // posted to the main looper before a test looks at the screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * The fragment in the container, or null while the home page shows with no page over it.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String home() {
        return ((TextView) activity.findViewById(R.id.home_text)).getText().toString();
    }

    // The toolbar action of that title, tapped
    private void toolbar(String title) {
        // Every item with a matching title has its action run, not just the first; the idle lets
        // the action's posted work finish.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int n = 0; n < menu.size(); n++) {
            if (menu.getItem(n).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(n).getItemId(), 0);
            }
        }
        idle();
    }

    // Text of the home page selected from the words given on, and one of the actions offered on it
    private void select(String from, int length, int action) {
        TextView text = activity.findViewById(R.id.home_text);
        // The selection starts where the given words first occur, and length counts characters
        // from there, so it may run past them into the text that follows.
        int start = home().indexOf(from);
        Selection.setSelection((Spannable) text.getText(), start, start + length);
        // Starts the selection's action mode through the text view's own custom callback, then
        // clicks the menu item whose id is action; the assertion fails if the callback does not
        // handle that item.
        ActionMode mode = text.startActionMode(text.getCustomSelectionActionModeCallback());
        assertTrue(text.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(action)));
        idle();
    }

    // The note dialog's text, changed and confirmed
    private void typeNote(String text) {
        // Relies on the note dialog being the most recent dialog shown; the positive button
        // confirms the typed text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.note_text);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The texts the home page paints in the highlighter pen's yellow
    private static final String VERSES_4_5 = "The lamp at the bridge would not light, for its wick was wet with the river mist.|Mira dried it with her scarf, and this time the flame stood up straight.|";

    /**
     * Every background span must be the highlighter yellow or the assertion fails; each painted
     * text is followed by a bar, so an empty result means nothing is painted and two verses give
     * text|text| as in VERSES_4_5.
     */
    private String painted() {
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.home_text)).getText();
        String found = "";
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            assertEquals(Color.parseColor("#FFF59D"), span.getBackgroundColor());
            found += text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "|";
        }
        return found;
    }

    // Chapter 2 on the home page, from the About page's link
    private void showChapter2() {
        // Opens the About page and sends it its R-0 link, which closes the page and shows chapter
        // 2 on the home page, as annotate checks.
        tap(activity, "About");
        send(screen(), "file:///android_asset/R-0");
    }

    private AnnotationList stored() {
        // Builds a fresh store over the application's data access object on each call, so it reads
        // what was saved rather than state held by a screen.
        return new AnnotationStore(activity, ((DaoProvider) activity.getApplication()).getQuizDao()).loadAll();
    }

    // Chapter 1 and (a second later) chapter 2 bookmarked, verses 4-5 of chapter 2 highlighted, a note on verse 5
    private void annotate() throws InterruptedException {
        // With no page open, the toolbar bookmark is taken on the chapter shown at start, chapter
        // 1.
        toolbar("Bookmark");
        // Waits just over a second so the chapter 2 bookmark is made later than the chapter 1 one;
        // the newest-first order checked on the Bookmarks page depends on that gap.
        Thread.sleep(1100);
        showChapter2();
        assertTrue(home().contains("Mira Learns the Round"));
        toolbar("Bookmark");
        // Bookmarks paint nothing.
        assertEquals("", painted());
        // The 40 characters start near the end of verse 4 and run past its last word into what
        // follows, so the highlight covers verses 4 and 5, each painted whole.
        select("wet with the river mist", 40, MainActivity.HIGHLIGHT_ITEM);
        assertEquals(VERSES_4_5, painted());
        // The note action on a selection in verse 5 opens the note dialog that typeNote fills.
        select("her scarf", 5, MainActivity.NOTE_ITEM);
        typeNote("Dry wicks light");
    }

    // Each page lists its kind, newest first, also after a restart, when the highlights are painted again; a link opens that chapter
    @Test
    public void madeOnTheHomePageListedKeptAndOpened() throws InterruptedException {
        annotate();
        // Two bookmarks, one highlight for each of verses 4 and 5 and one note make five.
        assertEquals(5, stored().size());
        // A second build stands for a restart; nothing is painted on the start page until chapter
        // 2 is shown again, and then its stored highlights are painted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("", painted());
        showChapter2();
        assertEquals(VERSES_4_5, painted());
        tap(activity, "Bookmarks");
        String bookmarks = page(screen());
        // The trailing < matches a bookmark title just before a tag, so verse references such as
        // 2:4 do not count; chapter 2 must come before chapter 1, newest first.
        int newer = bookmarks.indexOf("The Lamp-Lighter 2<");
        assertTrue(bookmarks, newer > 0 && bookmarks.indexOf("The Lamp-Lighter 1<") > newer);
        assertFalse(bookmarks.contains("wick"));
        tap(activity, "Highlights");
        String highlights = page(screen());
        assertTrue(highlights.contains("The Lamp-Lighter 2:4") && highlights.contains("The lamp at the bridge would not light"));
        assertTrue(highlights.contains("The Lamp-Lighter 2:5") && highlights.contains("Mira dried it with her scarf"));
        // Only verses 4 and 5 are listed, not their neighbours, and the note's text does not
        // appear among the highlights.
        assertFalse(highlights.contains("Dry wicks") || highlights.contains("2:3") || highlights.contains("2:6"));
        tap(activity, "Notes");
        String notes = page(screen());
        assertTrue(notes.contains("The Lamp-Lighter 2:5") && notes.contains("Dry wicks light"));
        assertFalse(notes.contains("would not light"));

        tap(activity, "Bookmarks");
        // The I-1 link on the Bookmarks page closes the page and shows chapter 1 on the home page.
        send(screen(), "file:///android_asset/I-1");
        assertNull(screen());
        assertTrue(home(), home().startsWith("The Story of the Lamp-Lighter\n\nThe Old Man of the Hill"));
    }

    // With no chapter shown (no current module) the toolbar's Bookmark keeps nothing
    @Test
    public void bookmarkWithNoChapterShownKeepsNothing() {
        ((app.host.BaseApplication) activity.getApplication()).getBook().getLibrary().setCurrentModule(null);
        // Rebuilds the activity after the current module is cleared, so the toolbar meets a state
        // with no chapter shown.
        start();
        toolbar("Bookmark");
        assertEquals(0, stored().size());
    }

    // Delete removes one from its page and the store (a highlight is no longer painted); a note's text is edited, also to none;
    // the export names the app
    @Test
    public void deletedEditedAndExported() throws InterruptedException {
        annotate();
        tap(activity, "Bookmarks");
        // D-0 deletes the first listed bookmark, which is chapter 2 because it is newest; the page
        // hides its row through the script call asserted next, and the store goes from five to
        // four.
        send(screen(), "file:///android_asset/D-0");
        assertEquals("hideAnnotation(0)", shadowOf(PageViews.webView(screen().getView())).getLastEvaluatedJavascript());
        assertEquals(4, stored().size());
        // Reopening the page lists from the store again, so the deletion is checked beyond the
        // hidden row.
        tap(activity, "Bookmarks");
        assertFalse(page(screen()).contains("The Lamp-Lighter 2<"));
        assertTrue(page(screen()).contains("The Lamp-Lighter 1<"));
        tap(activity, "Highlights");
        // Deletes the first listed highlight; either verse is accepted as the one left painted, so
        // the test does not fix the order in which the page lists verses.
        send(screen(), "file:///android_asset/D-0");
        showChapter2();
        assertTrue(painted(), painted().equals("The lamp at the bridge would not light, for its wick was wet with the river mist.|") || painted().equals("Mira dried it with her scarf, and this time the flame stood up straight.|"));
        // Five, less one bookmark and one highlight.
        assertEquals(3, stored().size());

        tap(activity, "Notes");
        // E-0 opens the note dialog already filled with the note's current text.
        send(screen(), "file:///android_asset/E-0");
        assertEquals("Dry wicks light", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.note_text)).getText().toString());
        typeNote("A scarf dries wicks");
        assertTrue(page(screen()).contains("A scarf dries wicks"));
        boolean kept = false;
        // Scans every stored annotation rather than relying on the store's order.
        for (Object item : stored()) {
            kept |= "A scarf dries wicks".equals(((Annotation) item).getText());
        }
        assertTrue(kept);

        toolbar("Export");
        // The export starts a chooser whose wrapped intent, under EXTRA_INTENT, carries the text.
        Intent export = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = export.getStringExtra(Intent.EXTRA_TEXT);
        // The exported text opens with the app's title and a version line ended by CRLF, and it
        // includes the edited note.
        assertTrue(text, text.startsWith("Scripture Reader\r\nVersion ") && text.contains("A scarf dries wicks"));
        // Still on the Notes page, the note is edited again; confirming an empty text removes it
        // from the page and from the store.
        send(screen(), "file:///android_asset/E-0");
        typeNote("");
        assertFalse(page(screen()).contains("A scarf dries wicks"));
        for (Object item : stored()) {
            assertFalse("A scarf dries wicks".equals(((Annotation) item).getText()));
        }
    }
}
