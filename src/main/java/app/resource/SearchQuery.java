package app.resource;

/** A search: what is looked for, and how many hits the search has counted. */
public class SearchQuery {
    private int foundCount;
    private String text;
    private String pattern;
    private String reference;
    private boolean wholeWords;
    private boolean matchAccents;
    private int patternFlags;

    public void countHit() {
        this.foundCount++;
    }

    public int getFoundCount() {
        return this.foundCount;
    }

    /** The text the user typed. */
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The regular expression searched for: its group 1 is the match, or with whole words groups 1-3. */
    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /** The java.util.regex.Pattern flags of the pattern. */
    public int getFlags() {
        return this.patternFlags;
    }

    public void setPatternFlags(int patternFlags) {
        this.patternFlags = patternFlags;
    }

    /** Whole words: the pattern has the match (group 2) between what comes before and after it (groups 1, 3). */
    public boolean hasContext() {
        return this.wholeWords;
    }

    public void setWholeWords(boolean wholeWords) {
        this.wholeWords = wholeWords;
    }

    /** Accents count: the text is searched as it is, without the accents the settings remove. */
    public boolean isAccentSensitive() {
        return this.matchAccents;
    }

    public void setMatchAccents(boolean matchAccents) {
        this.matchAccents = matchAccents;
    }

    /** References (e.g. "LMP 2:3") whose verses are shown first; null for none. */
    public String getReference() {
        return this.reference;
    }
}
