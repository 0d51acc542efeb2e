package app.book;

import android.content.res.AssetManager;
import app.align.AlignSettings;
import app.align.CaptionBuilder;
import app.format.ElementType;
import app.format.NoteStore;
import app.resource.FileInfo;
import app.resource.SourceType;
import app.resource.StyleItem;
import app.util.TextUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import quiz.QuizParser;
import scripture.parse.ReferenceParser;

/** Reads a book file (USFM-style markers) from the assets into its BookContent: pages, verses, headings. */
public class ContentLoader {
    /**
     * A marker is a backslash and letters or digits, with an optional "*" for an end marker, e.g.
     * "\v" gives "v" and "\wj*" gives "wj*". A marker's value is the text up to the next marker.
     */
    private static final Pattern MARKER = Pattern.compile("\\\\([A-Za-z0-9]+\\*?)");
    /**
     * Group 1 is the name without its extension and group 2 the digits just before the ".", e.g.
     * "LMP-12.mp3" gives "LMP-12" and 12. The match ignores case.
     */
    private static final Pattern PAGE_AUDIO = Pattern.compile("(.*?(\\d+))\\.(mp3|ogg|m4a|wav)", Pattern.CASE_INSENSITIVE);

    private final AssetManager assets;
    private final NoteStore noteStore;
    // what captions are built with (from the settings, set by the reader session); none: no captions
    private AlignSettings alignSettings;

    public ContentLoader(AssetManager assets, NoteStore noteStore) {
        this.assets = assets;
        this.noteStore = noteStore;
    }

    public static boolean isBookFile(String fileName) {
        String name = fileName.toLowerCase();
        return name.endsWith(".sfm") || name.endsWith(".usfm") || QuizParser.isQuizFile(name);
    }

    /** A reading plan file (read by app.plan.ItemParser). */
    public static boolean isPlanFile(String fileName) {
        return fileName.toLowerCase().endsWith(".plan");
    }

    /** The lines of a text file of the assets. */
    public List<String> readLines(String path) {
        return TextUtils.splitLines(readText(path));
    }

