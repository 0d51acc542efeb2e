/*
 * Raw list of attempts that can report its highest attempt number.
 */
package quiz;

import java.util.ArrayList;
import java.util.Iterator;

public class AttemptList extends ArrayList {
    public int getMaxNumber() {
        // An empty list returns 0, as do lists holding only non-positive numbers.
        int maxNumber = 0;
        for (Iterator ai = iterator(); ai.hasNext(); ) {
            Attempt attempt = (Attempt) ai.next();
            int n = attempt.getNumber();
            if (n > maxNumber)
                maxNumber = n;
        }
        return maxNumber;
    }
}
