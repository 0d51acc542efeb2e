/*
 * Holds one chapter as an ordered token list, along with annotations, audio, styling and a
 * ChapterMetadata, and answers verse queries by scanning that list. Tokens of type "v" carry verse
 * ids in their names, and "c" tokens mark the chapter. The verse lookups (first, last, previous,
 * section bounds, ranges, overlap) all walk the same tokens. getVerseIds caches the ids until
 * addToken or reset clears the cache. Adding tokens sets needsRefresh and can turn off the numeric
 * flag. Every annotation change goes through ensureAnnotations and drops cachedVerse.
 */
package app.book;

import app.format.ElementType;
import app.format.NoteStore;
import app.resource.ImageRect;
import app.search.KeyedValue;
import app.search.KeyedValueList;
import app.util.TextUtils;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;

public class Chapter {
    private String backgroundImage;
    private final int bookIndex;
    private final ChapterMetadata contents;
    /**
     * Set by addToken and by non-blank original text; only reset and setNeedsRefresh turn it off.
     */
    private boolean needsRefresh;
    private final int number;
    private String cachedVerse;
    private boolean editable;
    /**
     * Starts true and stays true only while every added token value is blank once its dots are
     * removed; a non-blank background image sets it false, and setOriginalText overwrites it.
     */
    private boolean numeric;
    private PlaybackItem audio;
    private boolean modified;
    private TokenList headings;
    /**
     * Verse ids cached by getVerseIds; null marks the cache as stale and is set again by addToken
     * and reset.
     */
    private List verseIds;
    private String title;
    private ImageRect style;
    private String originalText;
    private AnnotationList annotations;
    private TokenList tokens;

    public Chapter(int bookIndex, int number) {
        this.modified = false;
        this.bookIndex = bookIndex;
        this.number = number;
        this.title = null;
        this.cachedVerse = null;
        this.audio = null;
        this.backgroundImage = null;
        this.style = null;
        this.tokens = new TokenList();
        this.numeric = true;
        this.needsRefresh = false;
        this.contents = new ChapterMetadata();
        this.editable = false;
        this.originalText = null;
        this.verseIds = null;
    }

    /**
     * "..." gives true, and "1." gives false because "1" is left. The value must be non-null
     * because replaceAll is called on it.
     */
    private void updateNumericFlag(String text) {
        this.numeric = TextUtils.isBlank(text.replaceAll("\\.", ""));
    }

