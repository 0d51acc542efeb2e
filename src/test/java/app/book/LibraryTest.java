/*
 * Tests the book layer against the demo module shipped in the app's assets, using Robolectric for
 * the asset manager. setUp builds a fresh NoteStore and Library before every test, so no state
 * carries between tests. Books are looked up by key and gain pages, headings and verses only after
 * the content loader fills them, so tests go through load before reading any page. Other tests
 * cover reference parsing, module navigation, per-page annotation lists, annotation ordering and
 * section playback through a callback.
 */
package app.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.format.NoteStore;
import app.resource.Callback;
import app.resource.CallbackContext;
import app.resource.Outcome;
import app.search.KeyedValue;
import app.search.KeyedValueList;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import reader.annotation.Annotation;
import reader.annotation.AnnotationComparator;
import reader.annotation.AnnotationList;
import reader.annotation.AnnotationType;
import reader.annotation.SortType;

/** The shipped demo module read through the library and its content loader. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Shared with the comparator test, where AnnotationComparator needs the library to order books
     * by their place in the module.
     */
    private Library library;
    private Module module;
    /**
     * Passed both to the Library and to collectTokensInRange, so both read the same store.
     */
    private NoteStore noteStore;

    @Before
    public void setUp() throws Exception {
        noteStore = new NoteStore();
        noteStore.init();
        library = new Library(RuntimeEnvironment.getApplication().getAssets(), noteStore);
        // Finding the module also makes it the library's current module, which the first test
        // checks with assertSame.
        module = library.findModule("demo");
    }

    /**
     * Fills the book in place and returns the same object, so assertions on the result see the
     * loaded pages; the key must be one the demo module has.
     */
    private BookContent load(String bookId) {
        BookContent book = module.findEntryByKey(bookId);
        library.getContentLoader().loadContent(module, book);
        return book;
    }

    /**
     * Keeps the values of the page's tokens whose type equals the given marker, in token order,
     * for example "s1" for headings or "v" for verse text; elements are cast because getTokens is
     * untyped.
     */
    private static List<String> values(Chapter page, String type) {
        List<String> result = new ArrayList<String>();
        for (Object token : page.getTokens()) {
            if (((Token) token).getType().equals(type)) {
                result.add(((Token) token).getValue());
            }
        }
        return result;
    }

    @Test
    public void loadsChaptersVersesAndHeadings() {
        assertSame(module, library.getCurrentModule());
        BookContent book = load("LMP");
        assertEquals(3, book.getPages().size());
        assertTrue(book.getIntroduction().getTokens().size() > 0);
        assertEquals("The Lamp-Lighter", ((Token) book.getMajorTitles().get(0)).getValue());
        Chapter two = book.findPage(2);
        // A bridged verse keeps one id, so eight verses give six ids, the last being "6-8".
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6-8"), two.getVerseIds());
        assertEquals(Arrays.asList("Mira Learns the Round", "The Lamp at the Bridge"), values(two, "s1"));
        assertTrue(values(two, "v").get(0).startsWith("\"Because the dark comes quickly"));
        // Captions span the whole book; the one at index 1 is the first heading on page two.
        assertEquals("Mira Learns the Round", ((TrackListing) book.getCaptions().get(1)).getTitle());
        // a second load does not double the book
        library.getContentLoader().loadContent(module, book);
        // Still six ids after the second load, the same count as before it.
        assertEquals(6, book.findPage(2).getVerseIds().size());
        // song list by title
        TrackListingCollection byTitle = load("SNG").getIndexEntries();
        // Index entries are ordered by title, not by number: the first one carries number 3.
        assertEquals("Across the River", ((TrackListing) byTitle.get(0)).getTitle());
        assertEquals(3, ((TrackListing) byTitle.get(0)).getNumber());
    }

    @Test
    public void verseInsideRangeResolvesToRange() {
        Chapter two = load("LMP").findPage(2);
        // "7" lies inside the bridged id "6-8", so the whole range id comes back, while a verse
        // with its own id returns itself.
        assertEquals("6-8", two.resolveVerseRange("7"));
        assertEquals("5", two.resolveVerseRange("5"));
        assertTrue(two.containsVerseMatch("8"));
        assertFalse(two.containsVerseMatch("9"));
        // verse ids follow tokens added after they were first read
        two.createToken("v", "9", "An added verse.");
        assertTrue(two.containsVerseMatch("9"));
        // a verse marker without a number ends the range before it
        two.createToken("v", "", "Unnumbered.");
        TokenList range = new TokenList();
        // Collects verse 9 only; its last token is the added verse text, so the unnumbered marker
        // after it has ended the range.
        two.collectTokensInRange(range, noteStore, 9, 9);
        assertEquals("An added verse.", ((Token) range.get(range.size() - 1)).getValue());
    }

    @Test
    public void pageReferenceParsesAndFormats() {
        // The canonical form is prefix, a bar, then book, page and verse range joined by dots.
        PageReference ref = new PageReference("demo|LMP.2.6-8");
        assertEquals("demo", ref.getPrefix());
        assertEquals("LMP", ref.getName());
        assertEquals(2, ref.getStartPage());
        assertEquals(6, ref.getFirstRangeStart());
        assertEquals(8, ref.getFirstRangeEnd());
        assertTrue(ref.containsPageInRange(7));
        assertEquals("demo|LMP.2.6-8", ref.format());
        // Slash, space, colon and an en dash parse to an equal reference, and format always writes
        // the canonical form.
        assertEquals(ref, new PageReference("demo/LMP 2:6\u20138"));
        assertEquals("LMP.3", new PageReference("LMP.3").format());
    }

    @Test
    public void moduleLookUps() {
        BookContent lmp = module.findEntryByKey("LMP");
        BookContent sng = module.findEntryByKey("SNG");
        assertNull(module.findEntryByKey("XYZ"));
        // Name lookup ignores case and returns the book's key, not the book; "Lmp." shows a
        // trailing period still matches.
        assertEquals("SNG", module.findEntryByName("songs of the road"));
        assertEquals("LMP", module.findEntryByName("Lmp."));
        // Next and previous follow module order and give null past either end.
        assertSame(sng, module.nextEntry(lmp));
        assertNull(module.nextEntry(sng));
        assertSame(lmp, module.previousEntry(sng));
        assertNull(module.previousEntry(lmp));
        assertSame(lmp.getPreferences(), module.styleFor(lmp));
        // The index is zero-based, so SNG, the second book, is 1.
        assertEquals(1, module.indexOfName("SNG"));
        // the first book that matches wins, also when it matches by an alternative name
        lmp.getFootnotes().add("Songs of the Road");
        // The footnotes list acts as alternative names here; LMP comes before SNG, so it wins.
        assertEquals("LMP", module.findEntryByName("Songs of the Road"));
    }

    @Test
    public void annotationsAddFindAndRemoveByLocation() {
        Chapter page = load("LMP").findPage(1);
        Date date = new Date(1000);
        // One bookmark, one highlight per marked key and one note make four entries: 1 + 2 + 1.
        page.addBookmark(new KeyedValue("v1"), "Tobias", date);
        KeyedValueList marked = new KeyedValueList();
        marked.addKey("v2");
        marked.addKey("v3");
        page.addHighlights(marked, 2, date);
        page.addNote(new PageReference("demo|LMP.1.4"), new KeyedValue("v4"), "Mira", date);
        AnnotationList list = page.ensureAnnotations();
        assertEquals(4, list.size());
        assertEquals("Tobias", ((Annotation) list.findBookmarks("v1").get(0)).getTitle());
        // The int colour 2 is stored and read back as the string "2".
        assertEquals("2", list.findHighlight("v3").getColor());
        assertEquals("Mira", ((Annotation) list.findNotes("v4").get(0)).getText());
        // Lookups filter by type, so a location holding only a bookmark has no highlight.
        assertNull(list.findHighlight("v1"));
        assertEquals(1, list.removeByLocation(AnnotationType.HIGHLIGHT, "v2").size());
        assertNull(list.findHighlight("v2"));
        // Only v3 is still highlighted, so one entry is removed, leaving the bookmark and the
        // note.
        assertEquals(1, page.removeHighlights(marked).size());
        assertEquals(2, list.size());
        // a page reset drops its annotations
        page.reset();
        assertFalse(page.hasAnnotations());
    }

    @Test
    public void comparatorOrdersByReferenceDateAndColour() {
        // Expected orders: by reference, book order then page then verse; by date, newest first
        // with the undated last; by colour, ascending colour string "0" to "3".
        Annotation sngNote = note("demo|SNG.1.2", 5000, "1");
        Annotation lmpLate = note("demo|LMP.2.4", 3000, "3");
        Annotation lmpEarly = note("demo|LMP.2.1", 1000, "2");
        Annotation undated = note("demo|LMP.1.1", -1, "0");
        List<Annotation> list = new ArrayList<Annotation>(Arrays.asList(sngNote, lmpLate, lmpEarly, undated));

        Collections.sort(list, new AnnotationComparator(library, SortType.REFERENCE));
        assertEquals(Arrays.asList(undated, lmpEarly, lmpLate, sngNote), list);
        Collections.sort(list, new AnnotationComparator(library, SortType.DATE_MODIFIED));
        assertEquals(Arrays.asList(sngNote, lmpLate, lmpEarly, undated), list);
        Collections.sort(list, new AnnotationComparator(library, SortType.COLOR));
        assertEquals(Arrays.asList(undated, sngNote, lmpEarly, lmpLate), list);
        // by reference, those without one go last
        Annotation unplaced = new Annotation(AnnotationType.BOOKMARK);
        list = new ArrayList<Annotation>(Arrays.asList(lmpLate, unplaced, lmpEarly));
        Collections.sort(list, new AnnotationComparator(library, SortType.REFERENCE));
        assertEquals(Arrays.asList(lmpEarly, lmpLate, unplaced), list);
    }

    // a segment that stops the run stops it; a book without pages has no page with verses
    @Test
    public void sectionsStopWhereASegmentSays() {
        BookContent book = new BookContent();
        // Creates section 1 on a book that has no pages.
        PlaybackItem section = book.findOrCreateSectionById(1);
        section.addSegment("s1.mp3");
        section.addSegment("s2.mp3");
        final List<Object> run = new ArrayList<Object>();
        Callback stopAtFirst = new Callback() {
            public Outcome onSuccess(Object entry, CallbackContext context) {
                run.add(entry);
                // Answers TERMINATE on the first segment; renderSections hands that outcome back
                // and never passes the second segment.
                return run.size() == 1 ? Outcome.TERMINATE : Outcome.CONTINUE;
            }
            public Outcome onError(Object entry, CallbackContext context, IOException e) {
                return Outcome.TERMINATE;
            }
        };
        assertEquals(Outcome.TERMINATE, book.renderSections(stopAtFirst, null));
        assertEquals(1, run.size());
        // A book with no pages has none with verses.
        assertFalse(book.hasPageWithVerses());
    }

    /**
     * A negative time leaves the date unset, which is how the undated case is built.
     */
    private static Annotation note(String ref, long time, String color) {
        Annotation annotation = new Annotation(AnnotationType.NOTE, color);
        annotation.setReference(new PageReference(ref));
        if (time >= 0) {
            annotation.setDate(new Date(time));
        }
        return annotation;
    }
}
