package segment;

/** Base of the text segmenters: the plain text of a token, without inline markers. */
public class SegmentBase {
    /** Drops inline markers (\w, \w*, \+nd ...) and word attributes ("word|lemma"), and joins runs of spaces. */
    protected String purePlainText(String text) {
        String plain = text.replaceAll("\\|[^\\\\]*(?=\\\\\\+?[A-Za-z0-9]+\\*)", "");
        plain = plain.replaceAll("\\\\\\+?[A-Za-z0-9]+\\*", "");
        plain = plain.replaceAll("\\\\\\+?[A-Za-z0-9]+\\s?", "");
        return plain.replaceAll("\\s+", " ");
    }
}
