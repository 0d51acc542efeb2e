package app.book;

/** One labelled span of a page's audio: times in milliseconds and the text that is heard. */
public class Cue {
    private int startTime;
    private int endTime;
    private String prefix = "";
    private String phrase = "";
    private String heading = "";
    private String punctuation = "";
    private int partNumber;
    private EntryLevel level = EntryLevel.NONE;
    private String text = "";

    public Cue(String startText, String endText) {
        this.startTime = toMillis(startText);
        this.endTime = toMillis(endText);
    }

    // seconds as written in a label file ("5.120" or "5,120") to milliseconds
    static int toMillis(String seconds) {
        try {
            // E.g. "5.120" or "5,120" gives 5120, rounded to the nearest millisecond. Null or
            // unparseable text gives 0.
            return (int) Math.round(Double.parseDouble(seconds.trim().replace(',', '.')) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String indexedLabel(String label, String index) {
        // A null label counts as nothing: ("2", "a") gives "2a", (null, "a") gives "a".
        return (label == null ? "" : label) + index;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endText) {
        this.endTime = toMillis(endText);
    }

    void setEndMillis(int endTime) {
        this.endTime = endTime;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setPunctuation(String punctuation) {
        this.punctuation = punctuation;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setLevel(EntryLevel level) {
        this.level = level;
    }

    public EntryLevel getLevel() {
        return this.level;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /** The verse the cue belongs to, e.g. "2". */
    public String getKey() {
        return this.prefix;
    }

    /** The phrase letters within the verse, e.g. "a". */
    public String getOrdinal() {
        return this.phrase;
    }

    /** The label that the caption segments carry: "s1" for a heading, "2a" for a phrase, "2" for a verse. */
    public String getLabel() {
        // Only headings use the heading text; every other level joins the verse and the phrase
        // letters.
        return this.level == EntryLevel.HEADING_LEVEL ? this.heading : indexedLabel(this.prefix, this.phrase);
    }

    /** A part ("_n" in the label) of a phrase that is split over several cues. */
    public boolean isPhrase() {
        // Part number 0 means the phrase is not split.
        return this.partNumber > 0;
    }

    /** The part number written after "_" in the label. */
    public Integer getPartNumber() {
        return Integer.valueOf(this.partNumber);
    }
}
