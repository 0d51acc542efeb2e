package app.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.book.BookContent;
import app.book.BookType;
import app.book.Chapter;
import app.book.Library;
import app.book.Module;
import app.book.PlayMode;
import app.book.PlaybackItem;
import app.format.NoteStore;
import app.resource.Entry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped Bloom story beside its book, paged as the content loader reads the book. */
@RunWith(RobolectricTestRunner.class)
public class StoryParserTest {

    @Test
    public void storyPagesComeOutWithTextImageMotionAndAudio() throws Exception {
        NoteStore noteStore = new NoteStore();
        // The store is initialised before the library is built with it.
        noteStore.init();
        Library library = new Library(RuntimeEnvironment.getApplication().getAssets(), noteStore);
        Module module = library.findModule("stories");
        BookContent book = module.findEntryByKey("KTE");
        // The book's pages exist only after loadContent.
        library.getContentLoader().loadContent(module, book);

        assertEquals(BookType.PICTURE_STORY, book.getType());
        // cover, title page and back matter are skipped: the two numbered pages remain
        assertEquals(2, book.getPages().size());
        Chapter one = book.findPage(1);
        String html = one.getOriginalText();
        assertTrue(html.contains("<body class=\"story\">"));
        assertTrue(html.contains("Ana made a red kite from paper and string."));
        // hidden language, page label and picture box (two blocks side by side) are taken out
        assertFalse(html.contains("cerf-volant"));
        assertFalse(html.contains("Picture and Text"));
        assertFalse(html.contains("bloom-imageContainer"));
        assertFalse(html.contains("contenteditable"));
        assertFalse(book.findPage(2).getOriginalText().contains("The end."));

        // background picture with its Ken Burns rectangles
        assertEquals("kite 1.png", one.getBackgroundImage());
        assertNotNull(one.getStyle());
        assertEquals("kite 2.png", book.findPage(2).getBackgroundImage());
        // Page 2 has no motion rectangles, so it has no style.
        assertNull(book.findPage(2).getStyle());

        // one audio file per sentence, the page's duration and its background music
        PlaybackItem audio = one.getAudio();
        assertEquals(2, audio.getSegments().size());
        Entry first = (Entry) audio.getSegments().get(0);
        assertEquals("s1.mp3", first.getUrl());
        assertEquals("s1", first.getDescription());
        assertEquals(6000, audio.getDurationMs());
        assertEquals("wind song.mp3", audio.getFallback().getUrl());
        // The background music sits in the fallback at volume 40, while the sentences play as
        // segments.
        assertEquals(40, audio.getFallback().getVolume());
        assertEquals(PlayMode.PLAY_FILE, audio.getMode());
        assertEquals("s4.mp3", ((Entry) book.findPage(2).getAudio().getSegments().get(1)).getUrl());

        // a background picture box without a style attribute: its picture is the page's
        BookContent plain = new BookContent();
        new StoryParser(plain).parseStoryPages("<html><head></head><body> <div class=\"bloom-page\"><div class=\"bloom-backgroundImage\">"
                + "<img src=\"sky.png\"/></div></div></body></html>", null);
        assertEquals("sky.png", plain.findPage(1).getBackgroundImage());
    }
}