    /**
     * Returns the last verse id of the section holding verse. Scanning starts recording verse
     * names at the matching "v" token and stops at the next section heading. For tokens v1, v2,
     * heading, v3 and verse "1", it records "1", then "2", then breaks, giving "2". Returns "" if
     * verse is blank or never found, and the chapter's last verse if no heading follows.
     */
    public String findSectionHeadingBefore(String verse, NoteStore noteStore) {
        String heading = "";
        if (TextUtils.isNotBlank(verse)) {
            Iterator loop = this.tokens.iterator();
            boolean passed = false;
            while (loop.hasNext()) {
                Token token = (Token) loop.next();
                if (TextUtils.isNotBlank(token.getType())) {
                    if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                        if (token.getName().equals(verse)) {
                            passed = true;
                        }
                        if (passed) {
                            heading = token.getName();
                        }
                    }
                    // The break needs a recorded heading, so section headings before the target
                    // verse do not stop the scan.
                    if (TextUtils.isNotBlank(heading) && noteStore.hasType(token.getType(), ElementType.SECTION_HEADING)) {
                        break;
                    }
                }
            }
        }
        return heading;
    }

    /**
     * Gives the first verse of the section holding the chapter's last verse, or "" when no "v"
     * token has a name.
     */
    public String findSectionHeading(NoteStore noteStore) {
        String heading = "";
        String lastVerse = getLastVerse();
        if (TextUtils.isNotBlank(lastVerse)) {
            heading = findSectionHeadingFor(lastVerse, noteStore);
        }
        return heading;
    }

    /**
     * Tracks the first verse since the most recent section heading and returns it when the
     * requested verse is reached. For tokens v1, heading, v2, v3 and verse "3": firstVerse is "1",
     * the heading resets it, v2 sets "2", and v3 matches, giving "2". Every token needs a non-null
     * type here.
     */
    public String findSectionHeadingFor(String verse, NoteStore noteStore) {
        String firstVerse = "";
        if (TextUtils.isNotBlank(verse)) {
            Iterator loop = this.tokens.iterator();
            while (loop.hasNext()) {
                Token token = (Token) loop.next();
                if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                    if (TextUtils.isBlank(firstVerse)) {
                        firstVerse = token.getName();
                    }
                    if (token.getName().equals(verse)) {
                        return firstVerse;
                    }
                }
                // a section heading starts a new section
                if (noteStore.hasType(token.getType(), ElementType.SECTION_HEADING)) {
                    firstVerse = "";
                }
            }
        }
        // Reached only when verse was never matched: gives the first verse of the last section, or
        // "" if that section has none.
        return firstVerse;
    }

    /**
     * Returns verse unchanged if it is a known id. Otherwise it returns the first hyphenated id
     * whose SubRange reports containing the number, or the input if none does.
     */
    public String resolveVerseRange(String verse) {
        List verses = getVerseIds();
        if (!verses.contains(verse)) {
            // Only the digits of the requested id are used for the range check against hyphenated
            // ids.
            int page = TextUtils.digitsToInt(verse);
            Iterator loop = verses.iterator();
            while (loop.hasNext()) {
                String entry = (String) loop.next();
                if (entry.contains("-") && new SubRange(entry).containsPage(page)) {
                    verse = entry;
                    break;
                }
            }
        }
        return verse;
    }

    /**
     * Callers get the cached list itself, so it reflects tokens only as of the last rebuild.
     */
    public List getVerseIds() {
        Token token;
        if (this.verseIds == null) {
            this.verseIds = new ArrayList();
            Iterator loop = this.tokens.iterator();
            while (loop.hasNext()) {
                token = (Token) loop.next();
                if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                    this.verseIds.add(token.getName());
                }
            }
        }
        return this.verseIds;
    }

    public boolean hasAnnotations() {
        return this.annotations != null && !this.annotations.isEmpty();
    }

    public boolean hasAudio() {
        return hasAudioUrl();
    }

    /**
     * An audio item counts if it has either a primary or a fallback URL.
     */
    public boolean hasAudioUrl() {
        return this.audio != null && (this.audio.hasUrl() || this.audio.hasFallbackUrl());
    }

    public boolean hasAudioCues() {
        return hasAudio() && getAudio().hasCues();
    }

    public boolean hasOriginalText() {
        return this.originalText != null && !this.originalText.isEmpty();
    }

    public boolean hasBackgroundImage() {
        return TextUtils.isNotBlank(this.backgroundImage);
    }

    public boolean hasStyle() {
        return this.style != null;
    }

    /**
     * Only the first five tokens are checked. The first "c" token found decides the answer: true
     * only if its name is non-blank.
     */
    public boolean hasChapterTag() {
        boolean hasChapter = false;
        for (int i = 0; i < Math.min(5, this.tokens.size()); i++) {
            if (((Token) this.tokens.get(i)).getType().equals("c")) {
                hasChapter = TextUtils.isNotBlank(((Token) this.tokens.get(i)).getName());
                break;
            }
        }
        return hasChapter;
    }

    public boolean hasTitle() {
        return TextUtils.isNotBlank(this.title);
    }

    /**
     * True when the requested id's SubRange overlaps any verse id of this chapter; false for blank
     * input without scanning.
     */
    public boolean containsVerseMatch(String verse) {
        String ref;
        if (TextUtils.isBlank(verse)) {
            return false;
        }
        List refs = getVerseIds();
        SubRange target = new SubRange(verse);
        Iterator loop = refs.iterator();
        while (loop.hasNext()) {
            ref = (String) loop.next();
            if (target.overlaps(new SubRange(ref))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFirstVerse() {
        return TextUtils.isNotBlank(getFirstVerse());
    }

    /** A page with neither text nor original HTML. */
    public boolean isHidden() {
        return this.tokens.isEmpty() && !hasOriginalText();
    }

    public boolean isModified() {
        return this.modified;
    }

    public boolean isNumeric() {
        return this.numeric;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean needsRefresh() {
        return this.needsRefresh;
    }

    /**
     * All four annotation mutators create the list on demand and then clear cachedVerse.
     */
    public AnnotationList removeHighlights(KeyedValueList locations) {
        AnnotationList removed = ensureAnnotations().removeHighlights(locations);
        clearCachedVerse();
        return removed;
    }

    public void setAnnotations(AnnotationList annotations) {
        this.annotations = annotations;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setAudio(PlaybackItem audio) {
        this.audio = audio;
    }

    public void setCachedVerse(String verse) {
        this.cachedVerse = verse;
    }

    /**
     * Ties numeric to the text alone, so non-blank text sets numeric false and requests a refresh.
     * Blank or null text sets numeric true even if tokens had turned it off.
     */
    public void setOriginalText(String text) {
        this.originalText = text;
        this.numeric = TextUtils.isBlank(text);
        if (!this.numeric) {
            this.needsRefresh = true;
        }
    }

    public Annotation addBookmark(KeyedValue location, String name, Date date) {
        Annotation annotation = ensureAnnotations().addBookmark(location, name, date);
        clearCachedVerse();
        return annotation;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    /**
     * Right-to-left marks are stripped from the name before the token is built and added.
     */
    public Token createToken(String type, String name, String value) {
        String newName = TextUtils.removeRtlMarks(name);
        Token token = new Token(type, newName, value);
        addToken(token);
        return token;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        if (TextUtils.isNotBlank(backgroundImage)) {
            this.numeric = false;
        }
    }

    /**
     * Appending invalidates the verse-id cache so the next getVerseIds rebuilds it.
     */
    public Token addToken(Token token) {
        this.tokens.add(token);
        this.verseIds = null;
        this.needsRefresh = true;
        // Numeric is only re-evaluated while still true, so once one value has real text it stays
        // false until reset, setNumeric or setOriginalText.
        if (this.numeric) {
            updateNumericFlag(token.getValue());
        }
        return token;
    }

    public void setStyle(ImageRect style) {
        this.style = style;
    }

    /**
     * Appends to filtered the tokens belonging to verses startVerse..endVerse. Section headings
     * and empty paragraph, poetry or list markers are held in pending and emitted only before an
     * in-range token. Held tokens still pending at the end are never emitted.
     */
    public void collectTokensInRange(TokenList filtered, NoteStore noteStore, int startVerse, int endVerse) {
        int start = startVerse;
        // A non-positive endVerse selects the single verse startVerse, e.g. (3, 0) gives 3..3.
        int end = endVerse > 0 ? endVerse : startVerse;
        int currentVerse = 0;
        Token token;
        // With both bounds non-positive, every token except "c" is copied and no filtering
        // happens.
        boolean whole = startVerse <= 0 && endVerse <= 0;
        // headings and empty block markers wait here until a verse in range follows
        TokenList pending = new TokenList();
        Iterator loop = getTokens().iterator();
        while (loop.hasNext()) {
            token = (Token) loop.next();
            String type = token.getType();
            if (whole) {
                if (type.equals("c")) {
                    continue;
                }
            } else {
                if (type.equals("v")) {
                    // Updated before the range check, so an in-range "v" token is itself included.
                    // Tokens before the first verse see 0, which is in range only when start is 0
                    // or less.
                    currentVerse = TextUtils.firstInt(token.getName());
                }
                AbstractCollection notes = noteStore.getTypes(type);
                boolean isHeading = notes.contains(ElementType.SECTION_HEADING);
                // Only marker tokens without a value are deferred; a paragraph token carrying text
                // is treated like ordinary content.
                boolean isStructural = !token.hasValue() && (notes.contains(ElementType.PARAGRAPH) || notes.contains(ElementType.POETRY) || notes.contains(ElementType.LIST));
                if (isHeading || isStructural) {
                    pending.add(token);
                    continue;
                }
                // E.g. range 3..3 over v2, text, heading, v3, text, v4: v2 and its text are
                // skipped, the heading waits, v3 flushes it and is added with its text, and v4 is
                // skipped.
                if (currentVerse >= start && currentVerse <= end) {
                    if (!pending.isEmpty()) {
                        filtered.addAll(pending);
                        pending.clear();
                    }
                    if (type.equals("c")) {
                        continue;
                    }
                } else {
                    // A held heading followed by out-of-range content belongs elsewhere, so it is
                    // dropped.
                    pending.clear();
                    continue;
                }
            }
            filtered.add(token);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public AnnotationList addHighlights(KeyedValueList locations, int colorIndex, Date date) {
        AnnotationList highlights = ensureAnnotations().addHighlights(locations, colorIndex, date);
        clearCachedVerse();
        return highlights;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public Annotation addNote(PageReference reference, KeyedValue location, String text, Date date) {
        Annotation note = ensureAnnotations().addNote(reference, location, text, date);
        clearCachedVerse();
        return note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empties content state only; title, audio, background image, style, editable and modified are
     * left as they are.
     */
    public void reset() {
        this.tokens.clear();
        clearAnnotations();
        clearCachedVerse();
        this.numeric = true;
        this.needsRefresh = false;
        this.contents.reset();
        this.originalText = null;
        this.verseIds = null;
    }

    public void clearAnnotations() {
        if (this.annotations != null) {
            this.annotations.clear();
        }
    }

    public void clearCachedVerse() {
        this.cachedVerse = null;
    }

    public AnnotationList ensureAnnotations() {
        if (this.annotations == null) {
            this.annotations = new AnnotationList();
        }
        return this.annotations;
    }

    public PlaybackItem getAudio() {
        return this.audio;
    }

    public String getCachedVerse() {
        return this.cachedVerse;
    }

    public int getNumber() {
        return this.number;
    }

    public String getNumberString() {
        return Integer.toString(this.number);
    }

    /**
     * The decimal number is zero-padded on the left to width via TextUtils.padLeftZeros.
     */
    public String formatNumber(int width) {
        return TextUtils.padLeftZeros(getNumberString(), width);
    }

    /**
     * A non-blank title takes the place of the number for display.
     */
    public String getDisplayNumber() {
        if (TextUtils.isNotBlank(this.title)) {
            return this.title;
        }
        return getNumberString();
    }

    public String getOriginalText() {
        return this.originalText;
    }

    public TokenList getTokens() {
        return this.tokens;
    }

    /**
     * Returns the name of the first "v" token with a non-blank name, or "" when there is none.
     */
    public String getFirstVerse() {
        String id = "";
        Iterator loop = this.tokens.iterator();
        while (loop.hasNext()) {
            Token token = (Token) loop.next();
            if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                return token.getName();
            }
        }
        return id;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public ImageRect getStyle() {
        return this.style;
    }

    public int getBookIndex() {
        return this.bookIndex;
    }

    /**
     * Scans from the end, so it returns the last named verse without building the id cache.
     */
    public String getLastVerse() {
        String id = "";
        for (int i = this.tokens.size() - 1; i >= 0; i--) {
            Token token = (Token) this.tokens.get(i);
            if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                return token.getName();
            }
        }
        return id;
    }

    public ChapterMetadata getContents() {
        return this.contents;
    }

    /**
     * Returns the id just before verse, or "" when verse is the first. If verse is never found, it
     * returns the chapter's last verse id.
     */
    public String getVerseBefore(String verse) {
        String previousVerse = "";
        Iterator loop = this.tokens.iterator();
        while (loop.hasNext()) {
            Token token = (Token) loop.next();
            if (token.getType().equals("v") && TextUtils.isNotBlank(token.getName())) {
                if (token.getName().equals(verse)) {
                    break;
                }
                previousVerse = token.getName();
            }
        }
        return previousVerse;
    }

    public String getTitle() {
        return this.title;
    }
}
