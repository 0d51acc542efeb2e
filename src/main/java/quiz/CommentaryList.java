/*
 * Holds commentary texts for score ranges and finds the text matching a score.
 */
package quiz;

import java.util.ArrayList;

public class CommentaryList extends ArrayList {
    public void addCommentary(String text, int first, int last) {
        add(new Commentary(text, first, last));
    }

    public String findCommentary(int score) {
        String commentary = null;
        for (Commentary item : (Iterable<Commentary>) this) {
            if (item.covers(score)) {
                commentary = item.getText();
                // The earliest added match wins; no match returns null.
                break;
            }
        }
        return commentary;
    }
}
