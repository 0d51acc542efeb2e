/*
 * Checks how a chapter's audio timing file becomes cues, how caption text is split for display,
 * and how audio settings act on a single-file picture story. session() reads the app definition
 * from the assets into a Project and builds a Book from its reader settings and a Library over the
 * same assets and note store. The first test reads one demo chapter's cues through that session.
 * The second builds a story in memory and passes it through CaptionBuilder with the session's
 * settings. The third feeds timing lines straight to ReferenceParser and tests
 * CaptionBuilder.isInnerPunctuation on its own.
 */
package app.align;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Project;
import app.book.Book;
import app.book.BookContent;
import app.book.BookType;
import app.book.Chapter;
import app.book.Cue;
import app.book.CueList;
import app.book.EntryLevel;
import app.book.Library;
import app.book.PlaybackItem;
import app.book.SplitMode;
import app.definition.AppDefinitionReader;
import app.prefs.ReaderSettings;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scripture.parse.ReferenceParser;

/** The shipped timing file beside a chapter's audio, read into cues whose captions the settings split. */
@RunWith(RobolectricTestRunner.class)
public class CaptionBuilderTest {

    /**
     * Built again in each test, so settings changed in one test, like the phrase format below, do
     * not reach another.
     */
    private static Book session() throws Exception {
        ReaderSettings settings;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("app-definition.xml")) {
            Project project = AppDefinitionReader.read(in);
            settings = (ReaderSettings) project.getAppSettings();
        }
        // The library uses the note store of the same settings the Book gets, so both work on one
        // store.
        Library library = new Library(RuntimeEnvironment.getApplication().getAssets(), settings.getNoteStore());
        return new Book(settings, library);
    }

    @Test
    public void timingFileGivesCuesAndCaptions() throws Exception {
        Book session = session();
        // Page 1 of the "LMP" book in the "demo" collection, whose audio file is checked next.
        Chapter page = session.findBookContent("demo", "LMP").findPage(1);

        PlaybackItem audio = page.getAudio();
        assertEquals("LMP-1.mp3", audio.getPrimary().getUrl());
        CueList cues = audio.getCues();
        assertEquals("The Lamp-Lighter, chapter 1", cues.getMetadata().get("title"));
        // Thirteen cues in all; only some of them are checked below.
        assertEquals(13, cues.size());
        // heading, phrase and verse labels with their times; the zero-length part takes the next start
        assertCue(cues.get(0), EntryLevel.HEADING_LEVEL, 0, 2400, "The Old Man of the Hill");
        // Each cue ends where the next one starts: 2400 to 6900, then 6900 to 9800.
        assertCue(cues.get(1), EntryLevel.PHRASE_LEVEL, 2400, 6900, "At the top of the hill there lived an old man called Tobias,");
        assertCue(cues.get(2), EntryLevel.PHRASE_LEVEL, 6900, 9800, "who lit the lamps of the town every evening.");
        // a phrase split over two cues at its fifth word
        assertCue(cues.get(4), EntryLevel.PHRASE_LEVEL, 11600, 13200, "a box of matches");
        assertCue(cues.get(5), EntryLevel.PHRASE_LEVEL, 13200, 15000, "and a small tin of oil.");
        // a phrase split at its third word, after a first word of several letters; a number keeps its comma
        assertEquals("There were", cues.get(6).getText());
        assertEquals("1,000 steps from his door to the square,", cues.get(7).getText());
        // A verse label gives a VERSE_LEVEL cue whose caption is the whole sentence, not split up.
        assertCue(cues.get(9), EntryLevel.VERSE_LEVEL, 21300, 26000,
                "One evening a girl named Mira sat on the lowest step and watched him come down.");
        // closing quotes stay with their sentence
        assertEquals("\"Why do you light them so early?\"", cues.get(10).getText());
        assertEquals("she asked.", cues.get(11).getText());
    }

    // a story in one file: each page's texts go through the audio changes once
    @Test
    public void singleFileStoryTextsChangedOnce() throws Exception {
        Book session = session();
        // These two settings change each page's text once, as the existing comment says: with o
        // replaced by oo, "Go." must become "Goo."; a second pass would make "Goooo.".
        session.getSettings().putSetting("audio-phrase-format", "aeneas");
        session.getContent().getTransformChain().addTransform("o").setReplace("oo");
        BookContent story = new BookContent();
        story.setType(BookType.PICTURE_STORY);
        story.setSplitMode(SplitMode.SINGLE_FILE);
        story.getOrCreatePage(1).createToken("p", "", "Go.");
        story.getOrCreatePage(2).createToken("p", "", "Stop.");
        // The second argument to buildSegments is left null here.
        LabeledTextList segments = new CaptionBuilder(AlignSettings.fromSettings(session), session.getSettings().getNoteStore())
                .buildSegments(story, null);
        assertEquals("Goo.", ((LabeledText) segments.get(0)).getText());
        assertEquals("Stoop.", ((LabeledText) segments.get(1)).getText());
    }

    /**
     * Compares the level, the start and end times as whole numbers, and the caption text of one
     * cue.
     */
    private static void assertCue(Cue cue, EntryLevel level, int start, int end, String text) {
        assertEquals(level, cue.getLevel());
        assertEquals(start, cue.getStartTime());
        assertEquals(end, cue.getEndTime());
        assertEquals(text, cue.getText());
    }

    @Test
    public void labelGrammarAndWordJoins() {
        PlaybackItem item = new PlaybackItem();
        // Timing lines are start, end and label separated by tabs, after a first line that holds a
        // backslash book header and begins with a byte-order mark character; the five timed lines
        // here give four cues.
        new ReferenceParser().parse(Arrays.asList("\uFEFF\\book LMP", "0\t1\tLMP", "1\t2\t-", "2\t3\t6-8!", "3\t4\t2c_1",
                "4\t5\t1ms2"), item, Arrays.asList("LMP"));
        CueList cues = item.getCues();
        // The header line does not become a cue; it gives the "book" metadata value.
        assertEquals("LMP", cues.getMetadata().get("book"));
        assertEquals(4, cues.size());
        assertEquals(EntryLevel.VERSE_LEVEL, cues.get(0).getLevel());
        assertEquals("LMP", cues.get(0).getKey());
        // The label "6-8!" gives the key "6-8", without the final "!".
        assertEquals("6-8", cues.get(1).getKey());
        assertEquals(EntryLevel.PHRASE_LEVEL, cues.get(2).getLevel());
        // A PHRASE_LEVEL cue can still answer false to isPhrase.
        assertFalse(cues.get(2).isPhrase());
        assertEquals(EntryLevel.HEADING_LEVEL, cues.get(3).getLevel());
        assertEquals("1ms2", cues.get(3).getLabel());

        // The first string lists the marks that count as inner punctuation between word
        // characters, the second the marks that count between digits.
        String words = ".-'\u2019";
        String numbers = ".,:-;";
        // The comma at index 1 of "1,000" lies between digits, so the number stays in one piece;
        // the apostrophe at index 3 of "don't" lies between letters.
        assertTrue(CaptionBuilder.isInnerPunctuation("1,000", 1, words, numbers));
        assertTrue(CaptionBuilder.isInnerPunctuation("don't", 3, words, numbers));
        // A comma followed by a space, or a period at the very end, is not inner punctuation.
        assertFalse(CaptionBuilder.isInnerPunctuation("1, 2", 1, words, numbers));
        assertFalse(CaptionBuilder.isInnerPunctuation("oil.", 4, words, numbers));
    }
}