    /** Reads the whole book: its introduction, pages (one per \c), verses and headings. */
    public void loadContent(Module module, BookContent book) {
        // Reset first, so reading the book again does not add to the pages already read.
        book.reset();
        if (book.isQuiz()) {
            new QuizParser(book).parse(readText(book.getLocation()));
        } else {
            parse(book, readText(book.getLocation()), false);
        }
        // Side files come after the parse, because findPage can only find pages the parse has
        // created.
        loadSideFiles(book);
        book.setPageCount(book.getPages().size());
        // the song list by title: the page headings in title order
        TrackListingCollection byTitle = new TrackListingCollection();
        byTitle.addAll(book.getCaptions());
        // The sort ignores case and, being stable, keeps equal titles in caption order. Every
        // caption must be a TrackListing, or the cast throws.
        Collections.sort(byTitle, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return ((TrackListing) a).getTitle().compareToIgnoreCase(((TrackListing) b).getTitle());
            }
        });
        book.setIndexEntries(byTitle);
    }

    public void setAlignSettings(AlignSettings alignSettings) {
        this.alignSettings = alignSettings;
    }

    // The files in the folder named after the book: HTML pages (a Bloom picture story is split into its pages),
    // audio, and beside an audio file named after a page ("LMP-1.mp3") its timing labels ("LMP-1.txt").
    private void loadSideFiles(BookContent book) {
        // The location must contain a "." or substring throws, e.g. "books/LMP.sfm" gives the
        // folder "books/LMP".
        String folder = book.getLocation().substring(0, book.getLocation().lastIndexOf('.'));
        String[] names;
        try {
            names = this.assets.list(folder);
        } catch (IOException e) {
            // A folder that cannot be listed means no side files; the book keeps what the parse
            // gave.
            return;
        }
        boolean html = false;
        for (String name : names) {
            // Every name is registered, not only HTML, so that the second loop's containsName can
            // find the ".txt" labels.
            StyleItem item = book.getSideFiles().getOrAdd(name);
            if (name.toLowerCase().matches(".*\\.html?")) {
                item.setContent(readText(folder + "/" + name));
                html = true;
            }
        }
        if (html) {
            book.setMode(BookMode.HTML);
            book.applyStylesTo(new FileInfo(SourceType.ASSETS.getCode()));
        }
        // This is a second pass because containsName needs every name from the first pass,
        // whatever the listing order.
        for (String name : names) {
            Matcher audio = PAGE_AUDIO.matcher(name);
            // Digits beyond the int range throw NumberFormatException. A number with no page gives
            // null and is skipped.
            Chapter page = audio.matches() ? book.findPage(Integer.parseInt(audio.group(2))) : null;
            // Audio is used only when its label file has exactly the same base name.
            if (page != null && book.getSideFiles().containsName(audio.group(1) + ".txt")) {
                PlaybackItem item = book.findOrCreateSectionById(page.getNumber());
                item.getPrimary().setUrl(name);
                item.setFilePath(folder + "/" + name);
                // Cleared so that reading again does not append the labels twice.
                item.getCues().clear();
                String timing = readText(folder + "/" + audio.group(1) + ".txt");
                new ReferenceParser().parse(Arrays.asList(timing.split("\r?\n")), item, Arrays.asList(book.getBookId()));
                if (this.alignSettings != null) {
                    new CaptionBuilder(this.alignSettings, this.noteStore).fillLevels(book, page);
                }
            }
        }
    }

    /** Reads only the book's names (the markers before the first chapter). */
    void loadNames(BookContent book) {
        // loadNames neither resets nor parses a quiz, so the quiz type is taken from the file name
        // here.
        if (QuizParser.isQuizFile(book.getLocation())) {
            book.setType(BookType.QUIZ);
        }
        parse(book, readText(book.getLocation()), true);
    }

    private String readText(String path) {
        try (InputStream in = this.assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Every U+FEFF is removed, not only a leading byte order mark.
            return out.toString("UTF-8").replace("\uFEFF", "");
        } catch (IOException e) {
            // This is unchecked, so a missing book file stops the whole load.
            throw new IllegalStateException("cannot read book " + path, e);
        }
    }

    private void parse(BookContent book, String text, boolean namesOnly) {
        Chapter page = null;
        Token last = null;
        Matcher matcher = MARKER.matcher(text);
        boolean found = matcher.find();
        while (found) {
            String marker = matcher.group(1);
            int start = matcher.end();
            // The next marker is found before the value is cut, so the value runs to its start, or
            // to the end of the text for the last marker.
            found = matcher.find();
            // E.g. "\v 3  In the\n beginning" gives the value "3 In the beginning".
            String value = text.substring(start, found ? matcher.start() : text.length()).replaceAll("\\s+", " ").trim();
            if (namesOnly) {
                if (marker.equals("c")) {
                    break;
                }
                setName(book, marker, value);
            } else if (marker.equals("c")) {
                String number = firstWord(value);
                // A \c with no number, or a non-numeric one, throws NumberFormatException.
                page = book.getOrCreatePage(Integer.parseInt(number));
                last = page.createToken("c", number, "");
            } else if (marker.equals("v")) {
                String number = firstWord(value);
                // Verses before the first \c go to the introduction. "3 In the beginning" gives
                // number "3" and text "In the beginning".
                last = target(book, page).createToken("v", number, value.substring(number.length()).trim());
            } else if (marker.endsWith("*")) {
                // end of a character style: its following text continues the current token
                if (last != null && !value.isEmpty()) {
                    last.appendValue(value);
                }
            } else {
                setName(book, marker, value);
                EnumSet<ElementType> flags = EnumSet.noneOf(ElementType.class);
                flags.addAll(this.noteStore.getTypes(marker));
                Token token = book.addTextBlock(page, marker, flags, value);
                // addTextBlock may return null. The id and routed markers are not put on the page.
                if (token != null && !marker.equals("id") && !isRouted(flags)) {
                    target(book, page).addToken(token);
                }
                // Set even when null, so end-marker text after a dropped block is not appended to
                // an earlier token.
                last = token;
            }
        }
    }

    // markers that addTextBlock stores itself (or drops)
    private static boolean isRouted(EnumSet<ElementType> flags) {
        return flags.contains(ElementType.COMMENT) || flags.contains(ElementType.INTRODUCTION)
            || flags.contains(ElementType.BOOK_HEADER) || flags.contains(ElementType.MAJOR_TITLE);
    }

    private static Chapter target(BookContent book, Chapter page) {
        return page != null ? page : book.getIntroduction();
    }

    /**
     * The value is already trimmed; with no space the whole value is the word.
     */
    private static String firstWord(String value) {
        int space = value.indexOf(' ');
        return space > 0 ? value.substring(0, space) : value;
    }

    // the book's names: \h running head, \toc1 long, \toc2 short, \toc3 abbreviation; \type song: a song book
    private static void setName(BookContent book, String marker, String value) {
        if (marker.equals("type") && value.equals("song")) {
            book.setType(BookType.SONG_BOOK);
        } else if (marker.equals("h")) {
            book.setDescription(value);
        } else if (marker.equals("toc1")) {
            book.setTitle(value);
        } else if (marker.equals("toc2")) {
            book.setShortTitle(value);
        } else if (marker.equals("toc3")) {
            // Module.findEntryByName matches the abbreviation as the "date", with or without a final "."
            book.setDate(value);
        }
    }
}
