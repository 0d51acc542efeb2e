/*
 * Turns timed text lines into cues on a PlaybackItem, classifying each cue's reference text as a
 * heading, phrase or verse entry. parse must build the prefix regex from the book names first,
 * because parseReference relies on it. parse then walks the lines: lines starting with a backslash
 * fill the metadata map, tab-separated lines add cues, and the text after the second tab goes to
 * parseReference. finish is called on the cues after the last line.
 */
package scripture.parse;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TextUtils;

import app.book.PlaybackItem;
import app.book.Cue;
import app.book.EntryLevel;

public class ReferenceParser {

    private Pattern prefixPattern = null;
    private Pattern sectionPattern = null;

    /**
     * Only names containing a non-digit, non-hyphen character join the alternation, because plain
     * numbers and ranges are already covered by the numeric branch. For example, ["Gen", "12"]
     * gives "Gen|(?:[0-9]+(?:\-[0-9]+)?)".
     */
    private void buildPrefixPattern(List prefixes) {
        // Build pattern out of the given names and numeric prefixes
        StringBuilder builder = new StringBuilder();
        if (prefixes != null) {
            for (String prefix : (List<String>) prefixes) {
                if (hasLetters(prefix)) {
                    builder.append(prefix);
                    builder.append("|");
                }
            }
        }
        builder.append("(?:[0-9]+(?:\\-[0-9]+)?)");
        String bookTerms = builder.toString();
        // Groups are 1 prefix, 2 lowercase phrase, 3 digits after an underscore, and 4 trailing
        // punctuation, with an optional "=" skipped. For example, "1la_2," yields "1", "la", "2"
        // and ",".
        String pattern = "^(" + bookTerms + ")?(?:=?)([a-z]*)(?:_([0-9]+))?([,.!?:;-]*)$";
        prefixPattern = Pattern.compile(pattern);
    }

    /**
     * An empty string returns false.
     */
    private boolean hasLetters(String s) {
        boolean letters = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!Character.isDigit(ch) && ch != '-') {
                letters = true;
                break;
            }
        }
        return letters;
    }

    /**
     * Compiled on first use. "2ab3" fails the prefix pattern, because digits after letters need an
     * underscore, and lands here with prefix "2".
     */
    private Pattern getSectionPattern() {
        if (sectionPattern == null) {
            String pattern = "^([0-9]*)([a-z]+)([0-9]+)$";
            sectionPattern = Pattern.compile(pattern);
        }
        return sectionPattern;
    }

    private void parseReference(Cue cue, String refText) {

        String text = TextUtils.removeRtlMarks(refText);
        EntryLevel level = EntryLevel.NONE;

        // Normal scripture citations
        Matcher matcher = prefixPattern.matcher(text);
        // Both ends are anchored, so find must match the whole text. Empty text matches with every
        // group empty and becomes a verse entry with prefix "".
        if (matcher.find()) {

            String prefix = "";
            if (matcher.group(1) != null)
                prefix = matcher.group(1);

            String phrase = "";
            if (matcher.group(2) != null)
                phrase = matcher.group(2);

            String part = matcher.group(3); // digits
            String punctuation = matcher.group(4);

            if (TextUtils.isNotBlank(punctuation))
                cue.setPunctuation(punctuation);

            if (TextUtils.isNotBlank(part)) { // "1la_1"
                level = EntryLevel.PHRASE_LEVEL;
                cue.setPrefix(prefix);
                cue.setPhrase(phrase);
                int i = TextUtils.digitsToInt(part);
                // Part numbers of 0 or 1 are not stored.
                if (i > 1)
                    cue.setPartNumber(i);
            } else {
                if (TextUtils.isNotBlank(phrase)) { // "1la"
                    level = EntryLevel.PHRASE_LEVEL;
                    cue.setPrefix(prefix);
                    cue.setPhrase(phrase);
                } else {
                    level = EntryLevel.VERSE_LEVEL;
                    cue.setPrefix(prefix);
                }
            }

        // Section headings
        } else {
            Matcher sectionMatcher = getSectionPattern().matcher(text);
            if (sectionMatcher.find()) {
                String prefix = "";
                String number = sectionMatcher.group(1);
                // Group 1 is empty rather than null when no leading digits exist.
                if (number != null) prefix = number;
                cue.setPrefix(prefix);
                cue.setHeading(text); // The entire string is placed as the heading
                level = EntryLevel.HEADING_LEVEL;
            }
        }
        // NONE remains when neither pattern matches.
        cue.setLevel(level);
    }


    public void parse(List lines, PlaybackItem item, List bookNames) {

        buildPrefixPattern(bookNames);

        Cue cue = null;
        boolean isFirstLine = true;
        boolean isPhrase = false;

        for (String line : (List<String>) lines) {

            // Omit special characters from the first line
            if (isFirstLine) {
                line = TextUtils.removeBom(line);
                isFirstLine = false;
            }

            // Check for META lines
            if (line.startsWith("\\")) {
                int i1 = line.indexOf(" ");
                // Meta lines without a space are dropped.
                if (i1 > 0) {
                    // Skip the leading backslash
                    String key = line.substring(1, i1);
                    String value = line.substring(i1 + 1);
                    item.getCues().getMetadata().put(key, value);
                }
                continue;
            }

            // Check for cue lines
            int i = line.indexOf("\t");

            // Lines with no tab, or with a tab at the very start, are ignored.
            if (i > 0) {
                String cueText = line.substring(0, i);
                // The previous cue, when its start and end times compared equal with ==, takes
                // this line's first field as its end time. isPhrase becomes true only after a cue
                // exists, so cue is set here.
                if (isPhrase) cue.setEndTime(cueText);

                int j = i + 1;
                String refText;
                int k = line.indexOf("\t", j);

                if (k > 0) {
                    refText = (line.substring(k + 1)).trim();
                    // Ignore lines without a reference
                    if (!refText.equals("-") && !refText.equals(".")) {
                        cue = item.addCue(cueText, line.substring(j, k));
                        isPhrase = cue.getStartTime() == cue.getEndTime();
                        parseReference(cue, refText);
                    }
                }
            }
        }
        item.getCues().finish();
    }

}
