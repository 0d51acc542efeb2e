/*
 * Raw list of Answer objects that creates and appends answers and reports whether any entry has a
 * hint, explanation or image. Each scan stops at the first match and returns false for an empty
 * list.
 */
package quiz;

import java.util.ArrayList;
import java.util.Iterator;

public class AnswerList extends ArrayList {
    /**
     * Returns the new answer so the caller can fill in its optional fields.
     */
    public Answer addAnswer(String label, boolean correct) {
        Answer answer = new Answer(label, correct);
        add(answer);
        return answer;
    }

    public boolean hasAnyHint() {
        for (Iterator ai = iterator(); ai.hasNext(); ) {
            Answer answer = (Answer) ai.next();
            if (answer.hasHint())
                return true;
        }
        return false;
    }

    public boolean hasAnyExplanation() {
        for (Iterator ai = iterator(); ai.hasNext(); ) {
            Answer answer = (Answer) ai.next();
            if (answer.hasExplanation())
                return true;
        }
        return false;
    }

    public boolean hasAnyImage() {
        for (Iterator ai = iterator(); ai.hasNext(); ) {
            Answer answer = (Answer) ai.next();
            if (answer.hasImage())
                return true;
        }
        return false;
    }
}
